// Stand-in for the futures library's list future, completed through the completer attached to it.
package futures

import concurrent.Completer

class ListFuture {
    var completer: Completer? = null
}
