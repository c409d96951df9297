// Stand-in for a pager's controller (outside code; not rebuilt).
package app.pager

class PagerController(var active: Boolean)
