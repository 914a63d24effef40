/*
 * Wraps one table of the fixed database "HistoryYao" (version 1). The constructor opens it for
 * writing and creates the table from the column list stored in the static tableMap under the table
 * name. The other methods then insert, delete, read and close through that one handle.
 */
package jason.animat.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class SQLiteDataHelper extends SQLiteOpenHelper {

	static final String dbName = "HistoryYao";
	public static HashMap<String, String[][]> tableMap = new HashMap<String, String[][]>();
	public static final String TEXT = "text";
	public static final String INTEGER = "integer";
	public static final String LONG = "long";
	private String tableName = "";
	private SQLiteDatabase db;

	public SQLiteDataHelper(Context context, String tableName) {
		super(context, dbName, null, 1);
		this.tableName = tableName;
		db = getWritableDatabase();
		try {
			// tableMap must already hold an entry for tableName. An SQLiteException here, such as
			// when the table already exists, is printed and ignored, so the helper can still be
			// used.
			createTable(tableMap.get(tableName));
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Reads the tableName field, so it must be set first. It joins name/type pairs with commas:
	 * {{"time","long"},{"score","integer"}} gives "CREATE TABLE t (time long,score integer);".
	 */
	public void createTable(String[][] kinds) {
		String kindStr = "";
		for (int i = 0; i < kinds.length; i++) {
			kindStr += kinds[i][0] + " " + kinds[i][1];
			if (i != kinds.length - 1) {
				kindStr += ",";
			}
		}
		String createSql = "CREATE TABLE " + tableName + " (" + kindStr + ");";
		db.execSQL(createSql);
	}

	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {

	}

	public void deleteValues(String whereString, String[] values) {
		db.delete(tableName, whereString, values);
	}

	public boolean insertValues(ContentValues contentValues) {
		db.beginTransaction();
		db.insert(tableName, null, contentValues);
		db.setTransactionSuccessful();
		db.endTransaction();
		return true;
	}

	public Cursor getHistoryData() {
		return db.query(tableName, null, null, null, null, null, null);
	}

	public void close() {
		db.close();
	}
}
