package cn.fennedex.mom.config;

public class PreferencesConstants {
	//缓存用户数据
	public static final String CACHE_USER = "mom_user";
	/**
	 * Preferences file holding the first-boot flag; UserConfig uses CACHE_USER instead.
	 */
	public static final String CACHE_SP = "mom_cache";
	
	public static final String CACHE_USER_NAME ="user_name";
	public static final String CACHE_USER_PHONE = "user_phone";
	public static final String CACHE_USER_TOKEN = "user_token";
	/**
	 * is_app_first_boot
	 */
	public static final String CACHE_IS_APP_FIRST_BOOT = "is_app_first_boot";//参考boolean值 。
	
	
	
}
