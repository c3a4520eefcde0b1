/*
 * Lets a user edit the profile passed in through the intent: nickname, parent role, occupation,
 * location, an introduction of at most 200 characters, up to three children and an avatar. process
 * reads the User, setView copies it into the form, and onClick handles every tap. Three child
 * slots have visibility flags and a visible count, and together these decide which add and delete
 * buttons appear. The location picker is filled from the server on the first address tap. The
 * avatar goes through camera or gallery, then a square crop, and the cropped file path is kept
 * until submit. On submit, checkSubmit validates the form and builds a new User, doEdit saves it,
 * and only after a successful save is the avatar uploaded and the screen closed.
 */
package cn.fennedex.mom.ui.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.DateUtil;
import cn.mars.framework.utils.L;
import cn.mars.framework.utils.PreferencesUtil;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.City;
import cn.fennedex.mom.model.Country;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.ProvinceBean;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.register.RegisterStep3Activity;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.CheckableImageView;
import cn.fennedex.mom.view.CustomTimePickerView;
import cn.fennedex.mom.view.PhotoDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Acts as the single click listener for every tappable view; onClick dispatches by view id.
 */
public class EditUserActivity extends AppBaseActivity implements View.OnClickListener{
    private EditText mNickNameEt;
    private CheckableImageView mFatherCi;
    private CheckableImageView mMotherCi;
    private EditText mOccupationEt;
    private TextView mAddressTv;
    private TextView mNumTv;
    private EditText mFeedbackEt;
    private EditText mBabyNicknameEt;
    private CheckableImageView mSexBoyCi;
    private CheckableImageView mSexGirlCi;
    private ImageView mAddressIv;
    private CustomTimePickerView mPickerTime;
    private CustomTimePickerView mPickerTime1;
    private CustomTimePickerView mPickerTime2;
    private EditText mBabyNicknameEt1;
    private CheckableImageView mSexBoy1Ci;
    private CheckableImageView mSexGirl1Ci;
    private EditText mBabyNicknameEt2;
    private CheckableImageView mSexBoy2Ci;
    private CheckableImageView mSexGirl2Ci;
    private TextView mBabyBirthTv;
    private TextView mBabyBirth1Tv;
    private TextView mBabyBirth2Tv;
    private Button mSubmitBtn;
    private ImageView mAvatarIv;
    private ImageView mAddChildIv;
    private ImageView mAddChild1Iv;
    private ImageView mAddChild2Iv;
    private ImageView mBabyAreadelIv;
    private ImageView mBabyAreadel1Iv;
    private ImageView mBabyAreadel2Iv;
    private RelativeLayout mChildRl1;
    private RelativeLayout mChildRl2;
    private RelativeLayout mChildRl;
    private LinearLayout mAddressLl;
    /**
     * Visibility flags for the three child slots: isChildShow for mChildRl, isChild1Show for
     * mChildRl1 and isChild2Show for mChildRl2. checkSubmit sends a slot's fields only when its
     * flag is true.
     */
    private boolean isChildShow = true;
    private boolean isChild1Show = false;
    private boolean isChild2Show = false;
    /**
     * Number of visible child slots. Each add and delete handler moves it by one, and the handlers
     * and showAllDelete compare it with 1 and 3. setView overwrites this initial value with the
     * count read from the user.
     */
    private int mShowChildNum = 1;
    private PreferencesUtil mUtil;
    private User mUser;
    /**
     * Local path of the cropped avatar, set in onActivityResult. When it is non-empty, doEdit
     * uploads it after the profile is saved.
     */
    private String mAvatarPath;
    public static final String EXTRA_USER = "extra_user";
    /**
     * Request codes that route camera and gallery results in onActivityResult; the crop step comes
     * back under UCrop.REQUEST_CROP instead.
     */
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 9527;
    public static final int REQUEST_CODE_CAPTURE_GALLERY = 9528;
    /**
     * The photo file name is written by getImageFromCamera, and the folder by both the camera and
     * gallery paths. onActivityResult and startUcrop read them back, so these fields carry state
     * across the trip to another activity.
     */
    String currentImageName = "";
    String mImgDir = "";
    private OptionsPickerView mPvOptionsOp;
    private ArrayList<ProvinceBean> provinceBeans;
    private ArrayList<Country> mCountryList;
    /**
     * Set only by the location picker. While mCurrentCity is null, checkSubmit falls back to the
     * user's stored city id.
     */
    private Country mCurrentCountry;
    private City mCurrentCity;
    /**
     * Both lists line up with mCountryList by index: mCities holds each country's City objects and
     * mCityList their names for the picker's second column.
     */
    private ArrayList<ArrayList<City>> mCities;
    private ArrayList<ArrayList<String>> mCityList;
    /**
     * Character limit enforced on the introduction field by MaxLengthWatcher.
     */
    private static final int MAX_TEXT_NUM = 200;

    @Override
    protected int initPageLayoutID() {
        // Reuses the registration step layout, so every view id looked up below comes from that
        // layout.
        return R.layout.register_3_activity;
    }

    @Override
    protected void initPageView() {
        mBabyAreadelIv = (ImageView) findViewById(R.id.del);
        mBabyAreadel1Iv = (ImageView) findViewById(R.id.del1);
        mBabyAreadel2Iv = (ImageView) findViewById(R.id.del2);
        mAddChildIv = (ImageView) findViewById(R.id.add_child);
        mAddChild1Iv = (ImageView) findViewById(R.id.add_child1);
        mAddChild2Iv = (ImageView) findViewById(R.id.add_child2);
        mChildRl = (RelativeLayout) findViewById(R.id.child);
        mChildRl1 = (RelativeLayout) findViewById(R.id.child1);
        mChildRl2 = (RelativeLayout) findViewById(R.id.child2);
        mNumTv = (TextView) findViewById(R.id.num);
        mBabyBirthTv = (TextView) findViewById(R.id.baby_birth);
        mBabyBirth1Tv = (TextView) findViewById(R.id.baby_birth1);
        mBabyBirth2Tv = (TextView) findViewById(R.id.baby_birth2);
        mNickNameEt = (EditText)findViewById(R.id.nickname);
        mAddressTv = (TextView)findViewById(R.id.address_desc);
        mAddressLl = (LinearLayout) findViewById(R.id.address_layout);
        mAddressIv = (ImageView) findViewById(R.id.address_icon);
        mSubmitBtn = (Button)findViewById(R.id.submit_btn);
        mBabyNicknameEt = (EditText)findViewById(R.id.baby_nickname);
        mBabyNicknameEt1 = (EditText)findViewById(R.id.baby_nickname1);
        mBabyNicknameEt2 = (EditText)findViewById(R.id.baby_nickname2);
        mFeedbackEt = (EditText)findViewById(R.id.feedback_message);

        mFatherCi = (CheckableImageView)findViewById(R.id.father);
        mMotherCi = (CheckableImageView)findViewById(R.id.mother);
        // These defaults keep one of each pair checked. setView replaces the parent choice from
        // the user, and the child choices only for slots that have a birthday.
        mMotherCi.setChecked(true);

        mSexBoyCi = (CheckableImageView)findViewById(R.id.sex_boy);
        mSexGirlCi = (CheckableImageView)findViewById(R.id.sex_girl);
        mSexBoyCi.setChecked(true);

        mSexBoy1Ci = (CheckableImageView)findViewById(R.id.sex_boy1);
        mSexGirl1Ci = (CheckableImageView)findViewById(R.id.sex_girl1);
        mSexBoy1Ci.setChecked(true);

        mSexBoy2Ci = (CheckableImageView)findViewById(R.id.sex_boy2);
        mSexGirl2Ci = (CheckableImageView)findViewById(R.id.sex_girl2);
        mSexBoy2Ci.setChecked(true);

        mOccupationEt = (EditText)findViewById(R.id.occupation);

        mAvatarIv = (ImageView)findViewById(R.id.avatar);

        // One date picker per child slot; each one writes its chosen date as yyyy-MM-dd into its
        // own birth field.
        mPickerTime = new CustomTimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        mPickerTime1 = new CustomTimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        mPickerTime2 = new CustomTimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);

        // The location picker gets its data and select listener only in fillData, so the address
        // tap shows it directly only once mCountryList is non-empty.
        mPvOptionsOp = new OptionsPickerView(context);
    }

    @Override
    protected void initPageViewListener() {
        mBabyAreadelIv.setOnClickListener(this);
        mBabyAreadel1Iv.setOnClickListener(this);
        mBabyAreadel2Iv.setOnClickListener(this);
        mAddChildIv.setOnClickListener(this);
        mAddChild1Iv.setOnClickListener(this);
        mAddChild2Iv.setOnClickListener(this);
        mBabyBirthTv.setOnClickListener(this);
        mBabyBirth1Tv.setOnClickListener(this);
        mBabyBirth2Tv.setOnClickListener(this);
        mFatherCi.setOnClickListener(this);
        mMotherCi.setOnClickListener(this);
        // Counts down the remaining characters and truncates the introduction at MAX_TEXT_NUM.
        mFeedbackEt.addTextChangedListener(new MaxLengthWatcher());
        mSexBoyCi.setOnClickListener(this);
        mSexGirlCi.setOnClickListener(this);
        mSexBoy1Ci.setOnClickListener(this);
        mSexGirl1Ci.setOnClickListener(this);
        mSexBoy2Ci.setOnClickListener(this);
        mSexGirl2Ci.setOnClickListener(this);
        mAvatarIv.setOnClickListener(this);
        mAddressLl.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mPickerTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The text set here is the birthday string that checkSubmit later reads back from
                // this field.
                mBabyBirthTv.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
            }
        });

        mPickerTime1.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                mBabyBirth1Tv.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
            }
        });

        mPickerTime2.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                mBabyBirth2Tv.setText(DateUtil.formatDate(date, "yyyy-MM-dd"));
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The intent must carry a User under EXTRA_USER, because setView reads its fields with no
        // null check.
        mUser = (User) getIntent().getSerializableExtra(EXTRA_USER);

        // Each picker opens on today's date and is made non-cancelable.
        mPickerTime.setTime(new Date());
        mPickerTime.setCancelable(false);

        mPickerTime1.setTime(new Date());
        mPickerTime1.setCancelable(false);

        mPickerTime2.setTime(new Date());
        mPickerTime2.setCancelable(false);

        // Empty lists mark the address data as not yet fetched; the address tap checks
        // mCountryList.size() to decide whether to fetch.
        mCountryList = new ArrayList<>();
        mCityList = new ArrayList<>();
        setView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                getPhoto();
                break;
            case R.id.del:
                // 孩子1代表第二个孩子
                isChildShow = false;
                // Hides the first slot and reveals one add button so a slot can be refilled: the
                // third slot's button when that slot is shown, else the second slot's. Example:
                // slots one and two are shown with count 2. Deleting slot one leaves count 1 with
                // slot three hidden, so add1 appears and showAllDelete hides every delete button,
                // which stops the last child from being removed.
                showOrHideView(false, mChildRl);
                mShowChildNum--;
                L.e("==mShowChildNum == " +  mShowChildNum);
                if (isChild2Show) {
                    showOrHideView(true, mAddChild2Iv);
                } else {
                    showOrHideView(true, mAddChild1Iv);
                }
                showAllDelete();
                break;
            case R.id.baby_birth:
                mPickerTime.show();
                break;
            case R.id.father:
                // Father and mother act as a radio pair. Tapping the checked one changes nothing,
                // so one always stays checked, and checkSubmit maps father to sex 1.
                if (!mFatherCi.isChecked()) {
                    mFatherCi.setChecked(true);
                    mMotherCi.setChecked(false);
                }
                break;
            case R.id.mother:
                if (!mMotherCi.isChecked()) {
                    mMotherCi.setChecked(true);
                    mFatherCi.setChecked(false);
                }
                break;
            case R.id.address_layout:
                // An empty country list means no fetch has filled it yet, so the server is asked
                // and fillData shows the picker. Later taps reuse the filled picker.
                if (mCountryList.size() == 0) {
                    getCountryFromServer();
                } else {
                    mPvOptionsOp.show();
                }
                break;
            case R.id.submit_btn:
                checkSubmit();
                break;
            case R.id.add_child:
                // Reached from the first slot's add button. It opens the second slot and hands the
                // add role to that slot's own button.
                isChild1Show = true;
                mShowChildNum++;
                L.e("==mShowChildNum == " + mShowChildNum);
                showOrHideView(true, mChildRl1);
                showOrHideView(true, mAddChild1Iv);
                showOrHideView(false, mAddChildIv);
                showAllDelete();
                break;
            case R.id.sex_boy:
                // Same radio logic for the first child's sex; boy maps to 1 on submit.
                if (!mSexBoyCi.isChecked()) {
                    mSexBoyCi.setChecked(true);
                    mSexGirlCi.setChecked(false);
                }
                break;
            case R.id.sex_girl:
                if (!mSexGirlCi.isChecked()) {
                    mSexGirlCi.setChecked(true);
                    mSexBoyCi.setChecked(false);
                }
                break;
            case R.id.del1:
                // Mirrors the first slot's delete for the second slot: the third slot's add button
                // is shown when that slot is visible, otherwise the first slot's.
                isChild1Show = false;
                showOrHideView(false, mChildRl1);
                mShowChildNum--;
                L.e("==mShowChildNum == " +  mShowChildNum);
                if (isChild2Show) {
                    showOrHideView(true, mAddChild2Iv);
                } else {
                    showOrHideView(true, mAddChildIv);
                }
                showAllDelete();
                break;
            case R.id.add_child1:
                // Fills a free slot: the first slot if it is hidden, otherwise the third. Example:
                // slots one and two are shown with count 2. The tap raises the count to 3; slot
                // one is visible, so slot three opens, and the count of 3 then hides every add
                // button.
                mShowChildNum++;
                L.e("==mShowChildNum == " + mShowChildNum);
                if (!isChildShow) {
                    isChildShow = true;
                    showOrHideView(true, mChildRl);
                } else {
                    isChild2Show = true;
                    showOrHideView(true, mChildRl2);
                    if (mShowChildNum < 3) {
                        showOrHideView(true, mAddChild2Iv);
                        showOrHideView(false, mAddChildIv);
                        showOrHideView(false, mAddChild1Iv);
                    }
                }

                if (mShowChildNum == 3) {
                    hideAllAddChild();
                }

                showAllDelete();
                break;
            case R.id.baby_birth1:
                // The second and third slots use their own pickers, so each birth field keeps its
                // own date.
                mPickerTime1.show();
                break;
            case R.id.sex_boy1:
                if (!mSexBoy1Ci.isChecked()) {
                    mSexBoy1Ci.setChecked(true);
                    mSexGirl1Ci.setChecked(false);
                }
                break;
            case R.id.sex_girl1:
                if (!mSexGirl1Ci.isChecked()) {
                    mSexGirl1Ci.setChecked(true);
                    mSexBoy1Ci.setChecked(false);
                }
                break;
            case R.id.del2:
                // Mirrors the other deletes: the second slot's add button is shown when that slot
                // is visible, otherwise the first slot's.
                isChild2Show = false;
                showOrHideView(false, mChildRl2);
                mShowChildNum--;
                L.e("==mShowChildNum == " + mShowChildNum);
                if (isChild1Show) {
                    showOrHideView(true, mAddChild1Iv);
                } else {
                    showOrHideView(true, mAddChildIv);
                }
                showAllDelete();
                break;
            case R.id.add_child2:
                // Opens the first slot if it is hidden, otherwise the second if that is hidden.
                // Below three children, add2 stays as the only add button; at three, every add
                // button is hidden.
                mShowChildNum++;
                L.e("==mShowChildNum == " + mShowChildNum);
                if (!isChildShow) {
                    isChildShow = true;
                    showOrHideView(true, mChildRl);
                } else {
                    if (!isChild1Show) {
                        isChild1Show = true;
                        showOrHideView(true, mChildRl1);
                    }
                }
                if (mShowChildNum < 3) {
                    showOrHideView(true, mAddChild2Iv);
                    showOrHideView(false, mAddChildIv);
                    showOrHideView(false, mAddChild1Iv);
                } else {
                    hideAllAddChild();
                }
                showAllDelete();
                break;
            case R.id.baby_birth2:
                mPickerTime2.show();
                break;
            case R.id.sex_boy2:
                // Radio logic for the third child's sex.
                if (!mSexBoy2Ci.isChecked()) {
                    mSexBoy2Ci.setChecked(true);
                    mSexGirl2Ci.setChecked(false);
                }
                break;
            case R.id.sex_girl2:
                if (!mSexGirl2Ci.isChecked()) {
                    mSexGirl2Ci.setChecked(true);
                    mSexBoy2Ci.setChecked(false);
                }
                break;
        }
    }

    private void setView() {
        // Copies mUser into the form and rebuilds the child-slot flags, count and buttons from it;
        // Glide loads the avatar with full disk caching.
        Glide.with(context).load(mUser.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mAvatarIv);
        mNickNameEt.setText(mUser.getNickName());

        // Sex 1 checks father; any other value checks mother.
        if (mUser.getSex() == 1) {
            mFatherCi.setChecked(true);
            mMotherCi.setChecked(false);
        } else {
            mFatherCi.setChecked(false);
            mMotherCi.setChecked(true);
        }

        // The address row shows the user's stored icon and "country city" text until a picker
        // selection replaces them.
        Glide.with(context).load(mUser.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mAddressIv);
        mOccupationEt.setText(mUser.getOccupation());

        L.e("========mUser.getCountryName()=======" + mUser.getCountryName());

        String name = mUser.getCountryName() + " " + mUser.getCityName();
        mAddressTv.setText(name);

        // A child slot is shown only when its birthday is non-empty. showNum counts those slots
        // and becomes mShowChildNum.
        int showNum = 0;
        if (TextUtils.isEmpty(mUser.getBabyBirthday())) {
            mChildRl.setVisibility(View.GONE);
            isChildShow = false;
        } else {
            isChildShow = true;
            showNum++;
            mChildRl.setVisibility(View.VISIBLE);
            mBabyBirthTv.setText(mUser.getBabyBirthday());
            // Baby sex 1 checks boy; any other value checks girl. The same rule holds for the
            // other two slots.
            if (mUser.getBabySex() == 1) {
                mSexBoyCi.setChecked(true);
                mSexGirlCi.setChecked(false);
            } else {
                mSexBoyCi.setChecked(false);
                mSexGirlCi.setChecked(true);
            }
            mBabyNicknameEt.setText(mUser.getBabyNickName());
        }

        if (TextUtils.isEmpty(mUser.getBaby2Birthday())) {
            isChild1Show = false;
            mChildRl1.setVisibility(View.GONE);
        } else {
            isChild1Show = true;
            showNum++;
            mChildRl1.setVisibility(View.VISIBLE);
            mBabyBirth1Tv.setText(mUser.getBaby2Birthday());
            if (mUser.getBaby2Sex() == 1) {
                mSexBoy1Ci.setChecked(true);
                mSexGirl1Ci.setChecked(false);
            } else {
                mSexBoy1Ci.setChecked(false);
                mSexGirl1Ci.setChecked(true);
            }
            mBabyNicknameEt1.setText(mUser.getBaby2NickName());
        }

        if (TextUtils.isEmpty(mUser.getBaby3Birthday())) {
            isChild2Show = false;
            mChildRl2.setVisibility(View.GONE);
        } else {
            isChild2Show = true;
            showNum++;
            mChildRl2.setVisibility(View.VISIBLE);
            mBabyBirth2Tv.setText(mUser.getBaby3Birthday());
            if (mUser.getBaby3Sex() == 1) {
                mSexBoy2Ci.setChecked(true);
                mSexGirl2Ci.setChecked(false);
            } else {
                mSexBoy2Ci.setChecked(false);
                mSexGirl2Ci.setChecked(true);
            }
            mBabyNicknameEt2.setText(mUser.getBaby3NickName());
        }

        // Chooses the add button from the set of visible slots. Example: the first and third slots
        // are filled, so showNum is 2; the second pair test hides add0 and shows add2. With
        // showNum 0, no add button is changed here.
        mShowChildNum = showNum;
        if (showNum == 3) {
            hideAllAddChild();
        } else if (showNum == 2) {
            if (isChildShow && isChild1Show) {
                showOrHideView(false, mAddChildIv);
                showOrHideView(true, mAddChild1Iv);
            }

            if (isChildShow && isChild2Show) {
                showOrHideView(false, mAddChildIv);
                showOrHideView(true, mAddChild2Iv);
            }

            if (isChild1Show && isChild2Show) {
                showOrHideView(false, mAddChild1Iv);
                showOrHideView(true, mAddChild2Iv);
            }

        } else if (showNum == 1) {
            // With one child, the add button of that child's own slot serves as the add button.
            if (isChildShow) {
                showOrHideView(true, mAddChildIv);
            }
            if (isChild1Show) {
                showOrHideView(true, mAddChild1Iv);
            }
            if (isChild2Show) {
                showOrHideView(true, mAddChild2Iv);
            }
        }

        // With showNum 1, every delete button is hidden so the single child cannot be removed.
        showAllDelete();
        mFeedbackEt.setText(mUser.getIntruction());
    }

    private void checkSubmit() {
        // Reads every field first, then validates; only the text fields for the parent are
        // trimmed, and the baby nicknames are sent as typed.
        String nickName = mNickNameEt.getText().toString().trim();
        int sex;
        if (mFatherCi.isChecked()) {
            sex = 1;
        } else {
            sex = 0;
        }

        String mOccupation = mOccupationEt.getText().toString().trim();

        String fromCity;
        // The picked city wins; otherwise the stored city id is sent again. Either id must be a
        // numeric string, because Integer.parseInt below throws otherwise.
        if (mCurrentCity == null) {
            fromCity = mUser.getCityId();
        } else {
            fromCity = mCurrentCity.getId();
        }
        String babyBirth = mBabyBirthTv.getText().toString();

        int babySex;
        if (mSexBoyCi.isChecked()) {
            babySex = 1;
        } else {
            babySex = 0;
        }
        String babyNickName = mBabyNicknameEt.getText().toString();


        String babyBirth1 = mBabyBirth1Tv.getText().toString();

        int babySex1;
        if (mSexBoy1Ci.isChecked()) {
            babySex1 = 1;
        } else {
            babySex1 = 0;
        }
        String babyNickName1 = mBabyNicknameEt1.getText().toString();

        String babyBirth2 = mBabyBirth2Tv.getText().toString();

        int babySex2;
        if (mSexBoy2Ci.isChecked()) {
            babySex2 = 1;
        } else {
            babySex2 = 0;
        }
        String babyNickName2 = mBabyNicknameEt2.getText().toString();

        String desc = mFeedbackEt.getText().toString().trim();

        // Checks run in order: nickname, occupation, then address text. The first failure only
        // toasts, and nothing is sent.
        if (TextUtils.isEmpty(nickName)) {
            T.shortT(context, "请输入您的昵称！");
        } else if (TextUtils.isEmpty(mOccupation)) {
            T.shortT(context, "请输入您的职业！");
        } else if (TextUtils.isEmpty(mAddressTv.getText().toString())) {
            T.shortT(context, "请选择您的所在地！");
        } else {
            // A fresh User is built instead of changing mUser, so hidden child slots leave their
            // baby fields unset in the request.
            User user = new User();
            user.setNickName(nickName);
            user.setSex(sex);
            user.setOccupation(mOccupation);
            user.setFromCity(Integer.parseInt(fromCity));
            if (isChildShow) {
                user.setBabyBirthday(babyBirth);
                user.setBabySex(babySex);
                user.setBabyNickName(babyNickName);
            }
            if (isChild1Show) {
                user.setBaby2Birthday(babyBirth1);
                user.setBaby2Sex(babySex1);
                user.setBaby2NickName(babyNickName1);
            }
            if (isChild2Show) {
                user.setBaby3Birthday(babyBirth2);
                user.setBaby3Sex(babySex2);
                user.setBaby3NickName(babyNickName2);
            }
            user.setIntruction(desc);
            doEdit(user);
        }
    }

    private void doEdit(User user) {
        // Saves the profile first. On status 0 it either chains uploadAvatar with the loading
        // dialog still up, or closes the screen. A non-zero status or an error shows the message
        // and dismisses the dialog so the user can try again.
        HttpApi.editUser(context, user, new CallBack<cn.mars.framework.net.util.Response>() {
            @Override
            public void onError(Call call, Exception e, String message) {
                T.shortT(context, message);
                L.e("");
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(cn.mars.framework.net.util.Response response) {
                if (response.getStatus() == 0) {
                    if (!TextUtils.isEmpty(mAvatarPath)) {
                        uploadAvatar();
                    } else {
                        finish();
                    }
                } else {
                    T.shortT(context, response.getMessage());
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onBefore(Request request) {
                showLoadingDialog();
            }
        });
    }

    private void uploadAvatar() {
        // Uploads the cropped file at mAvatarPath. This runs only after a successful edit, so the
        // profile stays saved even when the upload fails and the screen stays open.
        File file = new File(mAvatarPath);

        HttpApi.updateAvatar(context, file, new CallBack<cn.mars.framework.net.util.Response>() {

            @Override
            public void onError(Call call, Exception e, String message) {
                T.shortT(context, message);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(cn.mars.framework.net.util.Response response) {
                // Success also toasts the server's message before closing.
                if (response.getStatus() == 0) {
                    T.shortT(context, response.getMessage());
                    finish();
                } else {
                    T.shortT(context, response.getMessage());
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onBefore(Request request) {
                showLoadingDialog();
            }
        });

    }

    private void getPhoto() {
        // Offers camera or gallery through PhotoDialog; both routes come back through
        // onActivityResult into startUcrop.
        final PhotoDialog dialog = new PhotoDialog();
        dialog.setListener(new PhotoDialog.PhotoDialogListener() {
            @Override
            public void onCameraClick() {
                getImageFromCamera();
                dialog.dismiss();
            }

            @Override
            public void onGalleryClick() {
                // The gallery route also sets mImgDir, because startUcrop writes the crop output
                // into that folder.
                mImgDir = Environment.getExternalStorageDirectory().toString()
                        + "/DCIM/Camera/";
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 创建一个file对象用于存放图片
                    File dir = new File(mImgDir);
                    if (!dir.exists())
                        dir.mkdirs(); // 创建文件夹
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "选择图片"),
                        REQUEST_CODE_CAPTURE_GALLERY);
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager().beginTransaction(), RegisterStep3Activity.class.getSimpleName());
    }

    protected void getImageFromCamera() {
        // The camera route needs mounted external storage; otherwise it only shows a toast.
        mImgDir = Environment.getExternalStorageDirectory().toString()
                + "/DCIM/Camera/";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 创建一个file对象用于存放图片
            File dir = new File(mImgDir);
            if (!dir.exists())
                dir.mkdirs(); // 创建文件夹
            // 开启系统拍照的Activity
            Intent getImageByCamera = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            // The file name is the current time in milliseconds plus .jpeg. It is kept in
            // currentImageName so onActivityResult can find the photo, which the camera writes to
            // the EXTRA_OUTPUT uri.
            currentImageName = new Date().getTime() + ".jpeg";

            File f = new File(dir, currentImageName);

            Uri u = Uri.fromFile(f);
            L.d("mImgDir u  =" + u);
            getImageByCamera.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
        } else {
            T.shortT(context, "请确认已经插入SD卡");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Separate checks, each gated by its own request code, so camera and gallery results both
        // feed startUcrop and the crop result is handled last.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            File f = new File(mImgDir + "/" + currentImageName);
            Uri u = null;
            try {
                // insertImage copies the file into the media store and returns a content URI
                // string, and cropping starts from that URI rather than the raw file; when the
                // media store refuses the copy (null), the file itself is cropped. If the file is
                // not there, FileNotFoundException is caught and cropping never starts.
                String inserted = MediaStore.Images.Media.insertImage(
                        getContentResolver(), f.getAbsolutePath(), null, null);
                u = inserted != null ? Uri.parse(inserted) : Uri.fromFile(f);
                startUcrop(u);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAPTURE_GALLERY) {
            // The gallery result carries a uri, which goes straight to cropping.
            Uri uri = data.getData();
            // 选择了图片，在此处理
            startUcrop(uri);
        }

        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The cropped path is kept for upload on submit; for now only the preview image
            // changes.
            final Uri resultUri = UCrop.getOutput(data);
            mAvatarPath = resultUri.getPath();
            Glide.with(context).load(resultUri.toString()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mAvatarIv);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
            T.shortT(context, "出错了，请重试");
        }
    }

    public void startUcrop(Uri sourceUri) {
        // Crops to a 1:1 square of at most 400 by 400 pixels, saved as JPEG at quality 90 into a
        // new time-named file in mImgDir. The result comes back to onActivityResult under
        // UCrop.REQUEST_CROP.
        String imgName = new Date().getTime() + ".jpeg";
        Uri destinationUri = Uri.fromFile(new File(mImgDir, imgName));
        // 裁剪后保存到文件中
        UCrop uCrop = UCrop.of(sourceUri, destinationUri);
        uCrop = uCrop.withAspectRatio(1, 1);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        uCrop.withOptions(options);
        uCrop.withMaxResultSize(400, 400);
        uCrop.start(this);
    }

    private void getCountryFromServer() {
        // The loading dialog is shown before the request and dismissed on error, or in fillData
        // after a response.
        HttpApi.getAddress(context, new CallBack<ListRespose<Country>>() {
            @Override
            public void onError(Call call, Exception e, String message) {
                T.shortT(context, message);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(ListRespose<Country> response) {
                fillData(response);
            }

            @Override
            public void onBefore(Request request) {
                showLoadingDialog();
            }
        });
    }

    private void fillData(ListRespose<Country> response) {
        // Builds lists that line up by country index (picker countries, city-name lists and City
        // objects), so the select listener can map wheel positions back to objects.
        mCountryList = response.getList();
        provinceBeans = new ArrayList<ProvinceBean>();
        mCities = new ArrayList<ArrayList<City>>();
        for (int i = 0; i < mCountryList.size(); i++) {
            Country country = mCountryList.get(i);
            // Country ids must be numeric strings for Integer.parseInt.
            ProvinceBean pb = new ProvinceBean(Integer.parseInt(country.getId()), country.getCountryName(), "", "");
            provinceBeans.add(pb);
            ArrayList<City> cities = mCountryList.get(i).getCities();
            ArrayList<String> cityNames = new ArrayList<>();
            for (City city : cities) {
                cityNames.add(city.getCityName());
            }
            // mCityList is appended to, not replaced; process created it empty.
            mCityList.add(cityNames);
            mCities.add(cities);
        }

        mPvOptionsOp.setPicker(provinceBeans, mCityList, true);
        mPvOptionsOp.setTitle("所在地");
        mPvOptionsOp.setCyclic(false, false, false);
        // Both wheels start at index 1.
        mPvOptionsOp.setSelectOptions(1, 1);
        mPvOptionsOp.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Example: options1 2 and option2 0 pick the third country and its first city.
                // mCurrentCity then replaces the stored city id on submit.
                mCurrentCountry = mCountryList.get(options1);
                mCurrentCity = mCities.get(options1).get(option2);
                Glide.with(context).load(mCurrentCountry.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mAddressIv);
                mAddressTv.setText(mCurrentCountry.getCountryName() + " " + mCurrentCity.getCityName());
            }
        });

        // The picker opens right after loading, so the first address tap ends with the picker
        // showing, just like later taps.
        dismissLoadingDialog();
        mPvOptionsOp.show();
    }

    private void showAllDelete() {
        // Delete buttons appear only while removing one still leaves a child. At count 1 all are
        // hidden; at any other count, including 0, all three are shown.
        if (mShowChildNum == 1) {
            showOrHideView(false, mBabyAreadelIv);
            showOrHideView(false, mBabyAreadel1Iv);
            showOrHideView(false, mBabyAreadel2Iv);
        } else {
            showOrHideView(true, mBabyAreadelIv);
            showOrHideView(true, mBabyAreadel1Iv);
            showOrHideView(true, mBabyAreadel2Iv);
        }
    }

    private void hideAllAddChild() {
        // Used once all three slots are filled.
        showOrHideView(false, mAddChildIv);
        showOrHideView(false, mAddChild1Iv);
        showOrHideView(false, mAddChild2Iv);
    }

    /**
     * Hidden views use GONE, so they also give up their layout space.
     */
    private void showOrHideView(boolean show, View view) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private class MaxLengthWatcher implements TextWatcher {

        public MaxLengthWatcher() {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the field directly rather than s and shows 200 minus its length. Example: a
            // paste reaching 205 characters with the cursor at 205 gives remain -5, so a toast
            // appears, the text is cut to 200, and the cursor is clamped from 205 to 200.
            Editable editable = mFeedbackEt.getText();
            int len = editable.length();
            int remain = MAX_TEXT_NUM - len;
            if ((remain) >= 0) {
                mNumTv.setText("" + remain);
            } else {
                T.shortT(context, "内容不能超过200字");
            }
            if (len > MAX_TEXT_NUM) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, MAX_TEXT_NUM);
                // setText calls onTextChanged again with exactly 200 characters, so the counter
                // then shows 0 and no further cut happens.
                mFeedbackEt.setText(newStr);
                editable = mFeedbackEt.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    @Override
    protected void onPause() {
        // Forwards pause and resume to StatisticsUtil after the framework callbacks.
        super.onPause();
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this);
    }
}
