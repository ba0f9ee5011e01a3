package com.velbeno.gifshow.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.retrofit.function.ResponseTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 账号保护：打开或关闭信任设备验证，结果记在 AccountSecurityManager
 */
public class AccountSecurityActivity extends GifshowActivity {
    Switch protectSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        protectSwitch = new Switch(this);
        protectSwitch.setText(R.string.account_protected);
        protectSwitch.setChecked(AccountSecurityManager.getStatus() == 1);
        protectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setProtected(isChecked);
            }
        });
        setContentView(protectSwitch);
    }

    void setProtected(final boolean on) {
        Observable request = on ? MainApplication.getApiService().openDeviceVerify()
                : MainApplication.getApiService().closeDeviceVerify();
        request.map(new ResponseTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) {
                        AccountSecurityManager.setStatus(on ? 1 : -1);
                        setResult(RESULT_OK);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        protectSwitch.setChecked(AccountSecurityManager.getStatus() == 1);
                        ErrorHandler.handleError(AccountSecurityActivity.this, throwable);
                    }
                });
    }

    @Override
    public String getUrl() {
        return "ks://account_security";
    }
}
