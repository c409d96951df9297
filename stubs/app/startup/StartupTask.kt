// Stand-in for a startup task (outside code; not rebuilt).
package app.startup

class StartupTask(private val work: Runnable) {
    fun execute() = work.run()
}
