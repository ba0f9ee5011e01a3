package com.velbeno.gifshow.tag.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.record.CameraActivity;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.tag.detail.TagMusicFragment;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.widget.KwaiActionBar;

/**
 * Tag page for one piece of music: the photos made with it, and a button that records with it.
 */
public class TagMusicActivity extends GifshowActivity {
    public Music music;
    public String musicName;
    private KwaiActionBar actionBar;
    private TagMusicFragment tagFragment;

    public static void start(Context context, Music music) {
        Intent intent = new Intent(context, TagMusicActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("music", music);
        context.startActivity(intent);
    }

    @Override
    public final String getUrl() {
        return music != null ? "ks://tag/music/" + music.id : "ks://tag/music";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        music = getIntent().getParcelableExtra("music");
        if (music == null) {
            finish();
            return;
        }
        musicName = music.name;
        setContentView(R.layout.tag_layout);
        SwipeBinder.attachSwipeLayout(this);
        actionBar = (KwaiActionBar) findViewById(R.id.title_root);
        actionBar.configure(R.drawable.nav_btn_back_black, -1, musicName);
        findViewById(R.id.record_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startRecord(0);
            }
        });
        tagFragment = new TagMusicFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", music.id);
        arguments.putSerializable("type", music.type);
        arguments.putString("title", music.name);
        tagFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, tagFragment).commit();
    }

    /**
     * Shows the button on the right of the title bar, once the music is known; it shares the page.
     */
    public final void setRightButtonIcon(int iconRes) {
        actionBar.configure(R.drawable.nav_btn_back_black, iconRes, musicName);
        actionBar.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                tagFragment.share(view);
            }
        });
    }

    /**
     * Opens the camera in the given record mode with this page's music.
     */
    public final void startRecord(int recordMode) {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("record_mode", recordMode);
        intent.putExtra("music", music);
        intent.putExtra("live_on", false);
        intent.putExtra("start_activity_time", System.currentTimeMillis());
        startActivity(intent);
    }
}
