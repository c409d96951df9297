// Stand-in for a camera library value type (outside code; short machine-made name).
package L9

class m_2
