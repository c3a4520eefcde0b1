package cn.fennedex.mom.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The hint laid over the photo in label mode; touches pass through it to the photo below.
 */
public class LabelSelector extends TextView {

    public LabelSelector(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 0x33000000 is black at alpha 0x33, about 20% opacity, so the photo shows through.
        setBackgroundColor(0x33000000);
        setTextColor(Color.WHITE);
        setText("轻触照片添加标签");
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
