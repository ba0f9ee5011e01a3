package com.velbeno.gifshow.v3.previewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.activity.share.ShareActivity;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.edit.R;
import com.velbeno.gifshow.encode.AtlasInfo;
import com.velbeno.gifshow.encode.EncodeRequest;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.FragmentResultDispatcher;
import com.velbeno.gifshow.util.MultiplePhotosWorkManager;
import com.velbeno.gifshow.v3.EditorActivity;
import com.velbeno.gifshow.v3.EditorManager;
import com.velbeno.gifshow.v3.editor.EditorBase;
import com.velbeno.gifshow.v3.editor.EditorHost;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.editor.cover.CoverEditor;
import com.velbeno.gifshow.widget.AtlasPlayerView;
import com.velbeno.gifshow.widget.BasePhotoPlayer;
import com.velbeno.gifshow.widget.LongPhotoPlayerView;
import com.velbeno.gifshow.widget.adv.AdvEditorView;
import com.velbeno.gifshow.widget.adv.AtlasCoverEditor;
import com.velbeno.utility.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page of a set of photos published as an atlas or a long picture: the pictures the picker
 * cut for that type, in their player, with the filter, music and cover editors over them. Next
 * takes the set to the share screen, which posts it as its type.
 */
public class PhotosEditPreviewV3Fragment extends Fragment implements EditorActivity.EditorPage {
    static final int ACTIVITY_RESULT_CODE = 529;

    /**
     * The photos of the set changed.
     */
    public static final class PhotosChangedEvent {
    }

    /**
     * The photos that make up the cover changed.
     */
    public static final class CoverPhotosChangedEvent {
    }

    View mContainerOtherView;
    AtlasCoverEditor mEditor;
    BasePhotoPlayer mPlayer;
    MultiplePhotosProject mProject;
    EditorManager mEditorManager;
    final EditorState mEditorState = new EditorState();

    /**
     * The page of the set as the type; the editors read it as the argument photoType.
     */
    public static PhotosEditPreviewV3Fragment newInstance(MultiplePhotosProject.Type type) {
        PhotosEditPreviewV3Fragment page = new PhotosEditPreviewV3Fragment();
        Bundle arguments = new Bundle();
        arguments.putInt("photoType", type.getValue());
        page.setArguments(arguments);
        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.photos_edit_preview_v3, container, false);
        ButterKnife.bind(this, root);
        Intent intent = getActivity().getIntent();
        // The picker names its project; the review page gives the project's folder.
        String projectId = intent.getStringExtra("PROJECT_ID");
        mProject = MultiplePhotosProject.load(projectId != null ? projectId : new File(intent.getStringExtra("VIDEO")).getName());
        mProject.curType = MultiplePhotosProject.Type.valueOfInt(getArguments().getInt("photoType"));
        mEditorState.photoProject = mProject.getTypeProject(mProject.curType);
        mEditorState.videoContext = new VideoContext();
        String videoContext = intent.getStringExtra("VIDEO_CONTEXT");
        if (!TextUtils.isEmpty(videoContext)) {
            try {
                mEditorState.videoContext = VideoContext.fromJson(new JSONObject(videoContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mEditorState.intent = new Intent(getActivity(), ShareActivity.class);

        mPlayer = mProject.curType == MultiplePhotosProject.Type.LONGPICTURE
                ? new LongPhotoPlayerView(getActivity()) : new AtlasPlayerView(getActivity());
        root.addView(mPlayer, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPlayer.setProject(mEditorState.photoProject);
        mPlayer.play();
        mEditorManager = new EditorManager(root, EditorManager.Type.PICTURES, new EditorHost() {
            @Override
            public AdvEditorView getAdvEditorView() {
                return null;
            }

            @Override
            public ViewGroup getContainer() {
                return root;
            }

            @Override
            public Intent getIntent() {
                return getActivity().getIntent();
            }

            @Override
            public Bundle getArguments() {
                return PhotosEditPreviewV3Fragment.this.getArguments();
            }

            @Override
            public ViewGroup getRootContainer() {
                return root;
            }

            @Override
            public Context getContext() {
                return getActivity();
            }

            @Override
            public View getOverlayView() {
                return mEditor;
            }

            @Override
            public EditorState getState() {
                return mEditorState;
            }

            @Override
            public View getPlayerView() {
                return mPlayer;
            }

            @Override
            public int getIndex() {
                return R.id.container_other;
            }

            @Override
            public EditorManager.Type getType() {
                return EditorManager.Type.PICTURES;
            }

            @Override
            public FragmentManager getFragmentManager() {
                return getChildFragmentManager();
            }
        }, new EditorManager.EditorCallback() {
            @Override
            public void onEditorOpened() {
                ((EditorActivity) getActivity()).onEnterEditor();
            }

            @Override
            public void onEditorClosed() {
                ((EditorActivity) getActivity()).onExitEditor();
            }
        });
        return root;
    }

    /**
     * The picker goes on cutting the pictures after the editor opens: each type's pictures are
     * shown again as they are written.
     */
    public void onEventMainThread(MultiplePhotosWorkManager.CropPhotoWorkEvent event) {
        if (event.eventType == MultiplePhotosWorkManager.CropPhotoWorkEvent.EventType.Changed
                && event.info.createdAt == getActivity().getIntent().getLongExtra("photoCropId", 0)) {
            if (event.type == mProject.curType) {
                mPlayer.refresh();
            }
            EventBus.getDefault().post(event.type == MultiplePhotosProject.Type.ATLAS
                    ? new CoverPhotosChangedEvent() : new PhotosChangedEvent());
        }
    }

    @Override
    public void onDestroyView() {
        mEditorManager.release();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != ACTIVITY_RESULT_CODE) {
            FragmentResultDispatcher.dispatchActivityResult(getChildFragmentManager(), requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("need_finish_preview", true)) {
            getActivity().finish();
        }
    }

    @Override
    public String getPageName() {
        return "ks://preview/" + MultiplePhotosProject.Type.valueOfInt(getArguments().getInt("photoType")).getTypeName();
    }

    @Override
    public boolean onBackPressed() {
        return mEditorManager != null && mEditorManager.handleBackPressed();
    }

    /**
     * Once the picker has cut every picture, the set goes to the share screen as an atlas encode:
     * its pictures, the filtered copies to write, filter, music, cover and type.
     */
    @Override
    public void onConfirm() {
        if (!isAdded()) {
            return;
        }
        mEditorManager.onConfirm();
        mPlayer.pause();
        EditorBase coverEditor = mEditorManager.editors.get(EditorManager.EditorItemModel.MODEL_PHOTO_COVER);
        final Bitmap cover = coverEditor instanceof CoverEditor ? ((CoverEditor) coverEditor).getCoverBitmap() : null;
        final long cropId = getActivity().getIntent().getLongExtra("photoCropId", 0);
        new Dialogs.ProgressTask<Void, AtlasInfo>((GifshowActivity) getActivity()) {
            @Override
            protected AtlasInfo doInBackground(Void... params) {
                MultiplePhotosWorkManager.CropWorkInfo work = MultiplePhotosWorkManager.Holder.get().getWorkInfo(cropId);
                while (work != null && (work.getStatus() == MultiplePhotosWorkManager.CropWorkInfo.Status.PENDING
                        || work.getStatus() == MultiplePhotosWorkManager.CropWorkInfo.Status.PREPARED)) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
                MultiplePhotosProject.TypeProject project = mEditorState.photoProject;
                AtlasInfo info = new AtlasInfo();
                info.mPictureFiles = new ArrayList<>();
                info.mDonePictures = new ArrayList<>();
                for (MultiplePhotosProject.PictureInfo picture : project.pictures) {
                    File file = project.resolveFile(picture.imageName);
                    info.mPictureFiles.add(file.getAbsolutePath());
                    info.mDonePictures.add(FileUtils.createTempFile(MainApplication.filesDir, ".jpg").getAbsolutePath());
                    info.mTotalFileSize += file.length();
                }
                info.mFilterInfo = project.filter;
                info.mMusicFilePath = project.backgroundAudioPath;
                info.mMixedType = project.type.getValue();
                if (cover != null) {
                    try {
                        File file = FileUtils.createTempFile(MainApplication.filesDir, ".jpg");
                        BitmapUtil.saveBitmap(cover, file.getAbsolutePath(), 85);
                        project.cover = file.getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                info.mCoverFilePath = project.getCoverFile().getAbsolutePath();
                // The share screen reads the set from its folder, as the type saved there.
                project.save();
                mProject.saveConfig();
                return info;
            }

            @Override
            protected void onPostExecute(AtlasInfo info) {
                super.onPostExecute(info);
                if (info != null && getActivity() != null) {
                    share(info);
                }
            }
        }.execute();
    }

    void share(AtlasInfo info) {
        EncodeRequest.Builder builder = EncodeRequest.newBuilder().setCoverPath(info.mCoverFilePath);
        builder.mAtlasInfo = info;
        builder.mIntent = getActivity().getIntent();
        Intent intent = mEditorState.intent;
        intent.setData(Uri.parse("ks://share/new"));
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(mProject.getProjectDir()));
        intent.putExtra("atlas_info", GsonUtil.GSON.toJson(info));
        intent.putExtra("encode_request", builder.build().toJson());
        intent.putExtra("VIDEO_CONTEXT", mEditorState.videoContext.toString());
        String tag = getActivity().getIntent().getStringExtra("tag");
        if (!TextUtils.isEmpty(tag)) {
            intent.putExtra("tag", tag);
        }
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("finish_record", true));
        startActivityForResult(intent, ACTIVITY_RESULT_CODE);
    }

    @Override
    public Bitmap getFirstFrame() {
        return BitmapUtil.decodeFile(mEditorState.photoProject.getCoverFile());
    }

    @Override
    public boolean isPhotoInput() {
        return true;
    }

    /**
     * The set is encoded only once it is posted, so nothing runs before.
     */
    @Override
    public void cancelPreEncode() {
    }

    @Override
    public void fillFeaturesStatus(ClientContent.VideoEditFeaturesStatusPackage status) {
        mEditorManager.fillEditFeatures(status);
    }
}
