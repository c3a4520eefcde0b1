/*
 * Application entry point that, on creation, turns off logging through L, binds the user
 * configuration to this context and registers the crash handler.
 */
package cn.fennedex.mom;

import cn.mars.framework.BaseApplication;
import cn.mars.framework.utils.L;
import cn.fennedex.mom.config.UserConfig;

public class MomApplication extends BaseApplication{

	@Override
	public void onCreate() {
		super.onCreate();
		init(); 
	}

	/**
	 * 初始化操作 
	 */
	private void init(){
		L.setLogLevel(false);
		UserConfig.getInstance().prepare(this);//初始化用户的配置文件

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
	}
}
