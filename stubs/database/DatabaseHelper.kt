// Stand-in for the SQLite open helper of the database library (outside code; not rebuilt); Android's SQLiteOpenHelper does the work.
package database

import android.content.Context
import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import remote.ResourceOwner

class DatabaseHelper(
    context: Context,
    name: String?,
    val dbRef: ResourceOwner,
    errorHandler: DatabaseErrorHandler?,
    val allowDataLoss: Boolean,
) : SQLiteOpenHelper(context, name, null, 1, errorHandler) {
    override fun onCreate(db: SQLiteDatabase) {}
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
