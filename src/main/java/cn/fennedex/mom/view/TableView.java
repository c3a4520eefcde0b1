/*
 * Compound settings row that inflates an icon, title, subtitle, message and trailing pointer into
 * itself and fills them from XML attributes or from setters. The type value picks one of four
 * background selectors, so rows stacked in a group get upper, middle, bottom or standalone shapes.
 * Clicking the row starts the stored target intent through the construction context, and does
 * nothing while no target is set.
 */
package cn.fennedex.mom.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fennedex.mom.R;

public class TableView extends RelativeLayout implements View.OnClickListener{

    private static final String TAG = TableView.class.getSimpleName();
    public static final int TYPE_UPPER = 0;
    public static final int TYPE_MIDDLE = 1;
    public static final int TYPE_BOTTOM = 2;
    public static final int TYPE_ALONE = 3;

    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView messageView;
    private ImageView pointerView;
    /**
     * Null until setTargetIntent or setTargetActivity is called; while it is null, onClick starts
     * nothing.
     */
    private Intent targetIntent;

    public TableView(Context context) {
        // With null attrs, obtainStyledAttributes yields every default: the upper background, a
        // hidden icon, hidden empty texts, a hidden message and a visible pointer.
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first because parseAttrs uses the context field and its setters touch the
        // child views that init looks up.
        init(context);
        parseAttrs(attrs);
    }

    private void init(Context context) {
        this.context = context;
        this.setOnClickListener(this);
        // Inflating with this as the root attaches the row's children directly to this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.tableview_layout, this);
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        messageView = (TextView) findViewById(R.id.message);
        pointerView = (ImageView) findViewById(R.id.pointer);
    }

    @Override
    public void onClick(View v) {
        if (targetIntent != null) {
            context.startActivity(targetIntent);
        }
    }

    private void parseAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TableView);

        // The default type 0 gives the upper background.
        int type = typedArray.getInt(R.styleable.TableView_tableview_type, 0);
        setType(type);

        // A missing icon attribute yields 0, which setIcon treats as no icon and hides the image.
        int icon = typedArray.getResourceId(R.styleable.TableView_tableview_icon, 0);
        setIcon(icon);

        String title = typedArray.getString(R.styleable.TableView_tableview_title);
        setTitle(title);

        String subtitle = typedArray.getString(R.styleable.TableView_tableview_subtitle);
        setSubtitle(subtitle);

        String message = typedArray.getString(R.styleable.TableView_tableview_message);
        setMessage(message);

        // showMessage runs after setMessage and overrides its visibility. For example, a message
        // text with message_show left at its default false ends up hidden, and message_show true
        // with no text shows an empty message view.
        boolean isMessageShow = typedArray.getBoolean(R.styleable.TableView_tableview_message_show, false);
        showMessage(isMessageShow);

        // The pointer defaults to visible, unlike the message.
        boolean isPointerShow = typedArray.getBoolean(R.styleable.TableView_tableview_pointer_show, true);
        showPointer(isPointerShow);

        typedArray.recycle();
    }

    public void setType(int type) {
        // Any value other than 0 to 3 matches no case and leaves the current background unchanged.
        switch (type) {
            case TYPE_UPPER:
                this.setBackgroundResource(R.drawable.setting_upper_selector);
                break;
            case TYPE_MIDDLE:
                this.setBackgroundResource(R.drawable.setting_middle_selector);
                break;
            case TYPE_BOTTOM:
                this.setBackgroundResource(R.drawable.setting_bottom_selector);
                break;
            case TYPE_ALONE:
                this.setBackgroundResource(R.drawable.setting_alone_selector);
                break;
        }
    }

    public void setIcon(int icon) {
        // Only positive ids count as an icon; 0 or a negative value hides the image view.
        if (icon > 0) {
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        // Null or empty text hides the view but keeps the previous text in it, so showing the view
        // again later reveals the old text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setSubtitle(String subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    public void showMessage(boolean isMessageShow) {
        // Changes only visibility, never the text, so it can show a message view with whatever
        // text was set before.
        if (isMessageShow) {
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    public void showPointer(boolean isPointerShow) {
        if (isPointerShow) {
            pointerView.setVisibility(View.VISIBLE);
        } else {
            pointerView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any target set earlier; passing null turns clicks into no-ops.
     */
    public void setTargetIntent(Intent intent) {
        this.targetIntent = intent;
    }

    public void setTargetActivity(Class<? extends Activity> targetClass) {
        // Builds an explicit intent from the construction context, so a later onClick starts that
        // activity class with no extras.
        this.targetIntent = new Intent(context, targetClass);
    }


}
