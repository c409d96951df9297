// Stand-in for a slot holding one pending runnable (outside code; not rebuilt).
package app.activity

class RunnableSlot(var runnable: Runnable?)
