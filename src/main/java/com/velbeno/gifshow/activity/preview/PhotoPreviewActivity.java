package com.velbeno.gifshow.activity.preview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.record.TakePictureActivity;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;
import com.velbeno.gifshow.widget.KwaiActionBar;

import java.io.File;

/**
 * Shows a photo just taken, or a photo work, before it goes on. Next returns the photo to the
 * caller when it was asked for, and otherwise opens it in the editor as a single picture; back
 * drops a photo that was taken only for this preview.
 */
public class PhotoPreviewActivity extends GifshowActivity {
    private static final int REQUEST_EDIT = 1;
    private String photoPath;

    /**
     * The preview's answer (the photo, or the editor's) comes back to the activity as requestCode.
     */
    public static void launch(Activity activity, String path, String tag, TakePictureActivity.TakePictureType type, int requestCode) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, path);
        intent.putExtra("tag", tag);
        intent.putExtra("TakePictureType", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_preview);
        photoPath = getIntent().getStringExtra(Intent.EXTRA_STREAM);
        ((ImageView) findViewById(R.id.image_view)).setImageBitmap(photoPath == null ? null : BitmapFactory.decodeFile(photoPath));
        KwaiActionBar actionBar = (KwaiActionBar) findViewById(R.id.title_root);
        actionBar.configure(R.drawable.nav_btn_back_white, R.string.next, 0);
        actionBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionBar.rightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        };
    }

    final void onNext() {
        if (photoPath == null) {
            return;
        }
        if (getIntent().getSerializableExtra("TakePictureType") == TakePictureActivity.TakePictureType.LIVE_AUTHENTICATE) {
            setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM, photoPath));
            finish();
            return;
        }
        Intent intent = PluginFactory.getPlugin(EditPlugin.class).buildEditIntent(this);
        intent.putExtra("PHOTOS", new String[]{photoPath});
        intent.putExtra("single_picture", true);
        intent.putExtra("SOURCE", "import");
        intent.putExtra("tag", getIntent().getStringExtra("tag"));
        if (getIntent().hasExtra("magic_emoji")) {
            intent.putExtra("magic_emoji", getIntent().getSerializableExtra("magic_emoji"));
        }
        intent.putExtra("beautify_enabled", getIntent().getBooleanExtra("beautify_enabled", false));
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("AutoDelete", false) && photoPath != null) {
            new File(photoPath).delete();
        }
        super.onBackPressed();
    }

    @Override
    public String getUrl() {
        return "ks://photo_preview";
    }
}
