package com.velbeno.gifshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.model.response.TrustDevicesResponse;
import com.velbeno.gifshow.model.response.TrustDevicesResponse.TrustDevice;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.retrofit.function.ResponseTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 账号保护：打开或关闭信任设备验证，结果记在 AccountSecurityManager；下面列出信任设备，点一个改它的名字
 */
public class AccountSecurityActivity extends GifshowActivity {
    Switch protectSwitch;
    LinearLayout content;
    boolean resettingSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        protectSwitch = new Switch(this);
        protectSwitch.setText(R.string.account_protected);
        protectSwitch.setChecked(AccountSecurityManager.getStatus() == 1);
        protectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!resettingSwitch) {
                    setProtected(isChecked);
                }
            }
        });
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(protectSwitch);
        setContentView(content);
        MainApplication.getApiService().trustDeviceList()
                .map(new ResponseTransformer<TrustDevicesResponse>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustDevicesResponse>() {
                    @Override
                    public void accept(TrustDevicesResponse response) {
                        for (TrustDevice device : response.mTrustDevices) {
                            addDevice(device);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ErrorHandler.handleError(AccountSecurityActivity.this, throwable);
                    }
                });
    }

    /** A row with the device's name; a tap opens its rename screen, whose new name the row then shows. */
    void addDevice(final TrustDevice device) {
        final TextView row = new TextView(this);
        row.setText(device.mDeviceName);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountSecurityActivity.this, ModifyTrustDeviceNameActivity.class)
                        .putExtra("device_id", device.mTrustDeviceId).putExtra("device_name", row.getText().toString());
                startActivityForCallback(intent, 1, new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // The screen answers 0 whether renamed or left: only a rename hands a name back.
                        if (data != null) {
                            row.setText(data.getStringExtra("device_name"));
                        }
                    }
                });
            }
        });
        content.addView(row);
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
                        resettingSwitch = true;
                        protectSwitch.setChecked(AccountSecurityManager.getStatus() == 1);
                        resettingSwitch = false;
                        ErrorHandler.handleError(AccountSecurityActivity.this, throwable);
                    }
                });
    }

    @Override
    public String getUrl() {
        return "ks://account_security";
    }
}
