// Stand-in for a dispatcher's scheduling queues (outside code; not rebuilt).
package scheduling

enum class DispatcherQueue { DEFAULT }
