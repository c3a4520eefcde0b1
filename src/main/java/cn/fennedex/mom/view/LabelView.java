/*
 * Shows a TagItem as a dark, semi-transparent label. setTagItem keeps the item and builds one "key
 * text" line per flagged part, and setEmpty drops the item and clears the text.
 */
package cn.fennedex.mom.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.model.TagItem;

/**
 * A label on the photo: the shown rows of a TagItem, one "key text" line each; empty, it is a small marker.
 */
public class LabelView extends TextView {

    private TagItem tagItem;

    public LabelView(Context context) {
        super(context);
        int padding = DensityUtil.dip2px(context, 4);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0x99000000);
        setTextColor(Color.WHITE);
        setTextSize(12);
    }

    public void setTagItem(TagItem tagItem) {
        this.tagItem = tagItem;
        String text = "";
        if (tagItem.isTop()) {
            text += "\n" + tagItem.getTopKey() + " " + tagItem.getTopText();
        }
        if (tagItem.isMiddle()) {
            text += "\n" + tagItem.getMiddleKey() + " " + tagItem.getMiddleText();
        }
        if (tagItem.isBottom()) {
            text += "\n" + tagItem.getBottomKey() + " " + tagItem.getBottomText();
        }
        // Each shown part adds a leading newline, and the substring drops the first one. With only
        // middle and bottom shown, "\nK2 T2\nK3 T3" becomes "K2 T2\nK3 T3"; with no part shown the
        // text stays empty.
        setText(TextUtils.isEmpty(text) ? text : text.substring(1));
    }

    public TagItem getTagItem() {
        return tagItem;
    }

    public void setEmpty() {
        tagItem = null;
        setText("");
    }
}
