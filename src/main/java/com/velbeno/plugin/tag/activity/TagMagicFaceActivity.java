/*
 * Shows a page for one magic face: an action bar with back and share, a record button, and a
 * TagMagicFaceFragment in the content area. The face comes from the magicFace intent extra or,
 * failing that, from the last path segment of the intent's data URI, and it is written back into
 * the intent so the fragment can read the same object. prepareMagicFace looks up a fuller copy of
 * the face in MagicFaceManager's catalog and shows the record button only when a resource is
 * known. An EventBus MagicFaceUpdatedEvent repeats that lookup and refreshes the fragment header.
 * createCameraIntent builds the camera launch used by MagicFaceCameraCallback.
 */
package com.velbeno.plugin.tag.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.record.CameraActivity;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.plugin.magicemoji.MagicFaceManager;
import com.velbeno.plugin.tag.magicface.TagMagicFaceFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class TagMagicFaceActivity extends GifshowActivity {

    // When opened from a link the magic face may only carry its id
    public MagicEmoji.MagicFace magicFace;

    /**
     * Configured in onCreate, then configured again in prepareMagicFace so the title picks up the
     * name of the resolved face.
     */
    private KwaiActionBar actionBar;
    @BindView(R.id.list_item)
    ImageView mIconView;

    @BindView(R.id.pencil_thumb_iv)
    View mRecordButton;
    /**
     * The share button and the update event both reach the fragment through this field.
     */
    TagMagicFaceFragment tagFragment;

    public static void start(Context context, MagicEmoji.MagicFace magicFace) {

        if (context instanceof GifshowActivity) {
            String url = ((GifshowActivity) context).getUrl();
            // If the caller already shows this same face's page, that page is finished rather than
            // stacking a second copy. The string matches what getUrl() builds for a known
            // face.
            if (!TextUtils.isEmpty(url) && url.equals("ks://tag/magicFace/" + magicFace.faceId)) {
                ((GifshowActivity) context).finish();
                return;
            }
        }

        Intent intent = new Intent(context, TagMagicFaceActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Read back with getParcelableExtra in onCreate.
        intent.putExtra("magicFace", magicFace);
        context.startActivity(intent);
    }

    @Override
    public final String getUrl() {
        return magicFace != null ? "ks://tag/magicFace/" + magicFace.faceId : "ks://tag/magicFace";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.tag_layout);

        magicFace = getIntent().getParcelableExtra("magicFace");
        if (magicFace == null) {
            if (getIntent().getData() != null && getIntent().getData().getPathSegments() != null) {
                List<String> segs = getIntent().getData().getPathSegments();
                try {
                    magicFace = new MagicEmoji.MagicFace();
                    magicFace.faceId = segs.get(segs.size() - 1);
                } catch (Exception e) {
                    magicFace = null;
                }
            }
        }
        // Returns before any binding or registration, so nothing below runs for a page without a
        // face.
        if (magicFace == null) {
            finish();
            return;
        }
        // Stores the face parsed from the link too, so the fragment and the update handler read it
        // from the intent.
        getIntent().putExtra("magicFace", magicFace);

        // Must run before mRecordButton or mIconView are touched below.
        ButterKnife.bind(this);

        SwipeBinder.attachSwipeLayout(this);

        actionBar = (KwaiActionBar) findViewById(AppResources.id.title_root);
        actionBar.configure(AppResources.drawable.nav_btn_back_black, AppResources.drawable.nav_btn_share_black, magicFace.faceName);
        actionBar.findViewById(AppResources.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TagMagicFaceActivity.this.tagFragment.share(v);
            }
        });

        // Hidden until prepareMagicFace confirms that the face has a resource.
        mRecordButton.setVisibility(View.INVISIBLE);

        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        // With the plugin unavailable, no lookup runs and the record button stays hidden.
        if (!PluginFactory.getPlugin(MagicEmojiPlugin.class).isAvailable()) {
            mRecordButton.setVisibility(View.INVISIBLE);
        } else {
            prepareMagicFace();
        }

        mIconView.setImageResource(AppResources.drawable.nav_btn_magic_normal);

        if (tagFragment == null) {
            tagFragment = new TagMagicFaceFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(AppResources.id.content_fragment, tagFragment).commit();
    }

    /**
     * Does nothing until MagicFaceManager already holds a response. A face that came from a link
     * carries only its id, so the face is replaced by the catalog entry with the same id when that
     * entry has a resource; the intent extra is updated to match.
     */
    private void prepareMagicFace() {
        if (MagicFaceManager.hasMagicFaceResponse()) {
            MagicFaceManager.checkResponseAvailable(new MagicFaceManager.MagicFaceAvailableCallback() {
                @Override
                public final void onResult(boolean available) {
                    if (available) {
                        if (TextUtils.isEmpty(magicFace.resource)) {
                            MagicEmoji.MagicFace m = MagicFaceManager.findMagicFaceById(magicFace.faceId);
                            if (m != null && !TextUtils.isEmpty(m.resource)) {
                                magicFace = m;
                                getIntent().putExtra("magicFace", magicFace);
                                mRecordButton.setVisibility(View.VISIBLE);
                            } else {
                                mRecordButton.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            mRecordButton.setVisibility(View.VISIBLE);
                        }
                        // Runs on both branches, so the title shows the name of the catalog face
                        // after a replacement.
                        actionBar.configure(AppResources.drawable.nav_btn_back_black, AppResources.drawable.nav_btn_share_black, magicFace.faceName);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final String[] getStatParams() {
        if (magicFace == null) {
            return super.getStatParams();
        }
        // For a face "42" this gives {"magic_face_id":"42","magic_face_name":...}; if put throws,
        // the stack trace is printed and whatever was added so far is still returned.
        JSONObject p = new JSONObject();
        try {
            p.put("magic_face_id", magicFace.faceId);
            p.put("magic_face_name", magicFace.faceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[]{"magicFace", p.toString()};
    }

    /**
     * greenrobot EventBus delivers events to methods named onEventMainThread on the main thread.
     * The fragment rereads the face from the intent extra, which prepareMagicFace updates when it
     * resolves a catalog face.
     */
    public void onEventMainThread(MagicFaceManager.MagicFaceUpdatedEvent event) {
        prepareMagicFace();
        if (tagFragment != null) {
            TagMagicFaceFragment fragment = tagFragment;
            fragment.magicFace = (MagicEmoji.MagicFace) fragment.getActivity().getIntent().getParcelableExtra("magicFace");
            fragment.refreshHeader();
        }
    }

    /**
     * The argument only chooses the branch: when it is non-null, the extra carries this activity's
     * own magicFace field; when it is null, the camera is asked to show face selection.
     */
    final Intent createCameraIntent(int recordMode, MagicEmoji.MagicFace magicFace) {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("record_mode", recordMode);
        intent.putExtra("live_on", false);
        if (magicFace != null) {
            intent.putExtra("magic_face", this.magicFace);
        } else {
            intent.putExtra("show_magic_face_select", true);
        }
        return intent;
    }
}
