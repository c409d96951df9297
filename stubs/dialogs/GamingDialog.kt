// Stand-in for the Facebook SDK's gaming dialog actions (outside code; not rebuilt).
package dialogs

enum class GamingDialog(private val action: String) {
    CONTEXT_CHOOSE("context_choose"),
    TOURNAMENT_JOIN("tournament_join");

    fun actionName(): String = action
}
