/*
 * Keeps one shared top drop-down menu in a static PopupWindow and fades a background layer in when
 * the window is built and out on each dismiss. popUpTopMenu creates the window once and shows it
 * again on later calls. dismissUpTopMenu hides it for reuse, and destoryUpTopMenu drops it so the
 * next call rebuilds it.
 */
package cn.fennedex.mom.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import cn.fennedex.mom.R;

/**
 * 因为弹出和消失需要各种设置，所有使用自定的的类储存，和类来进行统一管理
 */
public class PopupUtil {

    // 顶部菜单使用的静态变量
    private static FrameLayout sBgFrameLayout;
    public static final int ANIMATION_DURATION = 300;
    /**
     * Holds the one top menu window between calls. While it is null, the next popUpTopMenu builds
     * a new window and fades the background in.
     */
    private static PopupWindow sPopWin;

    public static void dismissDialog() {
        if (sMenuDialog != null) {
            sMenuDialog.dismiss();
        }
    }

    private static Dialog sMenuDialog;

    /**
     * 顶部菜单消失时的回调
     */
    public interface onUpTopMenuDismissListener {
        void onDismiss();
    }

    /**
     * The first call builds a focusable, full-width window around popView and registers the
     * dismiss callback. Later calls only show that same window under the new anchor, so the
     * popView and listener passed then are not used until destoryUpTopMenu clears the window.
     */
    public static void popUpTopMenu(Context context, View popView, View anchor, ViewGroup rootView,
                                    onUpTopMenuDismissListener onUpTopMenuDismissListener) {
        if (sPopWin == null) {
            startBgAnimator();
            sPopWin = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                    .WRAP_CONTENT, true);
            sPopWin.setTouchable(true);

            sPopWin.setBackgroundDrawable(new BitmapDrawable());
            sPopWin.setAnimationStyle(R.style.view_PopDialog);
            sPopWin.showAsDropDown(anchor);
            sPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (onUpTopMenuDismissListener != null) {
                        onUpTopMenuDismissListener.onDismiss();
                    }
                    // Mirrors startBgAnimator by going from 0.65 back to 0 over ANIMATION_DURATION
                    // ms. It runs on every dismiss, after the caller's listener, while the fade-in
                    // runs only when the window is first built.
                    ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(sBgFrameLayout, "alpha", 0.65f, 0f);
                    dismissAnimator.setDuration(ANIMATION_DURATION);
                    dismissAnimator.start();
                }
            });
        } else {
            sPopWin.showAsDropDown(anchor);
        }
    }

    private static void startBgAnimator() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sBgFrameLayout, "alpha", 0f, 0.65f);
        objectAnimator.setDuration(ANIMATION_DURATION);
        objectAnimator.start();
    }

    /**
     * 上层菜单消失
     */
    public static void dismissUpTopMenu() {
        if (sPopWin != null) {
            sPopWin.dismiss();
        }
    }

    /**
     * 上层菜单销毁
     */
    public static void destoryUpTopMenu() {
        // Clearing both references makes the next popUpTopMenu build a fresh window, whereas
        // dismissUpTopMenu keeps the window for reuse.
        if (sPopWin != null) {
            sPopWin.dismiss();
            sPopWin = null;
        }
        if (sBgFrameLayout != null) {
            sBgFrameLayout = null;
        }
    }
}
