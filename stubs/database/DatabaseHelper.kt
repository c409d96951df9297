// Stand-in for the database library's SQLite open helper (outside code; not rebuilt); Android's SQLiteOpenHelper does the work.
package database

import android.content.Context
import android.database.DatabaseErrorHandler
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.channel.DispatchHolder

/** [dbRef] is the holder (a DispatchHolder of kind 28, payload null) the opened database is kept in. */
class DatabaseHelper(
    context: Context,
    name: String?,
    val dbRef: DispatchHolder,
    errorHandler: DatabaseErrorHandler?,
    val allowDataLoss: Boolean,
) : SQLiteOpenHelper(context, name, null, 1, errorHandler) {
    override fun onCreate(db: SQLiteDatabase) {}
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    override fun onOpen(db: SQLiteDatabase) { dbRef.payload = db }
}
