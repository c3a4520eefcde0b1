/*
 * Login screen that checks that phone number and password are filled in and sends them through
 * HttpApi.login. process reads the caller's tab index from the launching intent; on success the
 * callback stores a User built from the phone number and returned token in UserConfig, then
 * finishes with RESULT_CODE and that same index. checkLogin copies the field text into mPhoneNo
 * and mPassword, which doLogin and its asynchronous callback then read, so doLogin relies on
 * checkLogin having run first. Login and register clicks share one onClick switch.
 */
package cn.fennedex.mom.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.net.util.Response;
import cn.mars.framework.utils.KeyBoardUtil;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.config.UserConfig;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.MainActivity;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.register.RegisterStep1Activity;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.TopBar;

import okhttp3.Call;

public class LoginActivity extends AppBaseActivity implements View.OnClickListener
{
    /**
     * Passed to setResult on a successful login instead of RESULT_OK, so the caller has to compare
     * against this value.
     */
    public static final int RESULT_CODE = 1002;
    private TopBar mTopbar;
    private EditText mUserNameEt;
    private EditText mPasswordEt;

    private TextView mForgetPasswordTv;
    private Button mLoginBtn;
    private Button mRegistBtn;

    private String mPhoneNo;
    private String mPassword;

    /**
     * Falls back to 0 when the launching intent carries no REQUEST_INDEX extra.
     */
    private int mCheckedTabIndex;

    @Override
    protected int initPageLayoutID()
    {
        return R.layout.login_activity;
    }

    @Override
    protected void initPageView()
    {
        mTopbar = (TopBar) findViewById(R.id.topbar);
        mUserNameEt = (EditText) findViewById(R.id.user_name);
        mPasswordEt = (EditText) findViewById(R.id.password);
        mForgetPasswordTv = (TextView) findViewById(R.id.forget_password);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mRegistBtn = (Button) findViewById(R.id.btn_register);
    }

    @Override
    protected void initPageViewListener()
    {
        mForgetPasswordTv.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mRegistBtn.setOnClickListener(this);

        mTopbar.setOnTopBarClickListener(new TopBar.OnTopbarClickListener()
        {
            @Override
            public void onLeftClick(View view)
            {
                // The top bar's left action only hides the keyboard; it does not finish the
                // screen.
                KeyBoardUtil util = new KeyBoardUtil(LoginActivity.this);
                util.hide();
            }

            @Override
            public void onRightClick(View view)
            {

            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        mCheckedTabIndex = intent.getIntExtra(MainActivity.REQUEST_INDEX, 0);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_login:
                checkLogin();
                break;
            case R.id.btn_register:
                // Login stays open underneath, so back from registration returns here.
                startActivity(RegisterStep1Activity.class);
                break;
        }
    }

    private void checkLogin()
    {
        // Kept in fields because the login callback reads mPhoneNo after the request returns, not
        // at call time.
        mPhoneNo = mUserNameEt.getText().toString();
        mPassword = mPasswordEt.getText().toString();

        // isEmpty is true only for null or zero length, so a value of spaces passes and is sent to
        // the server.
        if (TextUtils.isEmpty(mPhoneNo))
        {
            T.shortT(context, "手机号码不能为空");
        } else if (TextUtils.isEmpty(mPassword))
        {
            T.shortT(context, "密码不能为空");
        } else
        {
            doLogin();
        }
    }

    private void doLogin()
    {
        HttpApi.login(context, mPhoneNo, mPassword, new CallBack<Response>()
        {

            @Override
            public void onError(Call call, Exception e, String msg)
            {
                // A null or empty message shows nothing; in both cases the screen stays open for
                // another try.
                if (!TextUtils.isEmpty(msg))
                {
                    T.shortT(LoginActivity.this, msg);
                }
            }

            @Override
            public void onResponse(Response response)
            {
                // The response data is used as the token; the phone number fills both of the first
                // two User arguments.
                String token = response.getData();
                User user = new User(mPhoneNo, mPhoneNo, token);
                UserConfig.getInstance().updateUser(user);

                Intent intent = new Intent();
                intent.putExtra(MainActivity.REQUEST_INDEX, mCheckedTabIndex);
                // The original tab index is echoed back unchanged in the result intent.
                setResult(RESULT_CODE, intent);
                finish();
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        StatisticsUtil.onResume(this);
    }

}
