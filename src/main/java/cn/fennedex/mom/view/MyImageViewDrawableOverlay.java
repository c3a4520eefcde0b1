/*
 * An ImageView that draws sticker drawables over its own image and routes touches. Every touch
 * goes to a GestureDetector, and a single tap reaches the OnSingleTapListener in view coordinates.
 * Labels are only recorded here: addLabel wires each label's click to the DrawableEventListener,
 * and getLabels returns the live list.
 */
package cn.fennedex.mom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the photo: draws the stickers and knows the labels placed on it; a tap goes to the
 * single-tap listener, a click on a label to the DrawableEventListener.
 */
public class MyImageViewDrawableOverlay extends ImageView {

    public interface OnSingleTapListener {
        void onSingleTap(int x, int y);
    }

    private List<Drawable> stickers = new ArrayList<>();
    private List<LabelView> labels = new ArrayList<>();
    private DrawableEventListener drawableEventListener;
    private OnSingleTapListener singleTapListener;

    /**
     * Field initialisers run after the super constructor has set the context, so getContext() is
     * valid here.
     */
    private GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event keeps the rest of the gesture on this view; without it no
            // single tap would be detected.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (singleTapListener != null) {
                singleTapListener.onSingleTap((int) e.getX(), (int) e.getY());
            }
            return true;
        }
    });

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawableEventListener(DrawableEventListener listener) {
        drawableEventListener = listener;
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    /** Puts the sticker in the middle of the layer. */
    public void addSticker(Drawable sticker) {
        // A 100x60 sticker on a 500x400 layer gets bounds from 200,170 to 300,230.
        int left = (getWidth() - sticker.getIntrinsicWidth()) / 2;
        int top = (getHeight() - sticker.getIntrinsicHeight()) / 2;
        sticker.setBounds(left, top, left + sticker.getIntrinsicWidth(), top + sticker.getIntrinsicHeight());
        stickers.add(sticker);
        invalidate();
    }

    public void addLabel(final LabelView label) {
        labels.add(label);
        // The listener field is read at click time, so a listener set after addLabel still gets
        // the click.
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawableEventListener != null) {
                    drawableEventListener.onClick(label);
                }
            }
        });
    }

    public List<LabelView> getLabels() {
        return labels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stickers draw after the image, on top of it, in the order they were added.
        super.onDraw(canvas);
        for (Drawable sticker : stickers) {
            sticker.draw(canvas);
        }
    }
}
