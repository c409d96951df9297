// Stand-in for a coroutine context element (outside code; short machine-made name).
package P9

interface i_2
