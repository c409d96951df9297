// Stand-in for the database open helper's settings (outside code; not rebuilt).
package database

import android.content.Context
import android.database.DatabaseErrorHandler

class DbParams(
    val context: Context,
    val name: String?,
    val noBackup: Boolean,
    val errorHandler: DatabaseErrorHandler?,
    val fallback: Boolean,
    val walEnabled: Boolean,
)
