/*
 * Tracks page visits by writing debug log lines. Each method logs that an activity, fragment or
 * web page was resumed or paused, naming activities by their simple class name and fragments and
 * web pages by the given page name.
 */
package cn.fennedex.mom.utils;

import android.app.Activity;

import cn.mars.framework.utils.L;

/**
 * 页面统计：记录页面的显示与离开
 */
public class StatisticsUtil {

	public static void onResume(Activity activity) {
		L.d("page resume: " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		L.d("page pause: " + activity.getClass().getSimpleName());
	}

	public static void onFragmentResume(String pageName) {
		L.d("fragment resume: " + pageName);
	}

	public static void onFragmentPause(String pageName) {
		L.d("fragment pause: " + pageName);
	}

	public static void onWebviewResume(Activity activity, String pageName) {
		L.d("webview resume: " + activity.getClass().getSimpleName() + " " + pageName);
	}

	public static void onWebviewPause(Activity activity, String pageName) {
		L.d("webview pause: " + activity.getClass().getSimpleName() + " " + pageName);
	}
}
