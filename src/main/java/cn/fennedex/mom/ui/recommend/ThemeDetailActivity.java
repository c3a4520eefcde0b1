/*
 * Shows one theme: its thumbnail, a web page loaded from the theme's URL, and a header filled from
 * the first topic the server relates to the theme. process reads the Theme extra, applies WebView
 * settings, installs the clients (which also start the page load) and requests related topics;
 * fillView then fills the header and stores mTopic, which the top bar's click handler passes on.
 * The WebView never follows links itself: media links go to an external player and other links
 * open in MomWebViewActivity. The topic request and each page load share one loading dialog,
 * showing it when they start and dismissing it when they end.
 */
package cn.fennedex.mom.ui.recommend;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.Theme;
import cn.fennedex.mom.model.Topic;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.pub.MomWebViewActivity;
import cn.fennedex.mom.utils.StatisticsUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

 public class ThemeDetailActivity extends AppBaseActivity implements View.OnClickListener, Handler.Callback{

	  /**
	   * Intent key for the Serializable Theme this screen shows; with no value under it, process
	   * leaves the page empty and sends no request.
	   */
	  public static final String EXTRA_THEME = "theme";
	  
	  /**
	   * context.
	   */
	  private Context mContext;
	  
	  private RelativeLayout mTopbarRl;
	  private ImageView titleImage ;
	  private TextView theme_title; 
	  private ImageView mReturnIv,mPublishIv,mShareIv;
	  private ImageView theme_image;
	  private ImageView user_image1;
	  private ImageView user_image2;
	  private ImageView user_image3;
	  private WebView mWebView;
	  
	  /**
	   * Thumbnail URL of the theme, shown in theme_image.
	   */
	  private String mThemeUrl;
	  /**
	   * Page URL that initWebViewClient loads into the WebView.
	   */
	  private String mUrl;
	  
	  private Theme mTheme;
	  
	  /**
	   * First related topic, set by fillView and passed on by a top-bar tap; null until a
	   * non-empty response arrives.
	   */
	  private Topic   mTopic;
	  
	  private String mThemeId;
	  
	  @Override
	  protected int initPageLayoutID() {
	    return R.layout.theme_detail_activity;
	  }

	  @Override
	  protected void initPageView() {
	    theme_image =(ImageView) findViewById(R.id.theme_image);
	    titleImage = (ImageView)findViewById(R.id.image);
	    user_image1 = (ImageView)findViewById(R.id.user_image3);
	    user_image2 = (ImageView)findViewById(R.id.user_image2);
	    user_image3 = (ImageView)findViewById(R.id.user_image);
	    theme_title = (TextView)findViewById(R.id.theme_title);
	    mWebView = (WebView)findViewById(R.id.myWebView);
	    mReturnIv = (ImageView)findViewById(R.id.btn_return);
	    mPublishIv = (ImageView)findViewById(R.id.btn_publish);
	    mShareIv = (ImageView)findViewById(R.id.btn_share);
	    mTopbarRl = (RelativeLayout)findViewById(R.id.topbar);
	  }

	  @Override
	  protected void initPageViewListener() {
		  mReturnIv.setOnClickListener(this);
		  mPublishIv.setOnClickListener(this);
		  mShareIv.setOnClickListener(this);
		  mTopbarRl.setOnClickListener(this);
	  }

	  @Override
	  protected void process(Bundle savedInstanceState) {
	    mContext = this;
	    
	    mHandler = new Handler(this);
	    mTheme=(Theme) getIntent().getSerializableExtra(EXTRA_THEME);
	    if(mTheme!=null){
	    	mUrl = mTheme.getThemeUrl();
	    	mThemeUrl = mTheme.getThumb();
	    	Glide.with(this).load(mThemeUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(theme_image);
	    	mThemeId = mTheme.getId();
	    	// Settings are applied first because initWebViewClient ends with loadUrl, so
	    	// JavaScript and zoom must already be set when the page starts loading.
	    	initWebViewStting();
	    	initWebViewClient();
	    	getDataFromServer();
	    	
	    }
	    
	  }
	  
	  private void getDataFromServer(){
		  // onBefore shows the loading dialog and each outcome dismisses it; an error only prints
		  // the stack trace, leaving mTopic null and the header unfilled.
		  HttpApi.fetchRelatedTopic(context, mThemeId, new CallBack<ListRespose<Topic>>() {

				@Override
				public void onError(Call call, Exception e,String msg) {
					dismissLoadingDialog();
					e.printStackTrace();
				}

				@Override
				public void onResponse(ListRespose<Topic> response) {
					fillView(response);
					dismissLoadingDialog();
				}

				@Override
				public void onBefore(Request request) {
					showLoadingDialog();
				}
			});
	  }
	  
	  /**
	   * Only the first topic is used. An empty list leaves the header as it is.
	   */
	  private void fillView(ListRespose<Topic> response){
		ArrayList<Topic> topics =response.getList();
		if (topics.isEmpty()) {
			return;
		}
		mTopic = topics.get(0);
		Glide.with(this).load(mTopic.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(titleImage);
		ArrayList<User> users = mTopic.getUsers();
		// The title is wrapped in hash marks, so a topic titled "Sleep" shows as "#Sleep#".
		theme_title.setText("#"+mTopic.getTitle()+"#");
		
		// Up to three avatars are shown in list order; with two users only the first two views get
		// an image and the third keeps what it held.
		if(users.size()>0){
			Glide.with(this).load(users.get(0).getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(user_image1);
		}
		if(users.size()>1){
			Glide.with(this).load(users.get(1).getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(user_image2);
		}
		if(users.size()>2){
			Glide.with(this).load(users.get(2).getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(user_image3);
		}
		
	  }
	  private Handler mHandler;
	  
	  
		@SuppressLint("JavascriptInterface")
		private void initWebViewClient(){
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true for every URL keeps the WebView on its first page: a tapped
					// link is handed to another activity, and about:blank or an empty URL is
					// dropped with nothing opened.
					if (!url.equals("about:blank") && url != null && !url.equals("")) {
						// Only the lowercased suffix is checked, so "clip.MP4" is treated as
						// video, while a media URL with a query string after the extension opens
						// in MomWebViewActivity instead.
						if (url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".3gp")
								|| url.toLowerCase().endsWith(".wma") || url.toLowerCase().endsWith(".avi")) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(url);
							// Only .wma gets an audio MIME type; .mp4, .3gp and .avi are all sent
							// as video.
							intent.setDataAndType(uri, url.toLowerCase().endsWith(".wma") ? "audio/*" : "video/*");
							// A device with no player opens nothing.
							try {
								ThemeDetailActivity.this.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						} else {
							 Intent intent = new Intent();  
					         intent.putExtra(MomWebViewActivity.EXTRA_URL, url);  
					         intent.setClass(ThemeDetailActivity.this, MomWebViewActivity.class);  
					         ThemeDetailActivity.this.startActivity(intent);
						}
					}
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					showLoadingDialog();
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					dismissLoadingDialog();
				}
			});
			// Registered under the name "android" before loadUrl so the page's script can call
			// android.native_callback once the page loads; such calls run on a WebView background
			// thread, not the UI thread.
			mWebView.addJavascriptInterface(new Object() {
				// Called from the page's JavaScript; opens the product with the given id.
				@JavascriptInterface
				public void native_callback(String i,String id,String k) {
					// A null or empty id opens nothing.
					if(!TextUtils.isEmpty(id)){
						  Intent intent = new Intent();  
				          intent.putExtra(ThemeProductDetailActivity.EXTRA_PRODUCT_ID, id);  
				          intent.setClass(ThemeDetailActivity.this, ThemeProductDetailActivity.class);  
				          ThemeDetailActivity.this.startActivity(intent);
					}
				}
			}, "android");
			
			mWebView.loadUrl(mUrl);

		}
		private void initWebViewStting(){
			
			// Pick the default zoom level from the screen density.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int densityDPI = dm.densityDpi;
			ZoomDensity density = ZoomDensity.MEDIUM;
			// The bounds overlap at 120 and 240 and the first match wins: 120 dpi gives CLOSE, 240
			// dpi gives MEDIUM, and only densities above 240, such as 320 or 480, give FAR.
			if(densityDPI<=120 ){
				density = ZoomDensity.CLOSE;
			}else if(densityDPI>=  120 && densityDPI <=240){
				density = ZoomDensity.MEDIUM;
			}else if(densityDPI>= 240){
				density = ZoomDensity.FAR;
			}
			
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);

			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setDefaultZoom(density);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;
			// Share and publish only show the same short toast and open nothing.
			case R.id.btn_share:
				T.shortT(context, "暂未开放此功能");
				break;
			case R.id.btn_publish:
				T.shortT(context, "暂未开放此功能");
				break;
			case R.id.topbar:
				// mTopic is still null until the related-topic response arrives, and stays null when
				// the theme has none; a tap then opens nothing.
				if (mTopic == null) {
					break;
				}
				 Intent intent = new Intent();  
		          intent.putExtra(RecommendTopicActivity.TOPIC, mTopic);  
		          intent.setClass(ThemeDetailActivity.this, RecommendTopicActivity.class);  
		          ThemeDetailActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// Pause and resume are reported as a pair to StatisticsUtil for this activity.
			StatisticsUtil.onPause(this);
		}

		@Override
		protected void onResume() {
			super.onResume();
			StatisticsUtil.onResume(this);
		}


		@Override
		public boolean handleMessage(Message msg) {
			// Returning false reports every message as not handled, so the Handler created in
			// process does no work of its own.
			return false;
		}


}
