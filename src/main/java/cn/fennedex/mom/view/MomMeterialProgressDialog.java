/*
 * A plain Dialog with the view_dialog style and no title bar, whose whole content is the progress
 * layout, all set up in the constructor.
 */
package cn.fennedex.mom.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import cn.fennedex.mom.R;

public class MomMeterialProgressDialog extends Dialog {


    private Context mContext;

    public MomMeterialProgressDialog(Context context) {
        super(context, R.style.view_dialog);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view=inflater.inflate(R.layout.meterial_progress_dialog, null);
        setContentView(view);
    }


}
