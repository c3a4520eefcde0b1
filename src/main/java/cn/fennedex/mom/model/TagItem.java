/*
 * A mutable, Serializable holder for a label's three rows, each a key and a text plus an on/off
 * flag. The flags are independent of the strings: setting a text does not turn its row on, and a
 * row flagged on may still hold null key and text, so readers check both.
 */
package cn.fennedex.mom.model;

import java.io.Serializable;

/**
 * A photo label of up to three key/text rows; top, middle and bottom tell which rows are shown.
 */
public class TagItem implements Serializable {
    /**
     * The six strings start as null and are stored exactly as given, with no trimming or checks.
     */
    private String topKey;
    private String topText;
    private String middleKey;
    private String middleText;
    private String bottomKey;
    private String bottomText;
    /**
     * All three flags start false, so a new TagItem shows no row until a setter turns one on.
     */
    private boolean top;
    private boolean middle;
    private boolean bottom;

    public String getTopKey() {
        return topKey;
    }

    public void setTopKey(String topKey) {
        this.topKey = topKey;
    }

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public String getMiddleKey() {
        return middleKey;
    }

    public void setMiddleKey(String middleKey) {
        this.middleKey = middleKey;
    }

    public String getMiddleText() {
        return middleText;
    }

    public void setMiddleText(String middleText) {
        this.middleText = middleText;
    }

    public String getBottomKey() {
        return bottomKey;
    }

    public void setBottomKey(String bottomKey) {
        this.bottomKey = bottomKey;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isMiddle() {
        return middle;
    }

    public void setMiddle(boolean middle) {
        this.middle = middle;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
