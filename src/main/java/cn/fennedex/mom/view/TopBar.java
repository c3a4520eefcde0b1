/*
 * Custom title bar that inflates a layout with a left image or text, a title with a side icon, and
 * right-hand slots for an image, a second image and text, configured from XML attributes and later
 * setters. Constructors that take attributes read every attribute into fields first; init then
 * inflates the layout, fills in defaults and shows or hides each child. The single-context
 * constructor skips reading attributes, so every field keeps its Java default. Clicks on the
 * children return to onClick, which routes them by view id to three optional listener kinds, and a
 * left click may also finish the hosting Activity.
 */
package cn.fennedex.mom.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fennedex.mom.R;

public class TopBar extends RelativeLayout implements View.OnClickListener {

    // 上下文
    private Context mContext;

    // 资源定义
    private int mTopbarBackgroundRes;// 背景资源
    private String mTitle;// 标题文字
    private int mTopBarTitleColor;// 顶部标题颜色
    private int mTopbarTitleSize;// 顶部标题大小
    private int mLeftImageRes;// 左侧图片资源
    private int mRightImageRes;// 最后一个右侧控件的资源
    private String mRightText;// 右侧文字
    private String mLeftText;// 左侧文字
    private int mLeftTextSize;// 左侧文字大小

    private boolean mIsTopbarLeftReturnFinish;// 是否在返回点击方法中并进行Finish本界面的操作
    private int mTopbarSideIconRes;// 标题旁侧图标的资源
    private int mSubRightRes;// 前第二个右侧控件的资源
    /**
     * Read from topbar_left_show (default true). Besides the left image's visibility, it also
     * gates whether a handled left click finishes the Activity.
     */
    private boolean mIsLeftShow;
    private boolean mIsSideImageShow;
    /**
     * Initial visibility flags for the right image and right text; showRightConfig applies them
     * before the image and text setters can override them.
     */
    private boolean mIsRightImageShow;
    private boolean mIsRightTextShow;

    // 外部View
    private ImageView mLeftIv;
    private TextView mTopbarTitleTv;

    // 接口回调
    private OnTopbarClickListener mOnTopbarClickListener;
    private OnTopBarTitleClickListener mOnTopBarTitleClickListener;
    /**
     * Receives clicks from all four areas, including the second right image, which no other
     * listener kind gets.
     */
    private OnTopbarAllViewClickListener mOnTopbarAllViewClickListener;

    // 外部View
    private ImageView mRightIv;
    private ImageView mTopbarSideIv;
    private TextView mRightTitleTv;
    private TextView mLeftTitleTv;
    private ImageView mSubRightIv;
    /**
     * Kept as a field, though it is used only once in init to inflate the layout into this view.
     */
    private LayoutInflater mInflater;


    // 全部View回调监听器
    public interface OnTopbarAllViewClickListener {
        public void onLeftClick(View v);

        public void onRightClick(View v);

        /**
         * Called only for the second right image; the narrower listener kinds have no method for
         * it.
         */
        public void onSubRightClick(View v);

        public void onTitleClick(View v);
    }

    // 设置接口的setter
    public void setmOnTopbarAllViewClickListener(OnTopbarAllViewClickListener listener) {
        mOnTopbarAllViewClickListener = listener;
    }

    // 顶部控件的点击回调接口
    public interface OnTopbarClickListener {
        public void onLeftClick(View v);

        public void onRightClick(View v);
    }

    public void setOnTopBarClickListener(OnTopbarClickListener listener) {
        this.mOnTopbarClickListener = listener;
    }

    // 点击标题的回调接口
    public interface OnTopBarTitleClickListener {
        public void onTitleClick(View v);
    }

    // 设置点击标题回调的setter
    public void setOnTopBarTitleClickListener(OnTopBarTitleClickListener listener) {
        this.mOnTopBarTitleClickListener = listener;
    }

    // 构造函数
    public TopBar(Context context) {
        super(context);
        // With only a context, getAttrs never runs, so mIsLeftShow and mIsTopbarLeftReturnFinish
        // stay false: the left image is hidden, the background falls back to orange and the title
        // color to white.
        mContext = context;
        init();
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Attributes must be read before init because init decides every default and visibility
        // from these fields, and getAttrs needs mContext already set.
        getAttrs(attrs);
        init();
    }

    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        getAttrs(attrs);
        init();
    }

    /**
     * 获取全部属性
     *
     * @param attrs
     */
    private void getAttrs(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TopBar);
        // The finally block recycles the TypedArray even if a lookup throws.
        try {
            // 背景
            mTopbarBackgroundRes = typedArray
                    .getResourceId(R.styleable.TopBar_topbar_background, 0);
            // 标题文字颜色
            mTopBarTitleColor = typedArray.getColor(R.styleable.TopBar_topbar_title_color, 0);
            // 标题内容
            mTitle = typedArray.getString(R.styleable.TopBar_topbar_title);
            // 标题文字大小
            mTopbarTitleSize = typedArray.getDimensionPixelOffset(
                    R.styleable.TopBar_topbar_title_size, 0);
            // 是否显示sideicon
            mIsSideImageShow = typedArray.getBoolean(R.styleable.TopBar_topbar_side_icon_show,
                    false);
            // sideicon的drawable
            mTopbarSideIconRes = typedArray
                    .getResourceId(R.styleable.TopBar_topbar_side_icon, 0);
            // 左侧控件是否显示
            mIsLeftShow = typedArray.getBoolean(R.styleable.TopBar_topbar_left_show, true);
            // 左侧图片资源
            mLeftImageRes = typedArray.getResourceId(R.styleable.TopBar_topbar_left_image,
                    0);
            // 第二右侧控件的资源
            mSubRightRes = typedArray.getResourceId(R.styleable.TopBar_topbar_sub_right_image, 0);
            // 右侧文本控件是否显示
            mIsRightTextShow = typedArray.getBoolean(R.styleable.TopBar_topbar_right_text_show, false);
            // 最后一个右侧图片控件是否显示
            mIsRightImageShow = typedArray.getBoolean(R.styleable.TopBar_topbar_right_image_show, false);

            mRightImageRes = typedArray.getResourceId(R.styleable.TopBar_topbar_right_image,
                    0);
            mRightText = typedArray.getString(R.styleable.TopBar_topbar_right_text);
            // 处理左侧文字
            mLeftText = typedArray.getString(R.styleable.TopBar_topbar_left_text);
            // Read as a whole pixel count (the offset form truncates any fraction), which is why
            // init later applies it with COMPLEX_UNIT_PX; 0 means keep the layout's size.
            mLeftTextSize = typedArray.getDimensionPixelOffset(R.styleable.TopBar_topbar_left_text_size, 0);
            // Defaults to true, so a left click with a listener set finishes the Activity unless
            // the attribute turns this off.
            mIsTopbarLeftReturnFinish = typedArray.getBoolean(R.styleable.TopBar_topbar_left_return_finish, true);
        } finally {
            typedArray.recycle();
        }

    }

    /**
     * 初始化View
     */
    private void init() {
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.view_topbar_layout, this);
        mLeftIv = (ImageView) findViewById(R.id.left_image);
        mTopbarTitleTv = (TextView) findViewById(R.id.topbar_title);
        mTopbarSideIv = (ImageView) findViewById(R.id.topbar_side_icon);
        mSubRightIv = (ImageView) findViewById(R.id.sub_right_image);
        mRightIv = (ImageView) findViewById(R.id.right_image);
        mRightTitleTv = (TextView) findViewById(R.id.right_title);
        mLeftTitleTv = (TextView) findViewById(R.id.left_title);
        // 对属性切换进行处理
        // 1.进行背景的更换处理
        if (mTopbarBackgroundRes == 0) {
            // A background id of 0 means no attribute was given, so the color resource is used
            // instead.
            mTopbarBackgroundRes = R.color.orange;
        }
        // 设置背景
        this.setBackgroundResource(mTopbarBackgroundRes);
        // 2.进行单单对左侧控件的处理
        if (mIsLeftShow && mLeftImageRes == 0) {
            // The default back image is supplied only when the left side is shown and no image was
            // given; a hidden left side with no image keeps whatever the layout defines.
            mLeftImageRes = R.drawable.topbar_btn_back_bg_selector;
        }
        if (mLeftImageRes != 0) {
            mLeftIv.setImageResource(mLeftImageRes);
        }
        // 2.进行标题控件颜色的显示
        if (mTopBarTitleColor == 0) {
            // A title color of 0 is taken as unset and becomes white, so an explicitly transparent
            // color attribute is also replaced by white.
            mTopbarTitleTv.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTopbarTitleTv.setTextColor(mTopBarTitleColor);
        }
        // 3.进行其他控件的显示或隐藏
        showConfig(mTitle, mIsLeftShow, mIsSideImageShow);
        // 4.进行最后一个右侧控件的显示 和文字的设置
        showRightConfig(mIsRightImageShow, mIsRightTextShow, mRightImageRes, mRightText);
        // 5.进行第二右侧控件的设置
        showSubRightConfig(mSubRightRes);
        // 6.对左侧文字的处理
        if (!TextUtils.isEmpty(mLeftText)) {
            // Left text takes the place of the left image. Its click listener is attached only
            // here, so the left_title case in onClick fires only when topbar_left_text was set.
            showOrHideView(false, mLeftIv);
            showOrHideView(true, mLeftTitleTv);
            mLeftTitleTv.setText(mLeftText);
            mLeftTitleTv.setOnClickListener(this);
            if (mLeftTextSize > 0) {
                mLeftTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLeftTextSize);
            }
        }
    }

    /**
     * 在第二右侧控件的资源发生变化的时候进行更换
     *
     * @param subRightRes
     */
    private void showSubRightConfig(int subRightRes) {
        // Only positive ids show the second right image and attach its click listener; 0 hides it
        // again.
        if (subRightRes > 0) {
            mSubRightRes = subRightRes;
            mSubRightIv.setVisibility(View.VISIBLE);
            mSubRightIv.setImageResource(mSubRightRes);
            mSubRightIv.setOnClickListener(this);
        } else {
            mSubRightIv.setVisibility(View.GONE);
        }
    }

    /**
     * 右侧控件的显示或隐藏及资源、文字的设置
     */
    private void showRightConfig(boolean isLastRightImageShow, boolean isRightTextShow, int lastRightImageRes,
                                 String lastRightText) {
        // Order matters: the flags set visibility first, then the two setters override it. With
        // both an image and text given, setRightImageResource shows the image, then setRightText
        // shows the text and hides the image, so text wins. With empty text, the text view ends up
        // hidden even if its flag was true.
        showOrHideView(isLastRightImageShow, mRightIv);
        showOrHideView(isRightTextShow, mRightTitleTv);
        mRightTitleTv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        setRightImageResource(lastRightImageRes);
        setRightText(lastRightText);
    }


    /**
     * 设置第二个右侧控件
     *
     * @param subRightImageResource
     */
    public void setSubRightImageResource(int subRightImageResource) {
        showSubRightConfig(subRightImageResource);
    }

    /**
     * 设置文字的方法
     *
     * @param text
     */
    public void setRightText(String text) {
        // Non-empty text replaces the right image. Empty or null text hides the text view but
        // leaves the image as it was and keeps the old mRightText.
        if (!TextUtils.isEmpty(text)) {
            mRightTitleTv.setText(text);
            mRightText = text;
            mRightTitleTv.setVisibility(View.VISIBLE);
            mRightIv.setVisibility(View.GONE);
        } else {
            mRightTitleTv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧控件图片资源的方法，资源id不大于0时不进行处理
     *
     * @param resourceId
     */
    public void setRightImageResource(int resourceId) {
        // Ids of 0 or less leave both right views untouched, so this cannot be used to hide the
        // image; setRightTitleImageShow does that.
        if (resourceId > 0) {
            mRightIv.setImageResource(resourceId);
            mRightImageRes = resourceId;
            mRightTitleTv.setVisibility(View.GONE);
            mRightIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Empty or null titles are ignored, so the title cannot be cleared here; mTitle is not
        // updated either.
        if (!TextUtils.isEmpty(title)) {
            mTopbarTitleTv.setText(title);
        }
    }


    /**
     * 设置left标题
     *
     * @param title
     */
    public void setLeftTitle(String title) {
        // Sets the text without changing visibility, so the left text view stays hidden unless
        // left text came from attributes.
        if (!TextUtils.isEmpty(title)) {
            mLeftTitleTv.setText(title);
        }
    }


    /**
     * 设置left显示
     *
     * @param isShow
     */
    public void setLeftShow(boolean isShow) {
        // Affects only the left image. The left text view and the finish check, which reads
        // mIsLeftShow, are unchanged.
        showOrHideView(isShow, mLeftIv);
    }


    /**
     * 设置right标题显示
     *
     * @param isShow
     */
    public void setRightTitleShow(boolean isShow) {
        showOrHideView(isShow, mRightTitleTv);
    }

    /**
     * 设置right图片显示
     *
     * @param isShow
     */
    public void setRightTitleImageShow(boolean isShow) {
        showOrHideView(isShow, mRightIv);
    }

    @Override
    public void onClick(View v) {
        // Ids are matched against the children that have this view as their click listener.
        // Listeners are set on the title, side icon, left image and both right views in every
        // case, but on the second right image and left text only when they are configured.
        switch (v.getId()) {
            case R.id.left_image: // 左侧控件的处理
            case R.id.left_title:
                performLeftClick(v);
                break;
            // Both title listeners fire if both are set, the all-view listener first.
            case R.id.topbar_title: // 点击标题和sideicon的统一处理方法
            case R.id.topbar_side_icon:
                if (mOnTopbarAllViewClickListener != null) {
                    mOnTopbarAllViewClickListener.onTitleClick(v);
                }
                if (mOnTopBarTitleClickListener != null) {
                    mOnTopBarTitleClickListener.onTitleClick(v);
                }
                break;
            case R.id.sub_right_image: // 当第二右侧控件的处理
                if (mOnTopbarAllViewClickListener != null) {
                    mOnTopbarAllViewClickListener.onSubRightClick(v);
                }
                break;
            // Unlike the title case, the narrower OnTopbarClickListener is called before the
            // all-view listener here.
            case R.id.right_image: // 右侧控件的统一的处理方法
            case R.id.right_title:
                if (mOnTopbarClickListener != null) {
                    mOnTopbarClickListener.onRightClick(v);
                }
                if (mOnTopbarAllViewClickListener != null) {
                    mOnTopbarAllViewClickListener.onRightClick(v);
                }
                break;
        }
    }

    /**
     * 处理完左侧的点击事件后要进行的判断，进行finish
     *
     * @param v
     */
    private void performLeftClick(View v) {
        // Only one listener receives a left click: OnTopbarClickListener takes precedence over the
        // all-view listener. After it, the Activity is finished only if the left side was shown
        // and topbar_left_return_finish is true.
        if (mOnTopbarClickListener != null) {
            mOnTopbarClickListener.onLeftClick(v);
            // 如果左侧控件是显示的并且设置了返回时finish，则finish当前的activity
            if (mIsLeftShow && mIsTopbarLeftReturnFinish) {
                ((Activity) mContext).finish();
            }
        } else if (mOnTopbarAllViewClickListener != null) {
            mOnTopbarAllViewClickListener.onLeftClick(v);
            if (mIsLeftShow && mIsTopbarLeftReturnFinish) {
                ((Activity) mContext).finish();
            }
        } else {
            // With no listener at all, the Activity finishes whatever the two flags say, provided
            // the context is an Activity.
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }


    /**
     * 设置显示操作的方法
     *
     * @param title
     * @param isLeftShow
     * @param isSideImageShow
     */
    private void showConfig(String title, boolean isLeftShow, boolean isSideImageShow) {
        // A null title sets empty text here, unlike setTitle, which ignores empty input.
        mTitle = title;
        mTopbarTitleTv.setText(title);
        if (mTopbarTitleSize > 0) {
            mTopbarTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTopbarTitleSize);
        }
        showOrHideView(isLeftShow, mLeftIv);
        // A side icon id of 0 keeps whatever image the layout gives the side icon; its visibility
        // still follows isSideImageShow.
        if (mTopbarSideIconRes > 0) {
            mTopbarSideIv.setImageResource(mTopbarSideIconRes);
        }
        showOrHideView(isSideImageShow, mTopbarSideIv);
        mTopbarTitleTv.setOnClickListener(this);
        mLeftIv.setOnClickListener(this);
        mTopbarSideIv.setOnClickListener(this);
    }

    /**
     * 显示或隐藏当前的View
     *
     * @param isShow
     * @param view
     */
    private void showOrHideView(boolean isShow, View view) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否显示TopbarSideIcon
     *
     * @param isShow
     */
    public void showSideIv(boolean isShow) {
        showOrHideView(isShow, mTopbarSideIv);
    }

}
