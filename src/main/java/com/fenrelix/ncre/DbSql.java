/*
 * Opens srx/pic/mdb.db on external storage read-write. Cursors from selSql stay usable until
 * close, and execSql closes the database after its statement, so that instance is then finished.
 */
package com.fenrelix.ncre;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

public class DbSql {
	private SQLiteDatabase db = null;
	public DbSql (String str) {  

		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/srx/pic/mdb.db"; 
		db=SQLiteDatabase.openDatabase(filepath,
		null, SQLiteDatabase.OPEN_READWRITE);
	}
	public void execSql(String str){
		db.execSQL(str);
		db.close();
	}
	public Cursor selSql(String str){
		return db.rawQuery(str, null);
	}
	public void close(){
		db.close();
	}
}
