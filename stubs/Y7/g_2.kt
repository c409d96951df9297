// Stand-in for the owner of a shared-preferences file name (outside code; short machine-made name).
package Y7

class g_2(@JvmField val a: String)
