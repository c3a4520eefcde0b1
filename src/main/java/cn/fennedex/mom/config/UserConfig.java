/*
 * Lazily created singleton that stores one user's name, phone and token as strings in the
 * preferences file named by CACHE_USER. prepare must be called first; until then getUser returns
 * null, saving returns false and clear does nothing.
 */
package cn.fennedex.mom.config;

import android.content.Context;

import cn.mars.framework.utils.PreferencesUtil;
import cn.fennedex.mom.model.User;

public class UserConfig {
	private PreferencesUtil mUtil;

	private static UserConfig sInstance = null;
	
	private UserConfig() {
		
	}
	
	public static UserConfig getInstance() {
		if(sInstance == null) {
			synchronized (UserConfig.class) {
				if(sInstance == null) {
					sInstance = new UserConfig();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * Calling it again replaces the preferences wrapper with one bound to the new context.
	 */
	public void prepare(Context context) {
		mUtil = new PreferencesUtil(PreferencesConstants.CACHE_USER, context);
	}
	
	public boolean saveUser(User model) {
		return save(model);
	}
	
	public boolean updateUser(User user) {
		return save(user);
	}
	/**
	 * 从缓存中获取用户信息
	 * @return
	 */
	public User getUser() {
		User user;
		if(mUtil == null) {
			user = null;
		} else {
			String username = mUtil.getString(PreferencesConstants.CACHE_USER_NAME);
			String phoneNum = mUtil.getString(PreferencesConstants.CACHE_USER_PHONE);
			String token = mUtil.getString(PreferencesConstants.CACHE_USER_TOKEN);
			// A User is returned whenever prepare has run, built from whatever the three keys
			// hold.
			user = new User(username, phoneNum,token);
		}
		return user;
	}
	
	private boolean save(User user) {
		if(user == null || mUtil == null) {
			return false;
		}
		mUtil.putString(PreferencesConstants.CACHE_USER_NAME, user.getUserName());
		mUtil.putString(PreferencesConstants.CACHE_USER_PHONE, user.getPhoneNum());
		mUtil.putString(PreferencesConstants.CACHE_USER_TOKEN, user.getToken());
		
		return true;
	}
	
	public void clear() {
		if(mUtil != null) {
			mUtil.clear();
		}
	}
}
