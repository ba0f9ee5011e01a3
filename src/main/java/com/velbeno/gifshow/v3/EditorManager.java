/*
 * Manages the row of editor entries under the player, which single editor is open, and the fading
 * of the open editor's surrounding views. The constructor binds views, wires tap handling on the
 * player, fills the row from a per-type entry list, removes leftover fragments, creates one editor
 * per entry, and for video-backed types points the shared FrameCache at the player. Tapping an
 * entry calls the editor's enter(), stores it in currentEditor and fades the row out. closeEditor
 * resumes playback, hides the editor, and 200 ms later removes editor fragments and notifies the
 * callback. release() tears down the FrameCache singleton, so it must be the last call.
 */
package com.velbeno.gifshow.v3;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kwai.intl.R;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.adapter.OnItemClickListener;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.fragment.VisibilityAnimFragment;
import com.velbeno.gifshow.v3.editor.BackHandler;
import com.velbeno.gifshow.v3.editor.EditorBase;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.v3.editor.EditorHost;
import com.velbeno.gifshow.v3.editor.FrameCache;
import com.velbeno.gifshow.v3.editor.FrameCacheListener;
import com.velbeno.gifshow.v3.editor.cover.CoverEditor;
import com.velbeno.gifshow.v3.editor.effect.EffectEditor;
import com.velbeno.gifshow.v3.editor.crop.CropEditor;
import com.velbeno.gifshow.v3.editor.filter.FilterEditorModule;
import com.velbeno.gifshow.v3.editor.magicfinger.MagicFingerPlugin;
import com.velbeno.gifshow.v3.editor.music.MusicEditorTab;
import com.velbeno.gifshow.v3.editor.sticker.StickerEditor;
import com.velbeno.gifshow.v3.editor.testclip.ClipEditorPlugin;
import com.velbeno.gifshow.v3.editor.text.TextEditor;
import com.velbeno.gifshow.v3.widget.MoreEditorsView;
import com.velbeno.gifshow.v3.widget.EditorsAdapter;
import com.velbeno.gifshow.widget.BasePhotoPlayer;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editors管理者
 * <p>
 * 包含Editor的状态切换，显示和隐藏等管理逻辑
 */
public class EditorManager implements VisibilityAnimFragment.PageCallback {
  /**
   * The entry row; its alpha doubles as a gate, since item clicks are ignored unless it is fully
   * opaque.
   */
  @BindView(R.id.et_phone)
  RecyclerView mEditorsRecyclerView;

  /**
   * 其它的View需要一起像Editor里遮盖的FrameLayout一样渐出渐入，比如加载框View，删除底部View
   */
  @BindView(R.id.forget_psd_btn)
  ViewGroup mContainerOtherView;

  /**
   * Chooses the entry list in buildEditorModels, and whether the player view is cast to
   * VideoSDKPlayerView.
   */
  public enum Type {
    PICTURES,
    VIDEO,
    PHOTO_MOVIE,
    SINGLE_PICTURE
  }

  /**
   * Each entry pairs a label, an icon and the editor class that createEditor instantiates by
   * reflection; MODEL_MORE has no class and opens the secondary panel instead. The two cover
   * entries share CoverEditor but are separate map keys, and getCoverValue reads only
   * MODEL_VIDEO_COVER.
   */
  public enum EditorItemModel {
    MODEL_FILTER(AppResources.StringRes.photo_filter, AppResources.DrawableRes.photo_filter_v3, FilterEditorModule.class),
    MODEL_CLIP(AppResources.StringRes.crop, AppResources.DrawableRes.edit_btn_crop, ClipEditorPlugin.class),
    MODEL_VIDEO_COVER(AppResources.StringRes.cover, AppResources.DrawableRes.photo_cover_v3,
        CoverEditor.class),
    MODEL_MUSIC(AppResources.StringRes.music_background, AppResources.DrawableRes.photo_music_v3,
        MusicEditorTab.class),
    MODEL_PHOTO_COVER(AppResources.StringRes.cover, AppResources.DrawableRes.photo_cover_v3,
        CoverEditor.class),
    MODEL_EFFECT(AppResources.StringRes.effects, AppResources.DrawableRes.adv_edit_effect_v3, EffectEditor.class),
    MODEL_CROP(AppResources.StringRes.crop, AppResources.DrawableRes.edit_btn_crop, CropEditor.class),
    MODEL_TEXT(AppResources.StringRes.text, AppResources.DrawableRes.edit_btn_text, TextEditor.class),
    MODEL_DECORATION(AppResources.StringRes.decoration, AppResources.DrawableRes.edit_btn_sticker, StickerEditor.class),
    MODEL_MAGIC_FINGER(AppResources.StringRes.magic, AppResources.DrawableRes.edit_btn_magic, MagicFingerPlugin.class),
    MODEL_MORE(AppResources.StringRes.more, AppResources.DrawableRes.edit_more_filter, null);

    private int mTextId;
    private int mIconId;
    /**
     * Null only for MODEL_MORE, which initEditors never passes to createEditor.
     */
    private Class<? extends EditorBase> mEditorClass;

    EditorItemModel(int textId, int iconId, Class<? extends EditorBase> editorClass) {
      mTextId = textId;
      mIconId = iconId;
      mEditorClass = editorClass;
    }

    public int getTextId() {
      return mTextId;
    }

    public int getIconId() {
      return mIconId;
    }

    public Class<? extends EditorBase> getEditorClass() {
      return mEditorClass;
    }
  }

  /**
   * Filled by initEditors with one instance per created entry; a click on an entry whose editor
   * was never created gets null here and opens nothing.
   */
  public Map<EditorItemModel, EditorBase> editors = new HashMap<>();
  private EditorsAdapter adapter;
  /**
   * Siblings of the open editor's title bar that fade with playback; rebuilt by collectOtherViews.
   */
  protected List<View> otherViews = new ArrayList<>();
  EditorHost host;
  EditorCallback callback;
  public Type type;

  /**
   * Non-null means an editor is open, and every open path refuses to open another. closeEditor
   * moves it to previousEditor, which nothing clears again, so after the first close
   * hideEditorFragments no longer removes fragments.
   */
  EditorBase currentEditor;
  private EditorBase previousEditor;

  /**
   * Both are kept so each fade can see whether the other is running and cancel it.
   */
  private ValueAnimator fadeOutAnimator;
  private ValueAnimator fadeInAnimator;
  /**
   * Inflated on the first More tap and added to the host's root container; null until then.
   */
  MoreEditorsView moreEditorsView;

  /**
   * Order matters: ButterKnife.bind must run before the row is touched, leftover fragments are
   * removed before editors are created, and hideEditorFragments then fades the row in. For the
   * video-backed types host must be non-null and its player view a VideoSDKPlayerView, since it is
   * cast and used outside the null check.
   */
  public EditorManager(View root, Type type, EditorHost host, EditorCallback callback) {
    this.type = type;
    ButterKnife.bind(this, root);

    this.host = host;
    if (this.host != null) {
      // last video outside click is handler here
      if (this.type == Type.PICTURES) {
        this.host.getPlayerView().setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // With no editor open, a tap closes the More panel and brings the row back. With an
            // editor open, a looping editor closes while its panel is visible; otherwise the tap
            // fades the surrounding views out while playing and in while paused.
            if (currentEditor == null && moreEditorsView != null && moreEditorsView.isShown()) {
              hideMoreEditors();
              showEditorsRecycler(250);
              return;
            }
            if (currentEditor == null) {
              return;
            }

            if (currentEditor.shouldLoop()) {
              if (mContainerOtherView.isShown()) {
                closeEditor();
              }
            } else {
              if (currentEditor.isPlaying()) {
                fadeOutOtherViews();
              } else if (!currentEditor.isPlaying()) {
                fadeInOtherViews();
              }
            }
          }
        });
      } else {
        ((ViewGroup) this.host.getPlayerView().getParent()).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Same tap handling as the pictures branch.
              if (currentEditor == null && moreEditorsView != null && moreEditorsView.isShown()) {
                hideMoreEditors();
                showEditorsRecycler(250);
                return;
              }
              if (currentEditor == null) {
                return;
              }

              if (currentEditor.shouldLoop()) {
                if (mContainerOtherView.isShown()) {
                  closeEditor();
                }
              } else {
                if (currentEditor.isPlaying()) {
                  fadeOutOtherViews();
                } else if (!currentEditor.isPlaying()) {
                  fadeInOtherViews();
                }
              }
          }
        });

        ((VideoSDKPlayerView) this.host.getPlayerView()).addSimpleGestureListener("preview1", new VideoSDKPlayerView.SimpleGestureListener() {
          @Override
          public boolean onSingleTap() {
            if (currentEditor == null && moreEditorsView != null && moreEditorsView.isShown()) {
              hideMoreEditors();
              showEditorsRecycler(250);
               return super.onSingleTap();
            }
            if (currentEditor == null) {
              return super.onSingleTap();
            }

            if (currentEditor.shouldLoop()) {
              if (mContainerOtherView.isShown()) {
                closeEditor();
              }
            } else {
              if (currentEditor.isPlaying()) {
                fadeOutOtherViews();
              } else if (!currentEditor.isPlaying()) {
                fadeInOtherViews();
              }
            }
            return super.onSingleTap();
          }
        });
      }
    }

    // A horizontal list; the click handler below opens editors or the More panel.
    mEditorsRecyclerView.setLayoutManager(new LinearLayoutManager(
        mEditorsRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    adapter = new EditorsAdapter();
    mEditorsRecyclerView.setAdapter(adapter);
    List<EditorItemModel> models = buildEditorModels(type);
    adapter.setList(buildEditorModels(type));
    adapter.notifyDataSetChanged();
    adapter.onItemClickListener = adapterListener;

    // Emptied so createEditor fills it with fresh instances.
    editors = new HashMap<>();
    this.callback = callback;
    // 重启editorManager会自动调用前一次存在的fragment（编辑页仍然存活的情况下），这里把其fragment初始化状态
    try {
      // Every fragment not already being removed is queued, and the commit runs only when
      // something was queued. Any exception from the fragment manager, including a null host, is
      // logged and construction goes on.
      List<Fragment> fragmentList = this.host.getFragmentManager().getFragments();
      FragmentTransaction fragmentTransaction = this.host.getFragmentManager().beginTransaction();
      if (fragmentList != null) {
        for (Fragment fragment : fragmentList) {
          if (!fragment.isRemoving()) {
            fragmentTransaction.remove(fragment);
          }
        }
      }

      if (!fragmentTransaction.isEmpty()) {
        fragmentTransaction.commit();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // initEditors reads the video length from the host to decide on crop; hideEditorFragments then
    // fades the row in over 250 ms.
    initEditors();
    hideEditorFragments();
    // The singleton cache gets this player and a listener on its changes; release() empties and
    // discards it.
    if (type == Type.PHOTO_MOVIE || type == Type.VIDEO || type == Type.SINGLE_PICTURE) {
      FrameCache frameCache = FrameCache.getInstance();
      frameCache.player = (VideoSDKPlayerView) this.host.getPlayerView();
      frameCache.player.setOnChangeListener(new FrameCacheListener(frameCache));
    }
  }

  /**
   * onEditorOpened fires right after an editor enters; onEditorClosed fires 200 ms after
   * closeEditor.
   */
  public interface EditorCallback {
    void onEditorOpened();

    void onEditorClosed();
  }

  /**
   * Opens the tapped entry's editor, or for MODEL_MORE the secondary panel.
   */
  private OnItemClickListener adapterListener = new OnItemClickListener() {
    @Override
    public void onItemClick(View v, int pos, RecyclerView.ViewHolder vh) {
      EditorsAdapter.EditorViewHolder avh = (EditorsAdapter.EditorViewHolder) vh;
      // While the row is fading, for instance in hideEditorsRecycler where alpha runs from 1 to 0,
      // its alpha is below 1 and taps are dropped.
      if (mEditorsRecyclerView.getAlpha() != 1) {
        return;
      }
      EditorItemModel model = (EditorItemModel) adapter.getItem(pos);
      // Scrolls to the last entry, builds the panel on first use, shows it, hides the row's last
      // child and fades the row out over 250 ms.
      if (model == EditorItemModel.MODEL_MORE) {
        if (adapter.getItemCount() > 0) {
          mEditorsRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        if (moreEditorsView == null) {
          Context context = mEditorsRecyclerView.getContext();
          moreEditorsView = (MoreEditorsView) DisplayUtils.inflate(
              mEditorsRecyclerView.getContext(),
              AppResources.LayoutRes.edit_more_filters);

          // The panel offers decoration, text and video cover, with crop put first when the video
          // length is above 3.0. At exactly 3.0 initEditors still creates the crop editor, but it
          // is not offered here.
          List<EditorItemModel> moreModels = new ArrayList<>();
          moreModels.add(EditorItemModel.MODEL_DECORATION);
          moreModels.add(EditorItemModel.MODEL_TEXT);
          moreModels.add(EditorItemModel.MODEL_VIDEO_COVER);
          if (((VideoSDKPlayerView) host.getPlayerView()).getVideoLength() > 3.0D) {
            moreModels.add(0, EditorItemModel.MODEL_CROP);
          }
          moreEditorsView.setModelList(moreModels);
          moreEditorsView.setListener(new MoreEditorsView.EditorsListener() {
            @Override
            public void onItemClick(EditorItemModel model) {
              // Same guard as the main row: open only when no editor is current and no panel child
              // is showing. The panel is hidden in every case.
              if ((currentEditor == null) && (!hasEditOpened())) {
                EditorBase editor = editors.get(model);
                // An editor reporting canGoBack() is not entered again.
                if ((editor != null) && (!editor.canGoBack())) {
                  editor.setHost(host);
                  editor.enter();
                  currentEditor = editor;

                  // After enter() the editor's view exists, so its siblings can be gathered and
                  // made fully visible before the row fades out over 100 ms.
                  collectOtherViews();
                  for (View v : otherViews) {
                    v.setAlpha(1.0f);
                    v.setVisibility(View.VISIBLE);
                  }
                  if (callback != null) {
                    callback.onEditorOpened();
                  }

                  hideEditorsRecycler(100);
                  mContainerOtherView.setVisibility(View.VISIBLE);
                  mContainerOtherView.setAlpha(1.0f);
                }
              }
              hideMoreEditors();
            }

            // True when any child of the container is shown, which covers a panel still visible
            // after currentEditor was cleared, as in the 200 ms after closeEditor.
            private boolean hasEditOpened() {
              for (int i = 0; i < mContainerOtherView.getChildCount(); i++) {
                if (mContainerOtherView.getChildAt(i).isShown()) {
                  return true;
                }
              }
              return false;
            }

            @Override
            public void onHidden() {
              moreEditorsView.setVisibility(View.GONE);
            }

            @Override
            public void onShown() {
              if (mEditorsRecyclerView.getChildCount() > 0) {
                mEditorsRecyclerView.getChildAt(mEditorsRecyclerView.getChildCount() - 1).setVisibility(
                    View.VISIBLE);
              }

              if (currentEditor == null) {
                mEditorsRecyclerView.bringToFront();
                showEditorsRecycler(250);
              }
            }
          });

          // The panel is as wide as the tapped More item, with an 18 dp bottom margin, and is
          // added to the root container once.
          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(avh.itemView.getWidth(), -2);
          params.gravity = 85;
          params.setMargins(0, 0, 0, DisplayUtils.dip2px(context, 18.0F));
          host.getRootContainer().addView(moreEditorsView, params);
        }
        // Runs on every More tap, for a new or an existing panel.
        moreEditorsView.setVisibility(View.VISIBLE);
        moreEditorsView.show();

        if (mEditorsRecyclerView.getChildCount() > 0) {
          mEditorsRecyclerView.getChildAt(mEditorsRecyclerView.getChildCount() - 1).setVisibility(
              View.GONE);
        }
        hideEditorsRecycler(250);
      } else {
        // 同时存在多个editors事出有因， 特别疑点兜在这里
        if (currentEditor != null || hasEditOpened()) {
          return;
        }

        // Same opening steps as the panel path: set host, enter, record as current, show its
        // siblings, notify, fade the row out over 100 ms and show the container.
        EditorBase editor = editors.get(model);
        if ((editor != null) && (!editor.canGoBack())) {
          editor.setHost(host);
          editor.enter();
          currentEditor = editor;
          collectOtherViews();
          for (View view : otherViews) {
            view.setAlpha(1.0f);
            view.setVisibility(View.VISIBLE);
          }
          if (callback != null) {
            callback.onEditorOpened();
          }

          hideEditorsRecycler(100);
          mContainerOtherView.setVisibility(View.VISIBLE);
          mContainerOtherView.setAlpha(1.0f);
        }
      }
    }

    private boolean hasEditOpened() {
      for (int i = 0; i < mContainerOtherView.getChildCount(); i++) {
        if (mContainerOtherView.getChildAt(i).isShown()) {
          return true;
        }
      }
      return false;
    }
  };

  /**
   * Only VIDEO gets MODEL_MORE, and effect and magic finger are added only on API level 19 or
   * higher; on 18 a video gets filter, music, more.
   */
  private static List<EditorItemModel> buildEditorModels(Type type) {
    List<EditorItemModel> models = new ArrayList<>();
    switch (type) {
      case PICTURES:
        models.add(EditorItemModel.MODEL_FILTER);
        models.add(EditorItemModel.MODEL_MUSIC);
        models.add(EditorItemModel.MODEL_PHOTO_COVER);
        break;
      case VIDEO:
        models.add(EditorItemModel.MODEL_FILTER);
        models.add(EditorItemModel.MODEL_MUSIC);
        if (DeviceInfo.hasApiLevel(19)) {
          models.add(EditorItemModel.MODEL_EFFECT);
          models.add(EditorItemModel.MODEL_MAGIC_FINGER);
        }
        models.add(EditorItemModel.MODEL_MORE);
        break;
      case PHOTO_MOVIE:
        models.add(EditorItemModel.MODEL_FILTER);
        models.add(EditorItemModel.MODEL_MUSIC);
        models.add(EditorItemModel.MODEL_VIDEO_COVER);
        models.add(EditorItemModel.MODEL_TEXT);
        models.add(EditorItemModel.MODEL_DECORATION);
        break;
      case SINGLE_PICTURE:
        models.add(EditorItemModel.MODEL_FILTER);
        models.add(EditorItemModel.MODEL_MUSIC);
        models.add(EditorItemModel.MODEL_TEXT);
        models.add(EditorItemModel.MODEL_DECORATION);
        break;
    }
    return models;
  }

  /**
   * One editor per listed entry; MODEL_MORE expands into the panel's editors. Crop is skipped when
   * the player is a VideoSDKPlayerView with length below 3.0: 2.5 gives no crop, 3.0 gives one.
   */
  private void initEditors() {
    List<EditorItemModel> models = buildEditorModels(this.type);

    for (EditorItemModel model : models) {
      if (model != EditorItemModel.MODEL_MORE) {
        createEditor(model);
      } else { // 需要把裁剪放到more中
        boolean canClip = true;
        if ((host != null) && (host.getPlayerView() instanceof VideoSDKPlayerView)
            && (((VideoSDKPlayerView) host.getPlayerView()).getVideoLength() < 3.0D)) {
          canClip = false;
        }
        if (canClip) {
          createEditor(EditorItemModel.MODEL_CROP);
        }
        createEditor(EditorItemModel.MODEL_DECORATION);
        createEditor(EditorItemModel.MODEL_TEXT);
        createEditor(EditorItemModel.MODEL_VIDEO_COVER);
      }
    }
  }

  /**
   * newInstance needs an accessible no-argument constructor; on failure the error is logged, null
   * is returned and no map entry is made.
   */
  private EditorBase createEditor(EditorItemModel model) {
    EditorBase editor = null;
    try {
      editor = model.getEditorClass().newInstance();
      // The manager is the editor's PageCallback, so the editor's enter, leave and reset reach
      // onEnter, onLeave and onReset.
      editor.setCallback(this);
      editor.replaceHost(host);
      editors.put(model, editor);
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return editor;
  }

  /**
   * Pictures, or a missing or non-cover editor, give 0.
   */
  public double getCoverValue() {
    if (this.type != Type.PICTURES) {
      EditorBase editor = editors.get(EditorItemModel.MODEL_VIDEO_COVER);
      if ((editor instanceof CoverEditor)) {
        return ((CoverEditor) editor).getCoverValue();
      }
    }
    return 0.0D;
  }

  /**
   * Back goes first to the editor's own BackHandler; then a looping editor with its panel shown
   * closes, a non-looping editor with its title bar shown gets dismiss() and closes if that
   * returns false, and any other open editor fades its views in. With no editor, an open More
   * panel is closed. False means nothing used the press.
   */
  public boolean handleBackPressed() {
    if ((currentEditor != null) && (currentEditor instanceof BackHandler) && (
        ((BackHandler) currentEditor).onBackPressed())) {
      return true;
    }

    if (currentEditor != null) {
      if (currentEditor.shouldLoop() && mContainerOtherView.isShown()) {
        closeEditor();
      } else if (!currentEditor.shouldLoop() && (currentEditor.getEditorView() != null)) {
        if (currentEditor.getEditorView().findViewById(AppResources.IdRes.title_root).isShown()) {
          if (!currentEditor.dismiss()) {
            closeEditor();
          }
        } else {
          fadeInOtherViews();
        }
      } else {
        fadeInOtherViews();
      }
      return true;
    }

    // A visible more button is taken as the panel being open.
    if ((moreEditorsView != null) && (moreEditorsView.mMoreBtn.getVisibility() == View.VISIBLE)) {
      hideMoreEditors();
      showEditorsRecycler(100);
      return true;
    }

    return false;
  }

  public void hideMoreEditors() {
    if (moreEditorsView != null) {
      moreEditorsView.hide();
    }
  }

  /**
   * Returns without touching out when the host, its state or the video context is missing.
   */
  public void fillEditFeatures(ClientContent.VideoEditFeaturesStatusPackage out) {
    if ((host == null)
        || (host.getState() == null)
        || (host.getState().videoContext == null)) {
      return;
    }

    VideoContext context = host.getState().videoContext;

    // Names come from "effectName", and a failing entry is logged and skipped:
    // [{"effectName":"a"},{"x":1}] gives ["a"]. Null or empty input gives an empty array.
    JSONArray effects = context.getEffects();
    List<String> featureList;
    if ((effects != null) && (effects.length() > 0)) {
      featureList = new ArrayList<>();
      for (int i = 0; i < effects.length(); i++) {
        try {
          JSONObject effect = effects.getJSONObject(i);
          if (effect != null) {
            featureList.add(effect.getString("effectName"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        out.effect = featureList.toArray(new String[featureList.size()]);
      }
    } else {
      out.effect = new String[0];
    }

    // Same handling for "magicFingerName".
    JSONArray magicFingers = context.getMagicFingers();
    if ((magicFingers != null) && (magicFingers.length() > 0)) {
      featureList = new ArrayList<>();
      for (int i = 0; i < magicFingers.length(); i++) {
        try {
          JSONObject magicFinger = magicFingers.getJSONObject(i);
          if (magicFinger != null) {
            featureList.add(magicFinger.getString("magicFingerName"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        out.magic = featureList.toArray(new String[featureList.size()]);
      }
    } else {
      out.magic = new String[0];
    }
    // Filter and music give zero or one name, zero when the name is empty or null.
    featureList = new ArrayList<>();
    if (!TextUtils.isEmpty(context.getFilterName())) {
      featureList.add(context.getFilterName());
    }
    out.filter = featureList.toArray(new String[featureList.size()]);
    if (!TextUtils.isEmpty(context.getMusicName())) {
      out.music = new String[] { context.getMusicName() };
    } else {
      out.music = new String[0];
    }

    // sticker is left as it was when there is no editor data.
    if(host.getState().editorData != null) {
      out.sticker = host.getState().editorData.collectFontNames();
    }
  }

  /**
   * True unless the selected entry is either cover entry.
   */
  public boolean isNonCoverEditorSelected() {
    return (adapter.getItem(adapter.selectedPosition) != EditorItemModel.MODEL_PHOTO_COVER) &&
        (adapter.getItem(adapter.selectedPosition) != EditorItemModel.MODEL_VIDEO_COVER);
  }

  /**
   * Clears host and callback, stops each editor and empties the map, then evicts both frame
   * caches, shuts down the cache executor and nulls the singleton so a later getInstance builds a
   * new one. Anything that uses host must not run after this.
   */
  public void release() {
    host = null;
    callback = null;

    if (editors != null) {
      for (EditorBase editor : editors.values()) {
        editor.onStop();
      }
    }
    editors.clear();

    FrameCache frameCache = FrameCache.getInstance();
    frameCache.framesByKey.evictAll();
    if (frameCache.framesByTime != null) {
      frameCache.framesByTime.evictAll();
    }
    frameCache.pendingKeys.clear();
    frameCache.executor.shutdownNow();
    FrameCache.instance = null;
  }

  /**
   * Disabled at once; on end or cancel it ends INVISIBLE, which keeps its layout space.
   */
  private void hideEditorsRecycler(long time) {
    mEditorsRecyclerView.setVisibility(View.VISIBLE);
    mEditorsRecyclerView.setEnabled(false);
    ObjectAnimator alphaOut = ObjectAnimator.ofFloat(
        this.mEditorsRecyclerView, "alpha",
        new float[] { 1.0f, 0.0f }).setDuration(time);
    alphaOut.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      @Override public void onAnimationEnd(Animator animation) {
        mEditorsRecyclerView.setVisibility(View.INVISIBLE);
      }

      @Override public void onAnimationCancel(Animator animation) {
        mEditorsRecyclerView.setVisibility(View.INVISIBLE);
      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    alphaOut.start();
  }

  /**
   * Enabled at once and always animated from alpha 0, even when already visible.
   */
  void showEditorsRecycler(long time) {
    mEditorsRecyclerView.setVisibility(View.VISIBLE);
    mEditorsRecyclerView.setEnabled(true);
    ObjectAnimator alphaIn = ObjectAnimator.ofFloat(
        this.mEditorsRecyclerView, "alpha",
        new float[] { 0.0f, 1.0f })
        .setDuration(time);
    alphaIn.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      @Override public void onAnimationEnd(Animator animation) {
        mEditorsRecyclerView.setVisibility(View.VISIBLE);
      }

      @Override public void onAnimationCancel(Animator animation) {
        mEditorsRecyclerView.setVisibility(View.VISIBLE);
      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    alphaIn.start();
  }

  /**
   * A gradient backs the row when the player's bottom edge reaches the screen bottom: top 200 plus
   * height 1720 against a 1920 screen gives 1920 ≥ 1920, so a gradient.
   */
  public void updateBackground() {
    if (host == null) {
      return;
    }

    View playerView = host.getPlayerView();
    if (playerView == null) {
      return;
    }

    int[] location = new int[2];
    playerView.getLocationOnScreen(location);
    int y = location[1];

    int height = playerView.getHeight();
    int maxHeight = DisplayUtils.getScreenHeight((Context) MainApplication.getTopActivity());
    boolean needGradient = (y + height >= maxHeight);
    if (needGradient) {
      mEditorsRecyclerView.setBackgroundResource(AppResources.DrawableRes.editor_gradient_background);
    } else {
      mEditorsRecyclerView.setBackgroundColor(Color.TRANSPARENT);
    }
  }

  /**
   * Runs at construction and 200 ms after each close; EditorFragment instances are removed only
   * while both current and previous editor are null, and any exception is logged.
   */
  private void hideEditorFragments() {
    mEditorsRecyclerView.setEnabled(false);
    showEditorsRecycler(250);
    updateBackground();
    try {
      List<Fragment> fragmentList = host.getFragmentManager().getFragments();
      if ((fragmentList != null) && (currentEditor == null) && (previousEditor == null)) {
        FragmentTransaction fragmentTransaction = host.getFragmentManager().beginTransaction();
        for (Fragment fragment : fragmentList) {
          if (fragment instanceof EditorFragment) {
            fragmentTransaction.remove(fragment);
          }
        }
        if (!fragmentTransaction.isEmpty()) {
          fragmentTransaction.commit();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Video types turn looping back on and play; pictures resume only when the player is a
   * BasePhotoPlayer.
   */
  private void closeEditor() {
    if (this.type != Type.PICTURES) {
      // 恢复之前的播放状态
      VideoSDKPlayerView playerView = (VideoSDKPlayerView) host.getPlayerView();
      playerView.setLoop(true);
      playerView.play();
    } else {
      if (host.getPlayerView() instanceof BasePhotoPlayer) {
        BasePhotoPlayer v = (BasePhotoPlayer) host.getPlayerView();
        v.resume();
      }
    }

    // An exception from hide() is logged, and the delayed cleanup is still posted.
    try {
      if (currentEditor != null) {
        currentEditor.hide();
        previousEditor = currentEditor;
        currentEditor = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Posted on the row's queue, so onEditorClosed arrives 200 ms after currentEditor is already
    // null.
    mEditorsRecyclerView.postDelayed(new Runnable() {
      @Override
      public void run() {
        hideEditorFragments();
        if (callback != null) {
          callback.onEditorClosed();
        }
      }
    }, 200);

    if (adapter != null) {
      // Moves the selection to a value outside the list.
      adapter.selectedPosition = -100;
    }
  }

  /**
   * True while no editor is open over the preview.
   */
  public boolean isPreviewMode() {
    return currentEditor == null;
  }

  /**
   * The work goes on to be published: an editor still open is closed first.
   */
  public void onConfirm() {
    if (currentEditor != null) {
      closeEditor();
    }
  }

  /**
   * Closes even when no editor is open; closeEditor skips hide when currentEditor is null.
   */
  @Override
  public void onReset() {
    closeEditor();
  }

  @Override
  public void onEnter() {
    fadeInOtherViews();
  }

  @Override
  public void onLeave() {
    fadeOutOtherViews();
  }

  /**
   * Keeps siblings of the editor's title_root other than title_root, fill_layout and views whose
   * id the editor canHandle. With no editor or view the previous list stays; with no title_root
   * the list ends empty.
   */
  void collectOtherViews() {
    if ((currentEditor == null) || (currentEditor.getEditorView() == null)) {
      return;
    }
    View v = currentEditor.getEditorView();
    otherViews.clear();
    View titleRoot = v.findViewById(AppResources.IdRes.title_root);
    View fillLayout = v.findViewById(AppResources.IdRes.fill_layout);
    if (titleRoot != null) {
      ViewGroup rootGroup = (ViewGroup) titleRoot.getParent();
      if (rootGroup.getChildCount() > 0) {
        for (int i = 0; i < rootGroup.getChildCount(); i++) {
          View child = rootGroup.getChildAt(i);
          if ((child != titleRoot) && (child != fillLayout)) {
            if (!currentEditor.canHandle(child.getId())) {
              otherViews.add(child);
            }
          }
        }
      }
    }
  }

  /**
   * A running fade-out makes this a no-op and a running fade-in is cancelled; the views then go
   * linearly to alpha 0 over 300 ms.
   */
  private void fadeOutOtherViews() {
    if ((fadeOutAnimator != null) && (fadeOutAnimator.isRunning())) {
      return;
    }
    if ((fadeInAnimator != null) && (fadeInAnimator.isRunning())) {
      fadeInAnimator.cancel();
    }
    collectOtherViews();

    fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
    fadeOutAnimator.setInterpolator(new LinearInterpolator());
    fadeOutAnimator.setDuration(300);

    fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        for (View v : otherViews) {
          v.setAlpha((Float) animation.getAnimatedValue());
        }
      }
    });

    fadeOutAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {}

      @Override
      public void onAnimationEnd(Animator animator) {
        // Views go GONE only on a normal end; a cancel from fadeInOtherViews leaves them visible.
        for (View v : otherViews) {
          v.setVisibility(View.GONE);
        }
      }

      @Override
      public void onAnimationCancel(Animator animator) {}

      @Override
      public void onAnimationRepeat(Animator animator) {}
    });

    fadeOutAnimator.start();
  }

  /**
   * The container is always made visible, but the 300 ms fade runs only when the host container
   * holds a view whose id is host.getIndex().
   */
  private void fadeInOtherViews() {
    if ((fadeInAnimator != null) && (fadeInAnimator.isRunning())) {
      return;
    }
    if ((fadeOutAnimator != null) && (fadeOutAnimator.isRunning())) {
      fadeOutAnimator.cancel();
    }
    collectOtherViews();

    mContainerOtherView.setVisibility(View.VISIBLE);
    if ((host != null) && (host.getContainer() != null)
        && (host.getContainer().findViewById(host.getIndex()) != null)) {
      fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
      fadeInAnimator.setInterpolator(new LinearInterpolator());
      fadeInAnimator.setDuration(300);

      // Made visible before start so the alpha updates can be seen.
      for (View v : otherViews) {
        v.setVisibility(View.VISIBLE);
      }
      fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          for (View v : otherViews) {
            v.setAlpha((Float) animation.getAnimatedValue());
          }
        }
      });
      fadeInAnimator.start();
    }
  }
}
