/*
 * First registration step: takes a phone number, requests an SMS code for it and checks the
 * entered code before moving to RegisterStep2Activity. Tapping the code button starts a 60-second
 * countdown on that button and sends the request; CountDownHandler drives the countdown with
 * messages one second apart. Tapping next requires both fields to be non-empty, then sends phone
 * and code to HttpApi.checkSMSCode. Only a response status of 0 opens the next step, which gets
 * the phone number under "extra_phone". mCountDown, set by startCountDown and cleared by
 * stopCountDown, gates both the countdown and new code requests.
 */
package cn.fennedex.mom.ui.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.net.util.Response;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.utils.StatisticsUtil;

import java.lang.ref.WeakReference;

import okhttp3.Call;

public class RegisterStep1Activity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Set to this in process; onClick and the network callbacks read it.
     */
    private Context mContext;
    private EditText mPhoneNumEt,mCheckCode;
    private Button mGetCodeBtn,mNextBtn;
    private String mPhoneNum,mCodeNum;
    /**
     * Stays true while the resend countdown runs, so repeated taps neither start a second
     * countdown nor send another code.
     */
    private boolean mCountDown = false;

    /**
     * Message code for countdown ticks; handleMessage also compares the count against it as the
     * value at which the countdown ends.
     */
    private static final int START_COUNT_DOWN_INDEX = 0x00;
    /**
     * Number of one-second ticks the button waits before a code can be requested again.
     */
    private static final int COUNT_DOWN_LIMIT = 60;
    private static final int COUNT_DOWN_GAP = 1000;

    private CountDownHandler mHandler;


    @Override
    protected int initPageLayoutID() {
        return R.layout.register_1_activity;
    }

    @Override
    protected void initPageView() {
        // The handler holds only a weak reference to this activity.
        mHandler = new CountDownHandler(this);
        mPhoneNumEt = (EditText) findViewById(R.id.phone_num);
        mCheckCode= (EditText) findViewById(R.id.check_code);
        mGetCodeBtn= (Button) findViewById(R.id.btn);
        mNextBtn= (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initPageViewListener() {
        mGetCodeBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        mContext=this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn:
                String phoneNum = mPhoneNumEt.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)){
                    T.shortT(mContext, "请输入手机号码");
                }else if (!mCountDown) {
                    // The countdown starts before the request, so the button stays locked for the
                    // full minute even if the request fails.
                    startCountDown();
                    getCode();
                }
                break;
            case R.id.btn_next:
                checkInput();
                break;
        }
    }

    private void checkInput() {
        // Kept in fields so the response callback in checkCode forwards the number that was
        // checked, even if the field is edited afterwards.
        mPhoneNum= mPhoneNumEt.getText().toString().trim();
        mCodeNum= mCheckCode.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNum)){
            T.shortT(mContext, "手机号不能为空！");
        }else if (TextUtils.isEmpty(mCodeNum)){
            T.shortT(mContext, "验证码不能为空！");
        }else{
            checkCode();
        }
    }

    private void checkCode() {
        HttpApi.checkSMSCode(mContext, mPhoneNum, mCodeNum, new CallBack<Response>() {
            @Override
            public void onError(Call call, Exception e, String message) {
                T.shortT(mContext, message);
            }

            @Override
            public void onResponse(Response response) {
                T.shortT(mContext, response.getMessage());
                // Any status other than 0 keeps the user on this screen after showing the server's
                // message.
                if (response.getStatus()==0){
                    Intent intent=new Intent();
                    intent.putExtra("extra_phone", mPhoneNum);
                    intent.setClass(RegisterStep1Activity.this, RegisterStep2Activity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void getCode() {
        // The number is read from the field again here, separately from mPhoneNum.
        HttpApi.sendSmsCode(mContext, mPhoneNumEt.getText().toString().trim(), new CallBack<Response>() {
            @Override
            public void onError(Call call, Exception e, String message) {
                T.shortT(mContext,message);
            }

            @Override
            public void onResponse(Response response) {
                T.shortT(mContext, response.getMessage());

            }
        });
    }

    private void startCountDown() {
        if (!mCountDown) {
            mCountDown = true;
            mGetCodeBtn.setBackgroundResource(R.color.gray_light);
            // The button shows 60 straight away. The first tick, one second later, carries 60 and
            // shows 59, so the tick carrying 1 shows 0 at 60s and the tick carrying 0 restores the
            // button at 61s.
            mGetCodeBtn.setText(mContext.getString(R.string.auth_code_wait_info, COUNT_DOWN_LIMIT));
            mGetCodeBtn.setTextColor(Color.parseColor("#a9afbc"));
            mHandler.sendMessageDelayed(mHandler.obtainMessage(START_COUNT_DOWN_INDEX, COUNT_DOWN_LIMIT), COUNT_DOWN_GAP);
        }
    }

    private void stopCountDown() {
        if (mCountDown) {
            mCountDown = false;
            mGetCodeBtn.setBackgroundResource(R.color.orange);
            mGetCodeBtn.setText(mContext.getString(R.string.get_auth_code_info));
            mGetCodeBtn.setTextColor(Color.parseColor("#FFFFFF"));
            // Drops any queued tick so it cannot overwrite the restored label.
            mHandler.removeMessages(START_COUNT_DOWN_INDEX);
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

    /**
     * Being static with a WeakReference, the handler does not keep the activity alive while ticks
     * are queued, and a tick that arrives after the activity is collected is ignored.
     */
    private static class CountDownHandler extends Handler {
        WeakReference<RegisterStep1Activity> mActivityReference;

        public CountDownHandler(RegisterStep1Activity activity) {
            mActivityReference = new WeakReference<RegisterStep1Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            RegisterStep1Activity activity = mActivityReference.get();

            if (null != activity) {
                switch (msg.what) {
                    case START_COUNT_DOWN_INDEX:
                        // obtainMessage boxed the count as an Integer, and this cast unboxes it.
                        int currentCount = (int) msg.obj;
                        if (currentCount <= START_COUNT_DOWN_INDEX)
                            activity.stopCountDown();
                        else {
                            currentCount--;
                            activity.mGetCodeBtn.setText(activity.mContext.getString(R.string.auth_code_wait_info, currentCount));
                            // Each tick schedules the next with the lowered count until it reaches
                            // zero.
                            sendMessageDelayed(obtainMessage(START_COUNT_DOWN_INDEX, currentCount), COUNT_DOWN_GAP);
                        }
                        break;
                }
            }
        }
    }
}
