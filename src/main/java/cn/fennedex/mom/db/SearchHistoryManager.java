/*
 * Keeps a list of searched keywords in the search-history table through DBHelper. Inserting a
 * keyword first removes any earlier row for it, so the keyword gets a new, higher id. getKeys
 * reads newest first, so that keyword then comes back at the top.
 */
package cn.fennedex.mom.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import cn.mars.framework.utils.L;
import cn.fennedex.mom.model.SearchKeyLog;

import java.util.ArrayList;

public class SearchHistoryManager {

	private DBHelper mHelper;

	public SearchHistoryManager(Context context) {
		mHelper = new DBHelper(context);
	}

	public void insert(SearchKeyLog m) {

		// For example, searching "shoes" again deletes its old row and adds it back, so insert
		// does not store it twice.
		if(hasKey(m.getKeyword()))
			deleteLog(m.getKeyword());
		
		ContentValues content = new ContentValues();
		content.put(SearchHistory.KEY, m.getKeyword());
		

		mHelper.insert(SearchHistory.TABLE_NAME, content);
	}

	public boolean hasKey(String keywords) {
		boolean has=false;
		// 单引号转义，避免拼接SQL出错
		String sql = SearchHistory.GET_KEY + " '"+String.valueOf(keywords).replace("'", "''")+"'";
		L.e("sql ====" + sql);
		try {
			Cursor cursor = mHelper.rawQuery(sql);
			if (cursor.moveToNext()) {
				has = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mHelper.close();
		}
		return has;
	}
	
	public ArrayList<SearchKeyLog> getKeys() {
		ArrayList<SearchKeyLog> infos = new ArrayList<SearchKeyLog>();
		String sql = SearchHistory.GET_KEYS;
		Cursor cursor = null;
		try {
			cursor = mHelper.rawQuery(sql);

			while (cursor.moveToNext()) {
				SearchKeyLog log = new SearchKeyLog();
				log.setId(cursor.getInt(cursor.getColumnIndex("id")));
				log.setKeyword(cursor.getString(cursor
						.getColumnIndex(SearchHistory.KEY)));
				// The group id is fixed at 1 for every returned entry.
				log.setGroupId(1);
				infos.add(log);
			}
			cursor.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			mHelper.close();
		}
		return infos;
	}

	public void deleteLog(String info) {
		try {
			// 单引号转义，避免拼接SQL出错
			String sql = SearchHistory.DELETE+ " '"+String.valueOf(info).replace("'", "''")+"'";
			L.e("sql ====" + sql);
			mHelper.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mHelper.close();
		}
	}
	
	public void deleteAllLog() {
		try {
			String sql = SearchHistory.DELETE_ALL ;
			// Failures are ignored, so callers cannot tell whether the rows were removed.
			mHelper.execSQL(sql);
		} catch (Exception e) {
		}finally{
			mHelper.close();
		}
	}
}
