package com.velbeno.gifshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.functions.Consumer;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.Layout2;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.retrofit.function.ResponseTransformer;

public class ModifyTrustDeviceNameActivity extends GifshowActivity {
    String deviceId;
    String deviceName;

    @BindView(R.id.padding_stub)
    EditText mTrustDeviceName;
    @BindView(R.id.mask_view)
    View mClear;
    KwaiActionBar actionBar;

    @Override
    public final String getUrl() {
        return "ks://account_security/modifyname";
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout2.modify_trust_device_name);
        // ButterKnife.bind fills mTrustDeviceName and mClear through
        // ModifyTrustDeviceNameActivity_ViewBinding, so neither may be used before this call.
        ButterKnife.bind(this);
        // Either extra may be absent and null; the visibility checks below use TextUtils.isEmpty,
        // which treats null as empty.
        this.deviceName = getIntent().getStringExtra("device_name");
        this.deviceId = getIntent().getStringExtra("device_id");
        this.actionBar = (KwaiActionBar) findViewById(Id.title_root);
        actionBar.leftButtonDoBackPressed = true;
        actionBar.setLeftButtonRes(Drawable2.nav_btn_back_black);
        actionBar.setTitleRes(StringRes.change_phone_name);
        actionBar.setRightButtonRes(Drawable2.nav_btn_done_black);

        // The progress dialog is shown before the request and dismissed on both success and error,
        // so it never stays up after a reply.
        actionBar.rightClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                final ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
                progressDialogFragment.setTitle(getString(StringRes.model_loading));
                progressDialogFragment.show(getSupportFragmentManager(), "runner");
                MainApplication.getApiService()
                    .modifyTrustDeviceName(mTrustDeviceName.getText().toString(), deviceId)
                    .map(new ResponseTransformer())
                    .subscribe(new Consumer<Object>() {
                        public void accept(Object response) throws Exception {
                            progressDialogFragment.dismiss();
                            // The new name goes back under "device_name", the same key it was read
                            // from, with result code 0.
                            setResult(0, new Intent().putExtra("device_name", mTrustDeviceName.getText().toString()));
                            finish();
                        }
                    }, new ErrorToastConsumer() {
                        public void accept(Throwable throwable) throws Exception {
                            // Routing through handleError makes the override below dismiss the
                            // dialog after the default error handling.
                            handleError(throwable);
                        }

                        @Override
                        public void handleError(Throwable throwable) throws Exception {
                            super.handleError(throwable);
                            progressDialogFragment.dismiss();
                        }
                    });
            }
        };

        // The text is set before the watcher is added, so it does not fire here; that is why
        // visibility is set explicitly below.
        mTrustDeviceName.setText(deviceName);
        mTrustDeviceName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    // 8 is View.GONE and 0 is View.VISIBLE: the clear button shows only while
                    // there is text.
                    mClear.setVisibility(8);
                } else {
                    mClear.setVisibility(0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        if (TextUtils.isEmpty(deviceName)) {
            mClear.setVisibility(8);
        } else {
            mClear.setVisibility(0);
        }
        mClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing fires the watcher, which then hides the clear button.
                mTrustDeviceName.setText("");
            }
        });
    }
}
