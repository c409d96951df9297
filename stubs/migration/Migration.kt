// Stand-in for Room's Migration (outside code; not rebuilt).
package migration

open class Migration(@JvmField val startVersion: Int, @JvmField val endVersion: Int)
