package cn.fennedex.mom.view;

/**
 * Told by MyImageViewDrawableOverlay when a label on the photo is clicked.
 */
public interface DrawableEventListener {
    /**
     * label is the LabelView that was clicked, as given to addLabel.
     */
    void onClick(LabelView label);
}
