/*
 * Shared settings for crash logging, the cache path, page size and the database name.
 */
package cn.fennedex.mom.config;

public class Constants {
	
	public static final boolean DEVELOPER_MODE = false;
	public static final boolean INTRANET_MODE = true;
	
	/**
	 * Not final, so it can be switched at runtime; CrashHandler checks it at each crash before
	 * writing.
	 */
	public static boolean CRASH_DUMP_TO_SDCARD = true;
	public static final String CRASH_LOG_PATH = "/Crash/";
	public static final String CRASH_LOG_FILE_NAME = "crash";
	public static final String CRASH_LOG_FILE_NAME_SUFFIX = ".txt";
	
	public static final String CACHE_PATH = "/Cache/";
	/**
	 * 页面数据显示的数量
	 */
	public static final int PAGE_CONTENT_SHOW_COUNT = 20;
	
	/**
	 * 数据库名字.
	 */
	public static final String DB_NAME = "mom_db";
}
