package com.velbeno.gifshow.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.model.response.ActionResponse;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.retrofit.function.ResponseTransformer;

import io.reactivex.functions.Consumer;

/**
 * Sets the current user's Kwai ID, once (n/user/createKwaiId). The page returns RESULT_OK when
 * the server took it.
 */
public class KwaiIDEditActivity extends GifshowActivity {
    EditText mKwaiIdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kwai_id_edit);
        this.mKwaiIdEdit = (EditText) findViewById(R.id.kwai_id_edit);
        KwaiActionBar actionBar = (KwaiActionBar) findViewById(AppResources.Id.title_root);
        actionBar.leftButtonDoBackPressed = true;
        actionBar.configure(AppResources.Drawable2.nav_btn_back_black, AppResources.Drawable2.nav_btn_done_black, R.string.kwai_identity_title);
        actionBar.rightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String kwaiId = mKwaiIdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(kwaiId)) {
                    return;
                }
                MainApplication.getApiService().createKwaiId(kwaiId)
                        .map(new ResponseTransformer<ActionResponse>())
                        .subscribe(new Consumer<ActionResponse>() {
                            @Override
                            public void accept(ActionResponse response) {
                                MainApplication.currentUser.startEdit().setKwaiId(kwaiId).commit();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, new ErrorToastConsumer(KwaiIDEditActivity.this));
            }
        };
    }

    @Override
    public final String getUrl() {
        return "ks://kwai_id_edit";
    }
}
