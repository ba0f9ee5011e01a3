package com.velbeno.plugin.magicemoji;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwai.intl.R;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.camera.model.MagicEmoji.MagicFace;
import com.velbeno.gifshow.fragment.a.Callback;
import com.velbeno.gifshow.fragment.a.CallbackSource;
import com.velbeno.gifshow.fragment.common.BackPressable;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.response.MagicEmojiResponse;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * The magic-face panel of the camera: a tab for each category of faces on offer, and the faces of
 * the tab shown. A tap selects a face for the panel's source, downloads it when it is not on disk
 * yet, and hands it to the callbacks once it is. It opens on the category tab shown last, kept
 * across instances.
 */
public class MagicEmojiFragment extends Fragment implements CallbackSource<MagicFace>, BackPressable {
    /** Which screen the panel serves; each keeps its own selected face. */
    public enum Source {
        CAMERA, CAMERAPHOTO
    }

    private static int lastTabPosition;

    public Source source = Source.CAMERA;
    public boolean musicMode;

    private final List<Callback<MagicFace>> callbacks = new ArrayList<>();
    private final FaceAdapter adapter = new FaceAdapter();
    private final List<MagicEmoji> categories = new ArrayList<>();
    private ViewGroup tabsView;

    /** Opens the next panel on its first tab. */
    public static void clearLastTabPosition() {
        lastTabPosition = 0;
    }

    @Override
    public void addCallback(Callback<MagicFace> callback) {
        callbacks.add(callback);
    }

    /** Back closes the panel, which its screen does when this returns true. */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magic_emoji_fragment, container, false);
        tabsView = (ViewGroup) view.findViewById(R.id.tabs);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new GridLayoutManager(getContext(), 5));
        list.setAdapter(adapter);
        // The faces kept from the last request show at once; the new request then replaces them.
        boolean photo = source == Source.CAMERAPHOTO;
        show(photo ? MagicFaceManager.getCachedPhotographFaces() : MagicFaceManager.getCachedMagicFaces());
        show(photo ? MagicFaceManager.requestMagicFacePhotographs()
                : PluginFactory.getPlugin(MagicEmojiPlugin.class).refreshCategories());
        return view;
    }

    private void show(Observable<MagicEmojiResponse> faces) {
        faces.subscribe(new Consumer<MagicEmojiResponse>() {
            @Override
            public void accept(MagicEmojiResponse response) {
                if (getView() != null && response.mMagicEmojis != null) {
                    showCategories(response.mMagicEmojis);
                }
            }
        }, Functions.emptyConsumer());
    }

    /** One tab a category with a face this build supports. */
    void showCategories(List<MagicEmoji> magicEmojis) {
        categories.clear();
        tabsView.removeAllViews();
        for (MagicEmoji magicEmoji : magicEmojis) {
            if (supportedFaces(magicEmoji).isEmpty()) {
                continue;
            }
            final int position = categories.size();
            categories.add(magicEmoji);
            TextView tab = new TextView(getContext());
            tab.setText(magicEmoji.emojiName);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(24, 12, 24, 12);
            tab.setBackgroundResource(R.drawable.background_editor_filter_item);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            tabsView.addView(tab);
        }
        if (!categories.isEmpty()) {
            selectTab(Math.min(lastTabPosition, categories.size() - 1));
        }
    }

    void selectTab(int position) {
        lastTabPosition = position;
        for (int i = 0; i < tabsView.getChildCount(); i++) {
            tabsView.getChildAt(i).setSelected(i == position);
        }
        adapter.faces = supportedFaces(categories.get(position));
        adapter.notifyDataSetChanged();
    }

    private static List<MagicFace> supportedFaces(MagicEmoji magicEmoji) {
        List<MagicFace> faces = new ArrayList<>();
        if (magicEmoji.magicFaces != null) {
            for (MagicFace face : magicEmoji.magicFaces) {
                if (MagicFaceManager.isSupported(face)) {
                    faces.add(face);
                }
            }
        }
        return faces;
    }

    /**
     * A null face is the first item, which takes the face off. A tap on the face already chosen
     * starts its effect over. Any other face is chosen at once and handed on when on disk; one
     * still downloading is handed on only if it is still the chosen face when it arrives.
     */
    void onFaceClick(MagicFace face) {
        String selectedId = MagicFaceManager.getSelectedFaceId(source);
        if (face != null && face.faceId.equals(selectedId) && MagicFaceManager.isMagicFaceDownloaded(face)) {
            for (Callback<MagicFace> callback : callbacks) {
                callback.onSuccess();
            }
            return;
        }
        MagicFaceManager.setSelectedFaceId(face == null ? "" : face.faceId, source);
        if (face == null || MagicFaceManager.isMagicFaceDownloaded(face)) {
            adapter.notifyDataSetChanged();
            handOn(face);
            return;
        }
        MagicFaceManager.getDownloadHelper().startDownload(face, new MagicFaceDownloadHelper.MagicFaceDownloadCallback() {
            @Override
            public void onProgress(MagicFace magicFace) {
            }

            @Override
            public void onError(MagicFace magicFace) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted(MagicFace magicFace) {
                adapter.notifyDataSetChanged();
                if (magicFace.faceId.equals(MagicFaceManager.getSelectedFaceId(source))) {
                    handOn(magicFace);
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    void handOn(MagicFace face) {
        for (Callback<MagicFace> callback : callbacks) {
            callback.onResult(face);
        }
    }

    /** The item that takes the face off, then the faces of the tab shown. */
    final class FaceAdapter extends RecyclerView.Adapter<FaceHolder> {
        List<MagicFace> faces = new ArrayList<>();

        @Override
        public int getItemCount() {
            return faces.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? R.layout.list_item_remove_magic_face : R.layout.list_item_magic_emoji;
        }

        @Override
        public FaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FaceHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }

        @Override
        public void onBindViewHolder(FaceHolder holder, int position) {
            final MagicFace face = position == 0 ? null : faces.get(position - 1);
            String selectedId = MagicFaceManager.getSelectedFaceId(source);
            holder.itemView.setSelected(face == null ? TextUtils.isEmpty(selectedId) : face.faceId.equals(selectedId));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFaceClick(face);
                }
            });
            if (face != null) {
                holder.name.setText(face.faceName);
                if (!TextUtils.isEmpty(face.imagePath)) {
                    holder.cover.bindUrl(face.imagePath);
                }
                holder.progress.setVisibility(MagicFaceManager.getDownloadHelper().isDownloading(face) ? View.VISIBLE : View.GONE);
            }
        }
    }

    static final class FaceHolder extends RecyclerView.ViewHolder {
        final KwaiImageView cover;
        final TextView name;
        final View progress;

        FaceHolder(View itemView) {
            super(itemView);
            cover = (KwaiImageView) itemView.findViewById(R.id.magic_emoji_cover);
            name = (TextView) itemView.findViewById(R.id.magic_emoji_name);
            progress = itemView.findViewById(R.id.download_progress);
        }
    }
}
