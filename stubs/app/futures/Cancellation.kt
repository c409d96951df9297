// Stand-in for the value a cancelled future holds (outside library; not rebuilt).
package app.futures

class Cancellation
