/*
 * Shows one web page whose URL and optional title arrive as intent extras, and closes at once when
 * the URL is empty. process applies the WebView settings and clients before loadUrl, so the first
 * load already shows the loading dialog from onPageStarted and hides it in onPageFinished. Links
 * the page follows pass through shouldOverrideUrlLoading. It sends call links to the dialer, media
 * files to another app, and anything else back into this WebView.
 */
package cn.fennedex.mom.ui.pub;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.fennedex.mom.R;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.TopBar;

public class MomWebViewActivity extends AppBaseActivity {
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_URL = "extra_url";

	private AppBaseActivity mContext;
	private TopBar mTopbar;
	private WebView mWebView;
	private String mTitle;
	private String mLinkUrl;

	@Override
	protected int initPageLayoutID() {
		return R.layout.mom_webview_activity;
	}

	@Override
	protected void initPageView() {
		mTopbar = (TopBar) findViewById(R.id.topbar);
		mWebView = (WebView) findViewById(R.id.myWebView);
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		mContext = this;
		mTitle = getIntent().getStringExtra(EXTRA_TITLE);
		mLinkUrl = getIntent().getStringExtra(EXTRA_URL);
		if (TextUtils.isEmpty(mLinkUrl)) {
			finish();
		} else {
			if (!TextUtils.isEmpty(mTitle))
				mTopbar.setTitle(mTitle);
			initSetting();
			initWebClient();
			mWebView.loadUrl(mLinkUrl);
		}
	}

	private void initWebClient() {
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissLoadingDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoadingDialog();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.equals("about:blank") && url != null && !url.equals("")) {

					// WTAI call links open the dialer with the number after ';'
					if (url.startsWith("wtai://wp/mc;")) {
						String num = getSingleSplitStr(url, 1, ";");
						if (null != num && !num.equals("")) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_DIAL);
							intent.setData(Uri.parse("tel:" + num));
							startActivity(intent);
						}

					} else if (url.toLowerCase().endsWith(".mp4")
							|| url.toLowerCase().endsWith(".3gp")
							|| url.toLowerCase().endsWith(".wma")
							|| url.toLowerCase().endsWith(".avi")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						intent.setDataAndType(uri, url.toLowerCase().endsWith(".wma") ? "audio/*" : "video/*");
						// A device with no player opens nothing.
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						mWebView.loadUrl(url);
					}
				}
				// Returning true on every path keeps the WebView from navigating by itself; plain
				// links load only through the loadUrl call above, and blank ones load nothing.
				return true;
			}

		});
	}

	private void initSetting() {
		int density = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Density buckets: 120 dpi and below zoom CLOSE, 121 to 240 (e.g. 160 or 240) MEDIUM, and
		// above 240 (e.g. 320) FAR.
		if (density <= 120) {
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
		} else if (density >= 120 && density <= 240) {
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		} else if (density >= 240) {
			zoomDensity = WebSettings.ZoomDensity.FAR;
		}

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setDefaultZoom(zoomDensity);
	}

	/**
	 * 以指定字符拆分，获取第i个子字符串
	 * 
	 * @param str
	 *            需拆分的字符串
	 * @param position
	 *            需读取的子字符串数组下标
	 * @param splitStr
	 *            拆分字符
	 * @return
	 */
	private String getSingleSplitStr(String str, int position, String splitStr) {
		// Starts as the input, so a string without the separator comes back unchanged, e.g. "abc"
		// split on ";" returns "abc".
		String result = str;
		if (!TextUtils.isEmpty(str) && str.contains(splitStr)) {
			String[] array = str.split(splitStr);
			// Too few parts yields an empty string: "a;" splits to {"a"} because String.split
			// drops trailing empties, so index 1 gives "".
			if (array.length >= position + 1) {
				try {
					result = array[position];
				} catch (Exception e) {
					result = "";
				}
			} else {
				result = "";
			}
		}
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the page to StatisticsUtil under the name "webview"; the resume call below pairs
		// with it.
		StatisticsUtil.onWebviewPause(this, "webview");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onWebviewResume(this, "webview");
	}
}
