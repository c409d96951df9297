// Stand-in for a Play services client's service accessor (outside code; not rebuilt).
package service

interface ServiceHolder {
    fun getService(): Any?
}
