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

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.retrofit.function.ResponseTransformer;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 验证手机号：输入发到该手机的验证码，服务器确认后以 RESULT_OK 结束
 */
public class PhoneVerifyActivity extends GifshowActivity {
    static final String KEY_PAGE_URI = "page_uri";
    static final String KEY_PHONE_NUMBER = "phone_number";
    static final String KEY_PROMPT = "prompt";
    static final String KEY_VERIFY_REQUIRED = "verify_required";

    EditText phoneEdit;
    EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        String prompt = getIntent().getStringExtra(KEY_PROMPT);
        if (!TextUtils.isEmpty(prompt)) {
            TextView promptView = new TextView(this);
            promptView.setText(prompt);
            form.addView(promptView);
        }
        phoneEdit = new EditText(this);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setText(getIntent().getStringExtra(KEY_PHONE_NUMBER));
        form.addView(phoneEdit);
        codeEdit = new EditText(this);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        form.addView(codeEdit);
        Button verifyButton = new Button(this);
        verifyButton.setText(R.string.confirm);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        form.addView(verifyButton);
        setContentView(form);
    }

    void verify() {
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneEdit.getText().toString().trim());
        params.put("mobileCode", code);
        MainApplication.getApiService().verifyMobile(params)
                .map(new ResponseTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ErrorHandler.handleError(PhoneVerifyActivity.this, throwable);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // 必须验证时返回即为失败
        if (getIntent().getBooleanExtra(KEY_VERIFY_REQUIRED, false)) {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    public String getUrl() {
        String pageUri = getIntent().getStringExtra(KEY_PAGE_URI);
        return TextUtils.isEmpty(pageUri) ? "ks://phone/verify" : pageUri;
    }

    public static class IntentBuilder {
        private final Context context;
        private final String pageUri;
        /** 服务器要求验证时的提示 */
        public String message;
        public String mPrompt;
        public String mPhoneNumber;
        public boolean mVerifyRequired;

        public IntentBuilder(Context context) {
            this(context, null);
        }

        public IntentBuilder(Context context, String pageUri) {
            this.context = context;
            this.pageUri = pageUri;
        }

        public Intent build() {
            Intent intent = new Intent(context, PhoneVerifyActivity.class);
            intent.putExtra(KEY_PAGE_URI, pageUri);
            intent.putExtra(KEY_PHONE_NUMBER, mPhoneNumber);
            intent.putExtra(KEY_PROMPT, TextUtils.isEmpty(mPrompt) ? message : mPrompt);
            intent.putExtra(KEY_VERIFY_REQUIRED, mVerifyRequired);
            return intent;
        }
    }
}
