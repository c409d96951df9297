// Stand-in for the camera device (a device; not rebuilt; short machine-made name).
package z

class m_2
