// Stand-in for the use-case camera state provider (outside code; short machine-made name).
package K9

class a_2
