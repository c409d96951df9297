// Stand-in for the data store's file producer (outside code; not rebuilt).
package datastore

import java.io.File

fun interface FileProvider {
    operator fun invoke(): File
}
