// Stand-in for the camera library's owner of a use case (outside code; short machine-made name).
package h9

import R.UseCaseBase

class j_2(@JvmField var n: UseCaseBase?)
