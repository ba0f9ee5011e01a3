package com.velbeno.gifshow.account.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.events.BindPhoneEvent;
import com.velbeno.gifshow.login.scroll.LoginManager;
import com.velbeno.gifshow.login.scroll.PhoneBindFunction;
import com.velbeno.gifshow.model.response.LoginUserResponse;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.countrycode.CountryMessageLayout;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 绑定手机号：国家区号、手机号、密码和短信验证码，成功后以 RESULT_OK 结束；强制绑定时不能返回
 */
public class BindPhoneActivity extends GifshowActivity {
    static final String KEY_FORCE_BIND = "force_bind";
    static final String KEY_PROMPT = "prompt";
    static final String KEY_SOURCE = "source";
    static final String KEY_BIND_BY_DRAWER = "bind_by_drawer";

    CountryMessageLayout countryMessageLayout;
    EditText phoneEdit;
    EditText passwordEdit;
    EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.bind_phone);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        String prompt = getIntent().getStringExtra(KEY_PROMPT);
        if (!TextUtils.isEmpty(prompt)) {
            TextView promptView = new TextView(this);
            promptView.setText(prompt);
            form.addView(promptView);
        }
        countryMessageLayout = (CountryMessageLayout) getLayoutInflater().inflate(R.layout.country_message_layout, form, false);
        form.addView(countryMessageLayout);
        phoneEdit = addField(form, InputType.TYPE_CLASS_PHONE);
        passwordEdit = addField(form, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        codeEdit = addField(form, InputType.TYPE_CLASS_NUMBER);
        Button bindButton = new Button(this);
        bindButton.setText(R.string.confirm);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        form.addView(bindButton);
        setContentView(form);
    }

    private EditText addField(LinearLayout form, int inputType) {
        EditText editText = new EditText(this);
        editText.setInputType(inputType);
        form.addView(editText);
        return editText;
    }

    void bind() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            return;
        }
        LoginManager loginManager = new LoginManager();
        loginManager.obtainKeyPair()
                .flatMap(new PhoneBindFunction(loginManager, countryMessageLayout.getCountryMessage().countryCode, phone,
                        passwordEdit.getText().toString(), code))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginUserResponse>() {
                    @Override
                    public void accept(LoginUserResponse response) {
                        ToastUtil.info(R.string.bind_success);
                        EventBus.getDefault().post(new BindPhoneEvent());
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ErrorHandler.handleError(BindPhoneActivity.this, throwable);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (!getIntent().getBooleanExtra(KEY_FORCE_BIND, false)) {
            super.onBackPressed();
        }
    }

    @Override
    public String getUrl() {
        return "ks://bind/phone";
    }

    @Override
    public String getPageParams() {
        return "source=" + getIntent().getIntExtra(KEY_SOURCE, 0)
                + "&drawer=" + getIntent().getBooleanExtra(KEY_BIND_BY_DRAWER, false);
    }

    public static class IntentBuilder {
        private final Context context;
        /** 必须绑定才能继续 */
        public boolean forceBind;
        public String tips;
        public String reason;
        /** 服务器要求绑定时的提示 */
        public String message;
        public int source;
        /** 从侧边栏的提示进入 */
        public boolean bindByDrawer;

        public IntentBuilder(Context context) {
            this.context = context;
        }

        public Intent build() {
            Intent intent = new Intent(context, BindPhoneActivity.class);
            intent.putExtra(KEY_FORCE_BIND, forceBind);
            intent.putExtra(KEY_PROMPT, !TextUtils.isEmpty(message) ? message : !TextUtils.isEmpty(tips) ? tips : reason);
            intent.putExtra(KEY_SOURCE, source);
            intent.putExtra(KEY_BIND_BY_DRAWER, bindByDrawer);
            return intent;
        }
    }
}
