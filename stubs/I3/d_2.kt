// Stand-in for the SDK's internal logger (outside code; not rebuilt): keeps what is logged.
package I3

class d_2 {
    val logged = ArrayList<String>()
}
