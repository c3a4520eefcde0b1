/*
 * Exposes native_callback to page JavaScript through @JavascriptInterface: a call passes its three
 * strings to L.e and shows a long toast using the stored context.
 */
package cn.fennedex.mom.ui.recommend;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.mars.framework.utils.L;

public class WebHost {
	
	public Context mContext;
	
	public  WebHost(Context context){
		mContext=context;
	}

	@JavascriptInterface
	public void native_callback(String i, String j, String k) {

		L.e("===========------------i= "+i+" j ="+j+" k="+k);

		Toast.makeText(mContext, "call form js", Toast.LENGTH_LONG).show();
	}
}
