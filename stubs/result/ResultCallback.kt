// Stand-in for the activity result library's callback interface.
package result

interface ResultCallback {
    fun onActivityResult(value: Any?)
}
