package com.velbeno.gifshow.music.localmusicupload;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.retrofit.function.ResponseTransformer;

import io.reactivex.functions.Consumer;

/**
 * Names a music file before it is uploaded. It starts from "para_music_name"; a name the server
 * accepts comes back as "ret_music_name".
 */
public class LocalMusicEditNameActivity extends GifshowActivity {
    EditText nameEdit;

    @Override
    public String getUrl() {
        return "ks://music/edit_name";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_edit_name_activity);
        nameEdit = (EditText) findViewById(R.id.music_name_edit_et);
        nameEdit.setText(getIntent().getStringExtra("para_music_name"));
        nameEdit.setSelection(nameEdit.getText().length());
        KwaiActionBar actionBar = (KwaiActionBar) findViewById(R.id.title_root);
        actionBar.configure(AppResources.Drawable2.nav_btn_close_black, AppResources.StringRes.finish, R.string.upload_music);
        actionBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.rightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        };
    }

    void confirm() {
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.alert(R.string.origin_music_name_alert);
            return;
        }
        MainApplication.getApiService().musicNameCheck(name, String.valueOf(MusicType.ORIGINALSING.mValue))
                .map(new ResponseTransformer())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) {
                        Intent data = new Intent();
                        data.putExtra("ret_music_name", name);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }, new ErrorToastConsumer(this));
    }
}
