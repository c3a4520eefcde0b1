package cn.fennedex.mom.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.fennedex.mom.config.Constants;

/**
 * Opens the app's database and creates the search history table. SearchHistoryManager closes the
 * helper after each call, so every method here gets the database again, which reopens it.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this sends existing databases through onUpgrade; onCreate runs only when no database
	 * file exists yet.
	 */
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, Constants.DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SearchHistory.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	/**
	 * The caller owns the returned cursor and has to close it.
	 */
	public Cursor rawQuery(String sql) {
		return getReadableDatabase().rawQuery(sql, null);
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}
}
