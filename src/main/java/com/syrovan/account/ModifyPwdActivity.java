/*
 * Password-change screen: onCreate inflates the layout, finds the current, new and confirm
 * password fields and three prompt texts, and passes OK-button clicks to an OkClickListener built
 * with this activity. initHandlers installs a ModifyPwdPresenter as mainHandler. The title bar is
 * set up in onCreate, refreshed on every onStart and released in onDestroy, and the static
 * isValidPassword applies the shared password rule.
 */
package com.syrovan.account;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.syrovan.client.seebaobei.R;
import com.syrovan.custom.HMImageButton;
import com.syrovan.custom.HMTitle;
import com.syrovan.engine.HMBaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends HMBaseActivity {
    // 密码不能小于6位或者大于20位，必须由字母和数字组成的正则表达式
    public static String sPasswordPattern = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
    
    /** 当前密码 */
    EditText oldPwdEdit = null;
    /** 新密码 */
    EditText newPwdEdit = null;
    /** 确认新密码 */
    EditText confirmPwdEdit = null;
    /** 确认按钮 */
    private HMImageButton okButton = null;
    
    /** 密码提示 */
    TextView promptText = null;
    /** 密码无效提示 */
    TextView invalidPwdText = null;
    /** 确认密码提示 */
    TextView confirmPwdText = null;
    
    /** 标题栏 */
    private HMTitle titleBar = null;

    /**
     * 验证密码是否合适
     */
    public static boolean isValidPassword(String password) {        
        // The two lookaheads reject strings made only of digits or only of letters, and the
        // character class limits the whole string to 6 to 20 ASCII letters and digits. So "abc123"
        // matches, "123456" and "abcdef" fail, and "ab_123" fails on the underscore. The pattern
        // is compiled again on each call, and a null password throws at toString.
        Pattern p = Pattern.compile(sPasswordPattern);
        Matcher m = p.matcher(password.toString());
        return m.matches();
    }
    
    @Override
    public final void initHandlers() {
        mainHandler = new ModifyPwdPresenter(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.modifypwd_activity);
        titleBar = (HMTitle) findViewById(R.id.rl_modify_pwd_title);
        oldPwdEdit = (EditText) findViewById(R.id.et_old_pwd);
        newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_modify_confirm_pwd);
        okButton = (HMImageButton) findViewById(R.id.ib_modify_pwd_ok);
        promptText = (TextView) findViewById(R.id.tv_modify_pwd_prompt);
        invalidPwdText = (TextView) findViewById(R.id.tv_modify_invalid_pwd);
        confirmPwdText = (TextView) findViewById(R.id.tv_confirm_pwd);
        
        okButton.setOnButtonClickListener(new OkClickListener(this));
        titleBar.init();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        titleBar.release();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        titleBar.refresh();
    }
}
