/*
 * Lets the user write a post of up to 250 characters, attach up to four photo thumbnails and pick
 * a topic, then uploads them. The screen opens with one photo URI in its intent, and later photos
 * arrive through onNewIntent; every change to the photos rebuilds the thumbnail row with addViews.
 * mData holds display URIs plus a trailing empty placeholder for the add tile while fewer than
 * four are shown. mPathData holds the matching file paths with no placeholder, so index i names
 * the same photo in both lists. The topic comes back from TopicListActivity through
 * onActivityResult, and doConfirm needs both a topic and text before sending.
 */
package cn.fennedex.mom.ui.publish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.net.util.Response;
import cn.mars.framework.utils.KeyBoardUtil;
import cn.mars.framework.utils.L;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Recommend;
import cn.fennedex.mom.model.Topic;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.me.SettingActivity;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.MomDialog;
import cn.fennedex.mom.view.PhotoView;
import cn.fennedex.mom.view.TopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

public class PublishContentActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Enforced by MaxLengthWatcher rather than an input filter: it truncates to this many
     * characters and shows how many remain.
     */
    private static final int MAX_TEXT_NUM = 250;
    private EditText mFeedbackEt;
    private AppBaseActivity mContext;
    private LinearLayout mPhotoContainer;
    private List<String> mData;
    private List<String> mPathData;
    public static final String PHOTO_URI = "photo_uri";
    public static final String TOPIC_CODE = "TOPIC_CODE";
    public static final int TOPIC_REQUEST_CODE = 1010;

    private TextView mNumTv;
    private Button mSubmitBtn;
    private TopBar mTopbar;
    private RelativeLayout mTopicRl;
    private RelativeLayout mLocRl;
    private TextView mTopicTv;
    /**
     * Stays null until a topic is returned from TopicListActivity; doConfirm refuses to submit
     * while it is null.
     */
    private Topic mTopic;
    private KeyBoardUtil mKeyBoardUtil;

    @Override
    protected int initPageLayoutID() {
        return R.layout.publish_content_activity;
    }

    @Override
    protected void initPageView() {
        mPhotoContainer = (LinearLayout) findViewById(R.id.photo_container);
        mFeedbackEt = (EditText) findViewById(R.id.feedback_message);
        mNumTv = (TextView) findViewById(R.id.num);
        mSubmitBtn = (Button) findViewById(R.id.btn_submit_confirm);
        mTopbar = (TopBar) findViewById(R.id.topbar);
        mTopicRl = (RelativeLayout) findViewById(R.id.topic_layout);
        mLocRl = (RelativeLayout) findViewById(R.id.loc_layout);

        mTopicTv = (TextView) findViewById(R.id.topic);

        InputFilter emojiFilter = new InputFilter() {
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // Any inserted chunk that contains a match of the pattern is dropped whole,
                // because returning "" replaces it with nothing, and a toast is shown. Returning
                // null keeps the input unchanged.
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    T.shortT(context, "暂不支持Emoji表情输入！");
                    return "";
                }
                return null;
            }
        };

        // setFilters replaces any filters set earlier, such as from the layout, so the length
        // limit rests on the text watcher alone.
        mFeedbackEt.setFilters(new InputFilter[]{emojiFilter});
        mFeedbackEt.setFocusable(true);
        mFeedbackEt.setFocusableInTouchMode(true);
    }

    @Override
    protected void initPageViewListener() {
        mSubmitBtn.setOnClickListener(this);
        mFeedbackEt.addTextChangedListener(new MaxLengthWatcher());
        mTopbar.setOnTopBarClickListener(new TopbarClickListener());
        mTopicRl.setOnClickListener(this);
        mLocRl.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // The intent must carry PHOTO_URI, or the toString call below fails on null.
            Uri photoUri = intent.getParcelableExtra(PHOTO_URI);

            // Trace from [p1, ""]: the next photos give [p1, p2, ""] and then [p1, p2, p3, ""]. At
            // four entries index 3 is the placeholder, so the fourth photo takes its place and no
            // add tile remains.
            if (mData.size() >= 4) {
                mData.remove(3); // 先移除多余的
                mData.add(photoUri.toString()); //添加现在拍的一张
            } else {
                // Inserting at size - 1 keeps the placeholder as the last entry.
                mData.add(mData.size() - 1, photoUri.toString()); //在最后的占位项前添加
            }

            // Appended in the same order as mData, so removal by position in photoClickListener
            // hits the same photo in both lists.
            mPathData.add(photoUri.getPath()); //添加图片的物理路径
            addViews(mData);
        }
    }

    /**
     * 添加view
     *
     * @param mData
     */
    private void addViews(List<String> mData) {
        // The row is rebuilt from scratch because each listener captures its index when created,
        // and indices shift after any insert or removal.
        mPhotoContainer.removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            String url = mData.get(i);
            PhotoView mPhotoView = new PhotoView(context, url);
            mPhotoView.setOnClickListener(new photoClickListener(url, i));
            mPhotoContainer.addView(mPhotoView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_layout: {
                Intent intent = new Intent();
                intent.setClass(this, TopicListActivity.class);
                // The chosen topic comes back in onActivityResult under this request code.
                startActivityForResult(intent, TOPIC_REQUEST_CODE);
            }
            break;
            case R.id.btn_submit_confirm: { //提交
                doConfirm();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick keeps the previous topic. The topic is read as a Serializable extra,
        // matching what TopicListActivity puts into its result.
        if (resultCode == RESULT_OK) {
            if (requestCode == TOPIC_REQUEST_CODE) {
                mTopic = (Topic) data.getSerializableExtra(TOPIC_CODE);
                mTopicTv.setText("#" + mTopic.getTitle() + "#");
            }
        }
    }

    /**
     * 处理提交
     */
    private void doConfirm() {
        // The topic is checked before the text, so with neither set only the topic toast appears.
        if (mTopic == null) {
            T.shortT(context, "请选择话题!");
            return;
        }
        // The length here is not trimmed, so text made only of spaces passes this check.
        if (mFeedbackEt.getText().toString().length() != 0) {
            Recommend recommend = new Recommend();
            recommend.setTitle(mTopic.getTitle());
            recommend.setReason(mFeedbackEt.getText().toString());
            recommend.setTopicId(mTopic.getId());
            HashMap<String, File> files = new HashMap<>();
            // Files are keyed "i0.jpeg", "i1.jpeg" and so on in mPathData order. If any path no
            // longer exists, the method returns with no request and no message.
            for (int i = 0; i < mPathData.size(); i++) {
                File file = new File(mPathData.get(i));
                if (file.exists()) {
                    files.put("i" + i + ".jpeg", file);
                } else {
                    return;
                }
            }
            recommend.setFiles(files);
            // onBefore shows the loading dialog and both outcomes dismiss it. Only success closes
            // the screen; an error is just logged, and the text and photos stay for another try.
            HttpApi.saveRecommend(context, recommend, new CallBack<Response>() {

                @Override
                public void onError(Call call, Exception e, String message) {
                    L.e("出错了----" + message);
                    mContext.dismissLoadingDialog();
                }

                @Override
                public void onResponse(Response response) {
                    L.e("成功了-----" + response);
                    mContext.dismissLoadingDialog();
                    T.shortT(context, "发布成功");
                    finish();
                }

                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    mContext.showLoadingDialog();
                }
            });
        } else {
            T.shortT(context, "请输入分享心得!");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: it closes the screen only through finish here or through the dialog.
        // Every other key (volume, ...) gets its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The trimmed length is used, so a field with only spaces closes without asking.
            // Unlike the top bar's back button, photos are not considered here.
            int length = mFeedbackEt.getText().toString().trim().length();
            if (length > 0) {
                showTipsDialog();
            } else {
                mKeyBoardUtil.hide(mFeedbackEt);
                finish();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void showTipsDialog() {
        // The left button only closes the dialog so editing goes on; the right one hides the
        // keyboard and closes the screen.
        MomDialog dialog = new MomDialog();
        dialog.setShowTitle(true);
        dialog.setTitle(getResources().getString(R.string.dialog_title));
        dialog.setContent("确定要取消编辑吗？");
        dialog.setListener(new MomDialog.QCDialogListener() {
            @Override
            public void onLeftBtnClick() {
                // Do nothing
            }

            @Override
            public void onRightBtnClick() {
                mKeyBoardUtil.hide(mFeedbackEt);
                finish();
            }
        });

        dialog.show(getSupportFragmentManager(), SettingActivity.class.getSimpleName());
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // Runs before any photo or key callback, so the lists and keyboard helper exist when those
        // need them.
        mData = new ArrayList<>();
        mContext = this;
        mPathData = new ArrayList<>();
        Uri photoUri = getIntent().getParcelableExtra(PHOTO_URI);
        mData.add(photoUri.toString());
        // The empty entry is the add tile; photoClickListener opens PublishActivity for it.
        mData.add("");
        addViews(mData);
        mPathData.add(photoUri.getPath());

        mKeyBoardUtil = new KeyBoardUtil(this);
    }


    /**
     * Captures the url and index of one tile at build time; addViews makes new ones after every
     * change so the index stays correct.
     */
    class photoClickListener implements View.OnClickListener {

        String url;
        int position;

        public photoClickListener(String url, int position) {
            this.url = url;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(url)) {
                startActivity(PublishActivity.class);
            } else {
                // With four photos there is no placeholder, so removing one brings it back:
                // removing index 1 from [p1, p2, p3, p4] gives [p1, p3, p4, ""]. With fewer photos
                // the placeholder is already last and stays.
                if (mPathData.size() >= 4) {
                    mData.remove(position);
                    mPathData.remove(position);
                    mData.add("");
                } else {
                    mData.remove(position);
                    mPathData.remove(position);
                }
                addViews(mData);
            }
        }
    }

    /**
     * 监听文本最大长度
     */
    class MaxLengthWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole field rather than s. The counter shows what is left, e.g. 240
            // characters give "10".
            Editable editable = mFeedbackEt.getText();
            int len = editable.length();
            if ((MAX_TEXT_NUM - len) >= 0) {
                mNumTv.setText("" + (MAX_TEXT_NUM - len));
            } else T.shortT(context, "内容不能超过" + MAX_TEXT_NUM + "字");

            // Trace: a paste brings the text to 260 characters with the cursor at 260. It is cut
            // to the first 250, setText runs this method again with 250 so the counter shows 0,
            // and the cursor is clamped to 250.
            if (len > MAX_TEXT_NUM) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                // newly created String do not exceed the maximum number of words
                String newStr = str.substring(0, MAX_TEXT_NUM);
                mFeedbackEt.setText(newStr);
                editable = mFeedbackEt.getText();
                // length of the truncated text
                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //Sets the EditText cursor position to the edit of the end of
                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    class TopbarClickListener implements TopBar.OnTopbarClickListener {

        @Override
        public void onLeftClick(View view) {
            int length = mFeedbackEt.getText().toString().trim().length();
            // The keyboard is hidden before either branch, including when the dialog is shown.
            mKeyBoardUtil.hide(mFeedbackEt);
            // The first photo is added in process, so this usually asks; it closes at once only
            // after all photos are removed and the text is blank.
            if (mPathData.size() > 0 || length > 0) { //说明填写了一些
                showTipsDialog();
            } else {
                finish();
            }
        }

        @Override
        public void onRightClick(View view) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this);
    }

}
