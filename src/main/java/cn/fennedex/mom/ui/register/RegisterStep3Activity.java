/*
 * Collects a new account's profile (parent nickname, role, occupation, location, an introduction,
 * up to three children and an optional avatar) and registers it. The phone and password arrive as
 * intent extras in process, and onClick dispatches every tap to toggle child slots, flip paired
 * check views or open pickers. Location comes from a country and city list fetched once from the
 * server and shown in an OptionsPickerView. The avatar comes from the camera or gallery through a
 * square UCrop crop whose output path is kept in mAvatarPath. Submitting validates the fields,
 * builds a User and calls registUser, then uploadAvatar, and finally opens MainActivity.
 */
package cn.fennedex.mom.ui.register;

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
import android.widget.Toast;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.net.util.Response;
import cn.mars.framework.utils.DateUtil;
import cn.mars.framework.utils.L;
import cn.mars.framework.utils.PreferencesUtil;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.config.UserConfig;
import cn.fennedex.mom.model.City;
import cn.fennedex.mom.model.Country;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.ProvinceBean;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.MainActivity;
import cn.fennedex.mom.ui.base.AppBaseActivity;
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
 * Acts as the single click listener for all its tappable views, so onClick tells them apart by
 * view id.
 */
public class RegisterStep3Activity extends AppBaseActivity implements
		View.OnClickListener {

	public static final String EXTRA_PHONE = "extra_phone";
	public static final String EXTRA_PASSWORD = "extra_password";
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the camera and
	 * gallery results apart by them, so neither may equal UCrop.REQUEST_CROP.
	 */
	public static final int REQUEST_CODE_CAPTURE_CAMEIA = 9527;
	public static final int REQUEST_CODE_CAPTURE_GALLERY = 9528;
	private ImageView mBabyAreadelIv;
	private ImageView mBabyAreadel1Iv;
	private ImageView mBabyAreadel2Iv;
	private ImageView mAddChildIv;
	private ImageView mAddChild1Iv;
	private ImageView mAddChild2Iv;
	private RelativeLayout mChildRl;
	private RelativeLayout mChildRl1;
	private RelativeLayout mChildRl2;
	/**
	 * Visibility flags of the three child slots (child, child1, child2), with only the first shown
	 * at start. checkSubmit copies a slot's baby fields into the User only while its flag is true.
	 */
	private boolean isChildShow = true;
	private boolean isChild1Show = false;
	private boolean isChild2Show = false;
	private TextView mNumTv;
	/**
	 * Count of visible child slots, raised by each add handler and lowered by each delete handler.
	 * At 1, showAllDelete hides every delete icon, and at 3 the add icons are hidden.
	 */
	private int mShowChildNum = 1;
	private PreferencesUtil mUtil;
	private TextView mBabyBirthTv;
	private CustomTimePickerView mPickerTime;
	private TextView mBabyBirth1Tv;
	private CustomTimePickerView mPickerTime1;
	private TextView mBabyBirth2Tv;
	private CustomTimePickerView mPickerTime2;
	private EditText mNickNameEt;
	private OptionsPickerView mPvOptionsOp;
	private TextView mAddressTv;
	private LinearLayout mAddressLl;
	/**
	 * mCountryList, mCities and mCityList are index-parallel: entry i of each belongs to the same
	 * country, so picker positions index straight back into them. An empty mCountryList means the
	 * list has not been loaded yet.
	 */
	private ArrayList<Country> mCountryList;
	private ArrayList<ArrayList<City>> mCities;
	private Country mCurrentCountry;
	private City mCurrentCity;
	private ArrayList<ArrayList<String>> mCityList;
	private ArrayList<ProvinceBean> provinceBeans;
	private ImageView mAddressIv;
	private Button mSubmitBtn;
	private EditText mBabyNicknameEt;
	private EditText mBabyNicknameEt1;
	private EditText mBabyNicknameEt2;
	private CheckableImageView mSexBoyCi;
	private CheckableImageView mSexGirlCi;

	private CheckableImageView mSexBoy1Ci;
	private CheckableImageView mSexGirl1Ci;
	private CheckableImageView mSexBoy2Ci;
	private CheckableImageView mSexGirl2Ci;

	private EditText mFeedbackEt;
	private CheckableImageView mFatherCi;
	private CheckableImageView mMotherCi;
	private EditText mOccupationEt;
	private String mPassword;
	private String mPhone;

	/**
	 * Character limit for the introduction field, and also the starting value of the remaining
	 * count shown in mNumTv.
	 */
	private static final int MAX_TEXT_NUM = 200;
	private ImageView mAvatarIv;
	/**
	 * File path of the cropped avatar; when it is null or empty, no avatar is uploaded after
	 * registration.
	 */
	private String mAvatarPath;

	/**
	 * Keeps mFeedbackEt at no more than MAX_TEXT_NUM characters and shows how many remain.
	 */
	private class MaxLengthWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the field itself rather than s, so len is the length of the whole current
			// text.
			Editable editable = mFeedbackEt.getText();
			int len = editable.length();
			if (MAX_TEXT_NUM - len >= 0) {
				mNumTv.setText("" + (MAX_TEXT_NUM - len));
			} else {
				T.shortT(context, "内容不能超过" + MAX_TEXT_NUM + "字");
			}

			// Example: pasting until the text is 205 characters long shows a toast, cuts the text
			// to its first 200 and keeps the cursor at 200 at most. The setText call re-enters
			// this watcher with 200 characters, which sets the counter to 0.
			if (len > MAX_TEXT_NUM) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String newStr = editable.toString().substring(0, MAX_TEXT_NUM);
				mFeedbackEt.setText(newStr);
				editable = mFeedbackEt.getText();

				// 新字符串的长度
				int newLen = editable.length();
				// Clamps the old cursor end so that setSelection is never given an index past the
				// shortened text.
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.register_3_activity;
	}

	/**
	 * Binds every view and sets the default choices: mother as the parent role and boy in each
	 * child slot. The three date pickers and the options picker are created here but configured in
	 * process and fillData.
	 */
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
		mNickNameEt = (EditText) findViewById(R.id.nickname);
		mAddressTv = (TextView) findViewById(R.id.address_desc);
		mAddressLl = (LinearLayout) findViewById(R.id.address_layout);
		mAddressIv = (ImageView) findViewById(R.id.address_icon);

		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mBabyNicknameEt = (EditText) findViewById(R.id.baby_nickname);
		mBabyNicknameEt1 = (EditText) findViewById(R.id.baby_nickname1);
		mBabyNicknameEt2 = (EditText) findViewById(R.id.baby_nickname2);

		mFeedbackEt = (EditText) findViewById(R.id.feedback_message);

		mFatherCi = (CheckableImageView) findViewById(R.id.father);
		mMotherCi = (CheckableImageView) findViewById(R.id.mother);
		mMotherCi.setChecked(true);

		mSexBoyCi = (CheckableImageView) findViewById(R.id.sex_boy);
		mSexGirlCi = (CheckableImageView) findViewById(R.id.sex_girl);
		mSexBoyCi.setChecked(true);

		mSexBoy1Ci = (CheckableImageView) findViewById(R.id.sex_boy1);
		mSexGirl1Ci = (CheckableImageView) findViewById(R.id.sex_girl1);
		mSexBoy1Ci.setChecked(true);

		mSexBoy2Ci = (CheckableImageView) findViewById(R.id.sex_boy2);
		mSexGirl2Ci = (CheckableImageView) findViewById(R.id.sex_girl2);
		mSexBoy2Ci.setChecked(true);

		mOccupationEt = (EditText) findViewById(R.id.occupation);
		mAvatarIv = (ImageView) findViewById(R.id.avatar);
		mPickerTime = new CustomTimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
		mPickerTime1 = new CustomTimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
		mPickerTime2 = new CustomTimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
		mPvOptionsOp = new OptionsPickerView(context);
	}

	/**
	 * Needs initPageView to have run first, since it dereferences the views bound there.
	 */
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
		// Each picker writes its chosen date as yyyy-MM-dd into its own slot's birth text, which
		// checkSubmit later reads as the birthday string.
		mPickerTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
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
		// getStringExtra returns null when an extra is absent; both values are passed into the
		// User unchanged.
		mPassword = getIntent().getStringExtra(EXTRA_PASSWORD);
		mPhone = getIntent().getStringExtra(EXTRA_PHONE);

		// Each date picker opens on today and cannot be dismissed by tapping outside it.
		mPickerTime.setTime(new Date());
		mPickerTime.setCancelable(false);
		mPickerTime1.setTime(new Date());
		mPickerTime1.setCancelable(false);
		mPickerTime2.setTime(new Date());
		mPickerTime2.setCancelable(false);

		// Starting with an empty list makes the first tap on the address row fetch the list from
		// the server.
		mCountryList = new ArrayList<Country>();
		mCityList = new ArrayList<ArrayList<String>>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Deleting a slot hides it and shows an add icon that can refill a hidden slot: the slot-2
		// add icon if that slot is visible, otherwise the slot-1 one.
		case R.id.del:
			isChildShow = false;
			showOrHideView(false, mChildRl);
			mShowChildNum--;
			L.e("==mShowChildNum" + " == " + mShowChildNum);
			if (isChild2Show) {
				showOrHideView(true, mAddChild2Iv);
			} else {
				showOrHideView(true, mAddChild1Iv);
			}
			showAllDelete();
			break;
		case R.id.del1:
			isChild1Show = false;
			showOrHideView(false, mChildRl1);
			mShowChildNum--;
			L.e("==mShowChildNum" + " == " + mShowChildNum);
			if (isChild2Show) {
				showOrHideView(true, mAddChild2Iv);
			} else {
				showOrHideView(true, mAddChildIv);
			}
			showAllDelete();
			break;
		case R.id.del2:
			isChild2Show = false;
			showOrHideView(false, mChildRl2);
			mShowChildNum--;
			L.e("==mShowChildNum" + " == " + mShowChildNum);
			if (isChild1Show) {
				showOrHideView(true, mAddChild1Iv);
			} else {
				showOrHideView(true, mAddChildIv);
			}
			showAllDelete();
			break;
		// Adds slot 1. Example from the start state: the count goes from 1 to 2, slot 1 appears,
		// add_child1 replaces add_child, and showAllDelete reveals the delete icons.
		case R.id.add_child:
			isChild1Show = true;
			mShowChildNum++;
			L.e("==mShowChildNum" + " == " + mShowChildNum);
			showOrHideView(true, mChildRl1);
			showOrHideView(true, mAddChild1Iv);
			showOrHideView(false, mAddChildIv);
			showAllDelete();
			break;
		// Refills slot 0 if it was deleted, otherwise opens slot 2; reaching a count of 3 hides
		// every add icon. Example: with slots 0 and 1 shown (count 2), a tap makes the count 3,
		// shows slot 2 and hides all add icons.
		case R.id.add_child1:
			mShowChildNum++;
			L.e("==mShowChildNum" + " == " + mShowChildNum);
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
		// Refills the first hidden slot among 0 and 1. Below 3 slots only add_child2 stays
		// visible, and at 3 all add icons are hidden.
		case R.id.add_child2:
			mShowChildNum++;
			L.e("==mShowChildNum" + " == " + mShowChildNum);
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
		case R.id.baby_birth:
			mPickerTime.show();
			break;
		case R.id.baby_birth1:
			mPickerTime1.show();
			break;
		case R.id.baby_birth2:
			mPickerTime2.show();
			break;
		// Father and mother work as a pair: tapping the checked one does nothing, and tapping the
		// other checks it and unchecks its partner.
		case R.id.father:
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
		// The same pairing applies to the boy and girl views of each child slot.
		case R.id.sex_boy:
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
		case R.id.sex_boy2:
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
		case R.id.avatar:
			getPhoto();
			break;
		// Uses the cached list if there is one; otherwise fillData shows the picker once the fetch
		// returns.
		case R.id.address_layout:
			if (mCountryList.size() == 0) {
				getCountryFromServer();
			} else {
				mPvOptionsOp.show();
			}
			break;
		case R.id.submit_btn:
			checkSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads every field first, then validates nickname, occupation and address in that order,
	 * stopping at the first empty one with a toast. Baby fields are not validated.
	 */
	private void checkSubmit() {
		String nickName = mNickNameEt.getText().toString().trim();
		int sex;
		// The parent role maps to 1 for father and 0 otherwise; each baby's sex maps to 1 for boy
		// and 0 otherwise.
		if (mFatherCi.isChecked()) {
			sex = 1;
		} else {
			sex = 0;
		}

		String mOccupation = mOccupationEt.getText().toString().trim();
		// Stays "0" unless a city was chosen in the location picker, so parseInt below gets either
		// "0" or that city's id.
		String fromCity = "0";
		if (mCurrentCity != null) {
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

		if (TextUtils.isEmpty(nickName)) {
			T.shortT(context, "请输入您的昵称！");
			return;
		}
		if (TextUtils.isEmpty(mOccupation)) {
			T.shortT(context, "请输入您的职业！");
			return;
		}

		if (TextUtils.isEmpty(mAddressTv.getText().toString())) {
			T.shortT(context, "请选择您的所在地！");
			return;
		}

		final User user = new User();
		user.setNickName(nickName);
		user.setSex(sex);
		user.setOccupation(mOccupation);
		user.setFromCity(Integer.parseInt(fromCity));
		// Hidden slots leave their baby fields on the User unset. For example, with slots 0 and 2
		// shown, only the baby and baby3 fields are filled.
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
		// The password fills both the password and the confirmation, and the nickname also serves
		// as the user name.
		user.setPassword(mPassword);
		user.setConfirmPassword(mPassword);
		user.setPhoneNum(mPhone);
		user.setUserName(nickName);
		doRegister(user);

	}

	/**
	 * On status 0 the token returned in data is stored on the user, and the user is saved before
	 * the avatar upload. Any other status closes the loading dialog and shows the server's message.
	 */
	private void doRegister(final User user) {
		HttpApi.registUser(context, user, new CallBack<Response>() {
			@Override
			public void onError(Call call, Exception e, String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				dismissLoadingDialog();
			}

			@Override
			public void onResponse(Response response) {
				L.e("=======response=======" + response);
				if (response.getStatus() == 0) {
					// The token is put on the user before saveUser, so the stored user includes
					// it.
					user.setToken(response.getData());
					UserConfig.getInstance().saveUser(user);
					uploadAvatar();
				} else {
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
					dismissLoadingDialog();
				}
			}

			@Override
			public void onBefore(Request request) {
				showLoadingDialog();
			}
		});
	}

	/**
	 * With no cropped avatar it goes straight to MainActivity with req_index 4. Otherwise that
	 * navigation happens once the upload ends: after a failed upload it goes on without the
	 * avatar, since the account exists already and the profile screen can set one later.
	 */
	private void uploadAvatar() {
		if (TextUtils.isEmpty(mAvatarPath)) {
			Intent intent = new Intent();
			intent.putExtra(MainActivity.REQUEST_INDEX, 4);
			intent.setClass(RegisterStep3Activity.this, MainActivity.class);
			startActivity(intent);
			T.shortT(context, "注册成功");
			RegisterStep3Activity.this.finish();
		} else {
			File file = new File(mAvatarPath);
			HttpApi.updateAvatar(context, file, new CallBack<Response>() {
				@Override
				public void onError(Call call, Exception e, String msg) {
					dismissLoadingDialog();
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					// Clearing the path makes the recursive call take the no-avatar branch, so it
					// navigates once and stops.
					mAvatarPath = null;
					uploadAvatar();
				}

				@Override
				public void onResponse(Response response) {
					if (response.getStatus() == 0) {
						Intent intent = new Intent();
						intent.putExtra(MainActivity.REQUEST_INDEX, 4);
						intent.setClass(RegisterStep3Activity.this,
								MainActivity.class);
						startActivity(intent);
						T.shortT(context, "注册成功");
						RegisterStep3Activity.this.finish();
					} else {
						dismissLoadingDialog();
						Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
						mAvatarPath = null;
						uploadAvatar();
					}
				}

				@Override
				public void onBefore(Request request) {
					showLoadingDialog();
				}

			});
		}
	}

	/**
	 * Offers gallery or camera through PhotoDialog. Each choice starts an activity whose result
	 * arrives in onActivityResult, and then closes the dialog.
	 */
	private void getPhoto() {
		final PhotoDialog dialog = new PhotoDialog();
		dialog.setListener(new PhotoDialog.PhotoDialogListener() {
			@Override
			public void onGalleryClick() {
				// mImgDir is set here as well because startUcrop writes the cropped file into it;
				// without this it would still hold its empty initial value.
				mImgDir = Environment.getExternalStorageDirectory().toString()
						+ "/DCIM/Camera/";
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File dir = new File(mImgDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}
				}
				Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
				intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
				intentFromGallery.setType("image/*"); // 设置文件类型
				startActivityForResult(
						Intent.createChooser(intentFromGallery, "选择图片"),
						REQUEST_CODE_CAPTURE_GALLERY);
				dialog.dismiss();
			}

			@Override
			public void onCameraClick() {
				getImageFromCamera();
				dialog.dismiss();
			}
		});
		dialog.show(getSupportFragmentManager().beginTransaction(),
				RegisterStep3Activity.class.getSimpleName());
	}

	/**
	 * Name and folder of the pending camera photo. Because the capture writes to the EXTRA_OUTPUT
	 * file, onActivityResult rebuilds the file path from these fields rather than from the
	 * returned data.
	 */
	String currentImageName = "";
	String mImgDir = "";

	protected void getImageFromCamera() {
		mImgDir = Environment.getExternalStorageDirectory().toString()
				+ "/DCIM/Camera/";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(mImgDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The name is the current time in milliseconds plus .jpeg, so each capture gets a new
			// file.
			currentImageName = new Date().getTime() + ".jpeg";
			File f = new File(dir, currentImageName);
			Uri u = Uri.fromFile(f);
			L.d("mImgDir u  =" + u);
			getImageByCamera.putExtra("orientation", 0);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			// Without mounted external storage, no capture is started.
			T.shortT(context, "请确认已经插入SD卡");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.e("====requestCode "+requestCode+" ========resultCode"+resultCode);
		// Camera and gallery results both go to startUcrop, and the crop result comes back to this
		// same method under a third request code.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
			// The captured file is registered with MediaStore, and the content Uri that comes back
			// is what gets cropped; when MediaStore refuses the copy (null), the file itself is.
			File f = new File(mImgDir + "/" + currentImageName);
			Uri u;
			try {
				String inserted = MediaStore.Images.Media.insertImage(
						getContentResolver(), f.getAbsolutePath(), null, null);
				u = inserted != null ? Uri.parse(inserted) : Uri.fromFile(f);
				startUcrop(u);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				T.shortT(context, "出错了，请重试");
			}

		}
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAPTURE_GALLERY) {
			// The gallery chooser returns the picked image as a Uri in data.
			Uri uri = data.getData();
			startUcrop(uri);
		}
		// The cropped file's path becomes mAvatarPath for uploadAvatar, and the image is shown in
		// the avatar view.
		if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
			final Uri resultUri = UCrop.getOutput(data);
			mAvatarPath = resultUri.getPath();
			L.e("===mAvatarPath==" + mAvatarPath);
			Glide.with(this).load(resultUri.toString())
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(mAvatarIv);
		} else if (resultCode == UCrop.RESULT_ERROR) {
			// Reached on a crop error result whichever request produced it; the error is only
			// logged and shown as a toast.
			final Throwable cropError = UCrop.getError(data);
			L.e("cropError======" + cropError );
			T.shortT(context, "出错了，请重试");
		}
	}

	/**
	 * Crops the source to a 1:1 square, saved as JPEG at quality 90 and scaled to at most 400 by
	 * 400, in a new timestamped file in mImgDir. Example: a 3000 by 2000 photo gives a square of
	 * at most 400 by 400.
	 */
	public void startUcrop(Uri sourceUri) {
		String imgName = new Date().getTime() + ".jpeg";
		Uri destinationUri = Uri.fromFile(new File(mImgDir, imgName));
		UCrop uCrop = UCrop.of(sourceUri, destinationUri);
		uCrop = uCrop.withAspectRatio(1, 1);
		UCrop.Options options = new UCrop.Options();
		options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
		options.setCompressionQuality(90);
		// start(this) returns its result to onActivityResult with UCrop.REQUEST_CROP.
		uCrop.withOptions(options).withMaxResultSize(400, 400).start(this);
	}

	/**
	 * Fetches the countries with their cities. A success hands them to fillData, which closes the
	 * loading dialog; an error shows a toast and closes it.
	 */
	private void getCountryFromServer() {
		HttpApi.getAddress(context, new CallBack<ListRespose<Country>>() {

			@Override
			public void onError(Call call, Exception e, String msg) {
				T.shortT(context, msg);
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

	/**
	 * Turns the country list into the picker's data: one ProvinceBean per country from its numeric
	 * id and name, plus the list of its city names, keeping the index-parallel lists in step.
	 */
	private void fillData(ListRespose<Country> response) {
		mCountryList = response.getList();// 获取国家列表
		provinceBeans = new ArrayList<ProvinceBean>();
		mCities = new ArrayList<ArrayList<City>>();

		for (int i = 0; i < mCountryList.size(); i++) {// 遍历国家列表

			Country country = mCountryList.get(i);// 取得国家

			// Country ids arrive as strings and are parsed to int here.
			ProvinceBean pb = new ProvinceBean(Integer.parseInt(country.getId()),country.getCountryName(), "", "");
			provinceBeans.add(pb);// 添加国家到国家列表

			ArrayList<City> cities = mCountryList.get(i).getCities();// 取得某个国家下面的城市列表
			ArrayList<String> cityNames = new ArrayList<String>();// 某个国家下面的城市列表名称
			for (City city : cities) {
				cityNames.add(city.getCityName());
			}
			mCityList.add(cityNames);// 添加 某个国家下面的城市列表名称到 城市列表数据

			mCities.add(cities);
		}

		// The boolean links the two columns, so the city column follows the selected country.
		mPvOptionsOp.setPicker(provinceBeans, mCityList, true);
		
		mPvOptionsOp.setTitle("所在地");
		mPvOptionsOp.setCyclic(false, false, false);
		// 设置默认选中的三级项目
		mPvOptionsOp.setSelectOptions(1, 1);
		// 监听确定选择按钮
		mPvOptionsOp
				.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

					// options1 and option2 index the country and its city in the parallel lists;
					// options3 is not used with two columns.
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// 返回的分别是三个级别的选中位置
						mCurrentCountry = mCountryList.get(options1);
						mCurrentCity = mCities.get(options1).get(option2);

						Glide.with(context).load(mCurrentCountry.getIcon())
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.into(mAddressIv);
						mAddressTv.setText(mCurrentCountry.getCountryName() + " "
								+ mCurrentCity.getCityName());
					}
				});
		// Closes the dialog opened in the fetch's onBefore and opens the picker straight away.
		dismissLoadingDialog();
		mPvOptionsOp.show();
	}

	/**
	 * With one child slot left, every delete icon is hidden so the last slot cannot be removed;
	 * with two or three slots, all are shown.
	 */
	private void showAllDelete() {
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
		showOrHideView(false, mAddChildIv);
		showOrHideView(false, mAddChild1Iv);
		showOrHideView(false, mAddChild2Iv);
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so hidden slots and icons take no layout space.
	 */
	private void showOrHideView(boolean show, View view){
		if(show){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Reports pause and resume to StatisticsUtil after the superclass call.
	 */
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
