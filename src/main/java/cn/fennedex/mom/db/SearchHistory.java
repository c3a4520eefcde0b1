/*
 * SQL text for the search-history table, with an autoincrement id and a keyword column.
 */
package cn.fennedex.mom.db;

public class SearchHistory {
	public static final String TABLE_NAME = "tbl_search_key";
	public static final String ID = "id";
	public static final String KEY = "key";

	public static final String CREATE_TABLE = "" + "create TABLE if not exists " + TABLE_NAME
			+ "( [" + ID + "] INTEGER PRIMARY KEY AUTOINCREMENT, [" + KEY + "] varchar(128));";

	public static final String DROP_TABLE = "DROP" + " TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * GET_KEY and DELETE end with "= ", so the caller must append a quoted, escaped literal.
	 */
	public static final String GET_KEY = "select * from "+ TABLE_NAME +" where " 
									+ KEY+" = ";
	/**
	 * Ordering by id descending lists the most recently inserted keys first.
	 */
	public static final String GET_KEYS = "select * from "+ TABLE_NAME +" order by " 
			+ ID+" desc";

	public static final String DELETE = "DELETE from "
			+ TABLE_NAME +" where " 
			+ KEY+" = ";
	
	public static final String DELETE_ALL =  "DELETE from "
			+ TABLE_NAME ;
	
}
