// Stand-in for the camera config adapter (outside code; short machine-made name).
package w

class w_2
