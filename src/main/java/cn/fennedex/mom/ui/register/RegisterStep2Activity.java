/*
 * Second registration step: reads a password and its confirmation and checks that the password is
 * non-empty, 6 to 20 characters long and equal to the confirmation. It then starts
 * RegisterStep3Activity, passing on the phone number received from step one together with the
 * password.
 */
package cn.fennedex.mom.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.utils.StatisticsUtil;

public class RegisterStep2Activity extends AppBaseActivity implements View.OnClickListener {
    private Context mContext;
    private Button mNextBtn;
    private EditText mPasswordEt,mConfirmPasswordEt;
    private String mPassword,mConfirmPassword,mPhone;

    @Override
    protected int initPageLayoutID() {
        return R.layout.register_2_activity;
    }

    @Override
    protected void initPageView() {
        mPasswordEt= (EditText) findViewById(R.id.password);
        mConfirmPasswordEt= (EditText) findViewById(R.id.confirm_password);
        mNextBtn= (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initPageViewListener() {
        mNextBtn.setOnClickListener(this);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        mContext=this;
        // The phone number from step one is kept only to pass on; if the extra is absent it is
        // null and is forwarded as null.
        mPhone=getIntent().getStringExtra("extra_phone");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                checkInput();
                break;
        }
    }

    private void checkInput() {
        mPassword= mPasswordEt.getText().toString().trim();
        mConfirmPassword= mConfirmPasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(mPassword)){
            T.shortT(mContext, "密码不能为空！");
        }else if (mPassword.length()<6 || mPassword.length()>20){
            T.shortT(mContext, "密码必须为6到20位！");
        }else if (!mPassword.equals(mConfirmPassword)){
            T.shortT(mContext, "确认密码与密码不一致！");
        }else{
            Intent intent=new Intent();
            // Uses the same "extra_phone" key that step one writes.
            intent.putExtra("extra_phone", mPhone);
            intent.putExtra("extra_password", mPassword);
            intent.setClass(this, RegisterStep3Activity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // StatisticsUtil.onPause here pairs with StatisticsUtil.onResume in onResume.
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this);
    }
}
