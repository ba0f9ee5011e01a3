package com.velbeno.gifshow.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.login.scroll.LoginManager;
import com.velbeno.gifshow.login.scroll.PhoneLoginFunction;
import com.velbeno.gifshow.model.response.LoginUserResponse;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.widget.countrycode.CountryMessageLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 用手机号和密码登录自己的账号；成功后以 RESULT_OK 结束
 */
public class PhoneAccountActivity extends GifshowActivity {
    CountryMessageLayout countryMessageLayout;
    EditText phoneEdit;
    EditText passwordEdit;
    Disposable loginDisposable;

    public static Intent createIntent(Context context) {
        return new Intent(context, PhoneAccountActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login_or_register);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        countryMessageLayout = (CountryMessageLayout) getLayoutInflater().inflate(R.layout.country_message_layout, form, false);
        form.addView(countryMessageLayout);
        phoneEdit = addField(form, InputType.TYPE_CLASS_PHONE);
        passwordEdit = addField(form, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button loginButton = new Button(this);
        loginButton.setText(R.string.confirm);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        form.addView(loginButton);
        setContentView(form);
    }

    private EditText addField(LinearLayout form, int inputType) {
        EditText editText = new EditText(this);
        editText.setInputType(inputType);
        form.addView(editText);
        return editText;
    }

    void login() {
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            return;
        }
        LoginManager loginManager = new LoginManager();
        loginDisposable = loginManager.obtainKeyPair()
                .flatMap(new PhoneLoginFunction(loginManager, countryMessageLayout.getCountryMessage().countryCode, phone, false, password))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginUserResponse>() {
                    @Override
                    public void accept(LoginUserResponse response) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ErrorHandler.handleError(PhoneAccountActivity.this, throwable);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public String getUrl() {
        return "ks://login/phone";
    }
}
