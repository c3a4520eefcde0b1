/*
 * Shows a product's detail page: process reads the product id extra, applies WebView settings,
 * installs the WebView clients and asks the server for the product detail. The response's data is
 * parsed as JSON and its product_detail_url is loaded into the WebView; a missing URL or
 * unparsable data shows an error toast instead. As on the theme page, links tapped in the loaded
 * page leave through intents rather than navigating the WebView, and the request and page loads
 * share one loading dialog.
 */
package cn.fennedex.mom.ui.recommend;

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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.net.util.Response;
import cn.mars.framework.utils.L;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.pub.MomWebViewActivity;
import cn.fennedex.mom.utils.StatisticsUtil;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

 public class ThemeProductDetailActivity extends AppBaseActivity implements View.OnClickListener, Handler.Callback{

	  
	  /**
	   * Intent key for the product id string; the JavaScript callback on ThemeDetailActivity fills
	   * it from the page's call.
	   */
	  public static final String EXTRA_PRODUCT_ID = "product_id";
	  
	  /**
	   * context.
	   */
	  private Context mContext;
	  /**
	   * Product id read from the intent and passed to the detail request.
	   */
	  private String mProductId;
	  private ImageView mReturnIv,mShareIv;
	  
	  private WebView mWebView;
	  @Override
	  protected int initPageLayoutID() {
	    return R.layout.theme_product_detail_activity;
	  }

	  @Override
	  protected void initPageView() {
	    mWebView = (WebView)findViewById(R.id.myWebView);
	    mReturnIv = (ImageView)findViewById(R.id.btn_return);
	    mShareIv = (ImageView)findViewById(R.id.btn_share);
	  }

	  @Override
	  protected void initPageViewListener() {
		  mReturnIv.setOnClickListener(this);
		  mShareIv.setOnClickListener(this);
	  }

	  @Override
	  protected void process(Bundle savedInstanceState) {
	    mContext = this;
	    mProductId=getIntent().getStringExtra(EXTRA_PRODUCT_ID);
	    
	    	// Settings and clients must be in place before getDataFromServer, because its response
	    	// calls loadUrl, and onPageStarted and onPageFinished only fire once the client is
	    	// set.
	    	initWebViewStting();
	    	initWebViewClient();
	    	getDataFromServer();
  
	  }
	  
	  private void getDataFromServer(){
		  HttpApi.getProductDetail(mContext, mProductId, new CallBack<Response>() {

			@Override
			public void onError(Call call, Exception e, String msg) {
				// Shows the message passed with the error and dismisses the dialog opened in
				// onBefore.
				T.shortT(mContext, msg);
				dismissLoadingDialog();
			}

			@Override
			public void onResponse(Response response) {
				try {
					L.e("response =="+response);
					 // Fails with JSONException when getData() is not a JSON object. A missing key
					 // yields "", so nothing is loaded.
					 String product_detail_url =new JSONObject(response.getData()).optString("product_detail_url") ;
					// With an empty URL no page loads to dismiss the loading dialog from onBefore,
					// so it is dismissed here.
					if(!TextUtils.isEmpty(product_detail_url)){
						// The dialog from onBefore stays up here; onPageStarted shows it again and
						// onPageFinished dismisses it.
						mWebView.loadUrl(product_detail_url);
					} else {
						T.shortT(mContext, "出错了，请重试");
						dismissLoadingDialog();
					}
					L.e("url =="+product_detail_url);
				} catch (JSONException e) {
					e.printStackTrace();
					T.shortT(mContext, "出错了，请重试");
					dismissLoadingDialog();
				}
			}

			@Override
			public void onBefore(Request request) {
				showLoadingDialog();
			}
		});
	  }
		private void initWebViewClient(){
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (!url.equals("about:blank") && url != null && !url.equals("")) {
						// Matches on the lowercased URL suffix only. Known media extensions go to
						// an external player, and everything else goes to MomWebViewActivity.
						if (url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".3gp")
								|| url.toLowerCase().endsWith(".wma") || url.toLowerCase().endsWith(".avi")) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(url);
							// Only .wma is opened as audio; the other three suffixes are sent as
							// video.
							intent.setDataAndType(uri, url.toLowerCase().endsWith(".wma") ? "audio/*" : "video/*");
							// A device with no player opens nothing.
							try {
								ThemeProductDetailActivity.this.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						} else {
							 Intent intent = new Intent();  
					         intent.putExtra(MomWebViewActivity.EXTRA_URL, url);  
					         intent.setClass(ThemeProductDetailActivity.this, MomWebViewActivity.class);  
					         ThemeProductDetailActivity.this.startActivity(intent);
						}
					}
					// Returning true for every URL keeps the WebView on the product page;
					// about:blank or an empty URL is dropped with nothing opened.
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

		}
		private void initWebViewStting(){
			
			// Pick the default zoom level from the screen density.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int densityDPI = dm.densityDpi;
			ZoomDensity density = ZoomDensity.MEDIUM;
			// Same density rule as the theme page: 120 dpi gives CLOSE, 240 gives MEDIUM, and only
			// densities above 240 give FAR.
			if(densityDPI<=120 ){
				density = ZoomDensity.CLOSE;
			}else if(densityDPI>=  120 && densityDPI <=240){
				density = ZoomDensity.MEDIUM;
			}else if(densityDPI>= 240){
				density = ZoomDensity.FAR;
			}
			
			WebSettings webSettings = mWebView.getSettings();
			// JavaScript and DOM storage are enabled, though no JavaScript interface is registered
			// on this page.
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
			// Share only shows a toast and performs no share.
			case R.id.btn_share:
				T.shortT(context, "暂未开放此功能");
				break;
			default:
				break;
			}
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			// Pause and resume go to StatisticsUtil as a pair for this activity.
			StatisticsUtil.onPause(this);
		}

		@Override
		protected void onResume() {
			super.onResume();
			StatisticsUtil.onResume(this);
		}


		@Override
		public boolean handleMessage(Message msg) {
			// Every message is reported as not handled.
			return false;
		}


}
