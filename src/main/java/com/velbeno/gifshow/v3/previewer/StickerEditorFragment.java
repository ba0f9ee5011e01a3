/*
 * Manages sticker decorations in a video editor. It lists sticker models in a horizontal
 * RecyclerView, turns a picked model into a timed Action whose MediaAsset goes into the editing
 * project, and writes a drawable's position, scale and rotation back into that asset.
 * updateEditorState attaches a presenter, queues each model's task on the background executor and
 * shows the models through this fragment. A StickerSelectEvent either creates a new sticker or
 * swaps the model of the selected one. Placed stickers live in the editor state's stickerItems,
 * which unbindEditor uses to decide which adapter models to release.
 */
package com.velbeno.gifshow.v3.previewer;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.bugly.Bugly;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.mvp.base.AdvEffectListView;
import com.velbeno.gifshow.mvp.presenter.AdvEffectListPresenter;
import com.velbeno.gifshow.mvp.presenter.BasePresenter;
import com.velbeno.gifshow.recycler.decoration.EdgeSpacingDecoration;
import com.velbeno.gifshow.events.StickerSelectEvent;
import com.velbeno.gifshow.util.AdvEditUtil;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.v3.EditOperationLogger;
import com.velbeno.gifshow.v3.d.AdvEditorState;
import com.velbeno.gifshow.v3.widget.StickerAdapter;
import com.velbeno.gifshow.widget.adv.Action;
import com.velbeno.gifshow.widget.adv.FloatInsets;
import com.velbeno.gifshow.widget.adv.ImageStickerDrawable;
import com.velbeno.gifshow.widget.adv.StickerDrawable;
import com.velbeno.gifshow.widget.adv.model.ActionRange;
import com.velbeno.gifshow.widget.adv.model.stamp.AdvModel;
import com.velbeno.gifshow.widget.adv.model.stamp.AdvModelTask;
import com.velbeno.utility.Dimension;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ThreadPools;
import com.velbeno.widget.NpaLinearLayoutManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StickerEditorFragment extends DecorationEditorFragment implements AdvEffectListView {

    /**
     * Created on the first showEffects call and reused afterwards; unbindEditor walks its items to
     * release unused models.
     */
    private StickerAdapter adapter;
    private AdvEffectListPresenter presenter;

    /**
     * Guards the one-time RecyclerView setup in showEffects; reset in onCreateView so a recreated
     * view gets its layout manager and decoration again.
     */
    private boolean layoutReady;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutReady = false;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    // a start time of -10 means the item has none yet, so the editable range decides it
    private double resolveStartTime (Action item){
        // Example: with no usable start time, a start limit of 2.0, an end limit of 5.0 and a
        // minimum duration of 1.0, the result is min(2.0, 4.0) = 2.0; a zero minimum duration is
        // replaced by 0.1.
        double startTime = item != null && item.getStartTime() != -10 ? item.getStartTime() :
            Math.min(advEditMediator.getStartLimit(),
                advEditMediator.getEndLimit() - (Action.Type.FILTER_EFFECT != null && Action.Type.TIME_EFFECT!= null && advEditMediator.getMinDuration() != 0 ?
                    advEditMediator.getMinDuration(): 0.1));
        return startTime;
    }

    @Override
    final void applyAction(Action action) {
        final AdvEditorState editorState = getEditorData();
        final double startTime = resolveStartTime(action);
        // The action must carry an ImageStickerDrawable; this cast sits outside the try block, so
        // another element type throws to the caller.
        ImageStickerDrawable dr = (ImageStickerDrawable) action.element;
        advEditMediator.prepareAction(action);
        try {
            Dimension dimension = BitmapUtil.getImageSize(dr.model.getPathOrDefault());
            action.setStartTime(startTime);
            EditorProtoTypes.MediaAsset assets = action.resolveProto(getProject());
            assets.source.x = startTime ;
            assets.transform.y = dr.centerY * editorState.duration / editorState.height * 100.0;
            assets.transform.x = dr.centerX * editorState.duration / editorState.width * 100.0;

            // Example: a drawable 200 wide over a 400-pixel image gives 0.5, so a scale of 0.75
            // and a duration of 2.0 yield 0.75 * 2.0 * 0.5 * 100 = 75, used for both width and
            // height.
            float zoomInVideoRatio = dr.getIntrinsicWidth() / (float)dimension.width;
            assets.transform.width = dr.scale * editorState.duration * zoomInVideoRatio / 1.0 * 100.0;
            assets.transform.height = dr.scale * editorState.duration * zoomInVideoRatio / 1.0 * 100.0;
            assets.transform.rotation = -dr.rotation;
            assets.visible = true;
            assets.version = EditorSdk2Utils.nextId();

            if(selectedItem !=null){
                // Matching uses the editor state's anchorComparator; when nothing matches,
                // addAsset's result becomes the held project.
                if(!AdvEditUtil.replaceAsset( this.advEditMediator.getProjectHolder().project, assets, getEditorData().anchorComparator, true)){
                    this.advEditMediator.getProjectHolder().project = AdvEditUtil.addAsset(this.advEditMediator.getProjectHolder().project, assets);
                }
                selectedItem.data = action;
            }else {
                this.advEditMediator.getProjectHolder().project = AdvEditUtil.addAsset(this.advEditMediator.getProjectHolder().project, assets);
                // Only this branch adds a range, so reapplying a selected sticker does not
                // duplicate it in stickerItems.
                getEditorData().stickerItems.add(new ActionRange(action));
                refreshTimeline();
            }
            syncProject();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onVoiceToggled(boolean enabled) {
        super.onVoiceToggled(enabled);
        // Logged with the same operation code as sticker selection; enabled is recorded as save
        // and disabled as cancel.
        EditOperationLogger.logElementOperation(7, enabled ? "save" : "cancel", "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // The presenter is null if updateEditorState never ran.
            presenter.detachView();
        }
    }

    @Override
    public final void unbindEditor() {
        super.unbindEditor();
        // The adapter exists only after showEffects; without it nothing is released.
        if (adapter != null) {
            // The set relies on AdvModel's equals and hashCode to tell which adapter models are
            // still in use.
            Set<AdvModel> items = new HashSet<>();
            if (getEditorData() != null && !getEditorData().stickerItems.isEmpty()) {
                for (ActionRange item : getEditorData().stickerItems) {
                    StickerDrawable dr = ((Action)item.data).element;
                    // Only image stickers with a model are counted; other drawables and null
                    // models are skipped.
                    if (dr instanceof ImageStickerDrawable && ((ImageStickerDrawable) dr).model != null) {
                        items.add(((ImageStickerDrawable) ((Action) item.data).element).model);
                    }
                }
            }
            for (AdvModel item : adapter.items) {
                if (!items.contains(item)) {
                    item.release();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // AdvModel.saveOrder runs each time the fragment becomes hidden; showing it does
            // nothing extra.
            AdvModel.saveOrder();
        }
    }

    @Override
    final void updateEditorState() {
        // A new presenter is created and attached to this fragment on every call.
        presenter = new AdvEffectListPresenter();
        presenter.attachView(this);
        BasePresenter basePresenter = presenter;
        List<AdvModel> models = AdvModel.loadAll();
        // each model's task runs on the background executor
        for (AdvModel model : models) {
            ThreadPools.BACKGROUND_EXECUTOR.execute(new AdvModelTask(model));
        }
        ((AdvEffectListView) basePresenter.mView).showEffects(models);
    }

    @Override
    public final String getPreviewKey() {
        return "stickerEditor";
    }

    @Override
    final List<ActionRange> getItems() {
        // Without editor state a new empty list is returned, so anything added to it is not kept.
        return getEditorData() != null ? getEditorData().stickerItems : new ArrayList<>();
    }

    @Override
    public final void showEffects(List<AdvModel> models) {
        // One-time setup: a horizontal layout manager, 10 dp edge spacing, and a 0 dp top margin
        // on the list's parent.
        if (!layoutReady) {
            mRecyclerView.setLayoutManager(new NpaLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mRecyclerView.addItemDecoration(new EdgeSpacingDecoration(
                    DisplayUtils.dpToPx(MainApplication.getInstance(), 10.0F),
                    DisplayUtils.dpToPx(MainApplication.getInstance(), 10.0F)
            ));
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((ViewGroup) mRecyclerView.getParent()).getLayoutParams();
            lp.topMargin = DisplayUtils.dpToPx(MainApplication.getInstance(), 0.0F);
            layoutReady = true;
        }
        if (adapter == null) {
            // The 40 dp item size is used only when the adapter is first created; later calls
            // reuse it and replace its items.
            int size = DisplayUtils.dpToPx(MainApplication.getInstance(), 40.0F);
            adapter = new StickerAdapter(models, size);
        }
        if (mRecyclerView.getAdapter() != adapter) {
            mRecyclerView.setAdapter(adapter);
        }
        adapter.setItems(models);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * With no selection, a new action becomes the selected range with both edges selected, its
     * drawable is attached and its asset enters the project hidden. With a selection, the selected
     * sticker's model is swapped. If createStickerAction returns null nothing is added, but the
     * pick is still logged.
     */
    public void onEventMainThread(StickerSelectEvent event) {
        getPlayer().pause();
        AdvModel model = event.model;
        Action action;
        if(selectedItem == null){
            action = createStickerAction(model);
            if(action!=null) {
                selectedItem = new ActionRange(action);
                this.selectedItem.rightSelected = this.selectedItem.leftSelected = true;

                advEditMediator.prepareAction(action);
                advEditMediator.attachElement(action.element);
                getEditorData().stickerItems.add(selectedItem );
                refreshTimeline();
                if (selectedItem != null) {
                    List<ActionRange> items = getEditorData().stickerItems;
                    if (!items.contains(selectedItem)) {
                        items.add(selectedItem);
                        refreshTimeline();
                    }
                    EditorProtoTypes.MediaAsset assets = selectedItem.data.resolveProto(getProject());
                    // Assets match by id only; the same reference matches, and a null on either
                    // side does not.
                    boolean replace = AdvEditUtil.replaceAsset(advEditMediator.getProjectHolder().project, assets, new AdvEditUtil.ValueComparator() {
                        @Override
                        public boolean isEqual(Object o1, Object o2) {
                            if(o1== o2){
                                return true;
                            }

                            if(o1 == null || o2 == null){
                                return false;
                            }
                            EditorProtoTypes.MediaAsset a1 = (EditorProtoTypes.MediaAsset)o1;
                            EditorProtoTypes.MediaAsset a2 = (EditorProtoTypes.MediaAsset)o2;
                            if(a1.id == a2.id){
                                return true;
                            }
                            return false;
                        }
                    }, true);
                    // The asset stays hidden in both branches; with no match it is also added to
                    // the project.
                    if(replace){
                        assets.visible = false;
                    }else {
                        assets.visible = false;
                        advEditMediator.getProjectHolder().project = AdvEditUtil.addAsset(advEditMediator.getProjectHolder().project, assets);
                    }
                    syncProject();
                }
            }
        }else {
            // The same drawable comes back updated in place and is handed to the element view when
            // one exists.
            ImageStickerDrawable dr = updateStickerAction(model);
            if (advEditMediator.elementView != null) {
                advEditMediator.elementView.setElement(dr);
            }
        }
        EditOperationLogger.logElementOperation(7, "sticker", model.getName());
    }

    /**
     * Points the selected sticker's drawable at a new model, resets its scale to 0.75 and rotation
     * to 0, and returns that drawable.
     */
    private ImageStickerDrawable updateStickerAction(AdvModel model) {
        ImageStickerDrawable dr = (ImageStickerDrawable)selectedItem.data.element;
        Drawable preview = model.getPreview();
        EditorProtoTypes.MediaAsset assets = selectedItem.data.resolveProto(getProject());
        // The asset is rebuilt only when the model path differs from its b. A failure is printed,
        // and the drawable keeps its current model.
        if(!assets.path.equals(model.getPathOrDefault())){
            assets.version = EditorSdk2Utils.nextId();
            try {
                EditorSdk2Utils.updateSubAsset(assets, model.getPathOrDefault());
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.alert(R.string.operation_failed);
                return dr;
            } catch (EditorSdk2InternalErrorException e) {
                e.printStackTrace();
                ToastUtil.alert(R.string.operation_failed);
                return dr;
            }
        }
        dr.image = preview;
        dr.model = model;
        dr.scale = 0.75F;
        dr.rotation = 0;
        return dr;
    }

    /**
     * The action starts where resolveStartTime puts a new item and lasts the minimum duration, or
     * 1.0 when that is zero, cut to the time left before the end limit. The asset starts hidden
     * and its id is shared by drawable and action. Returns null when the asset cannot be created.
     */
    private Action createStickerAction(AdvModel model) {
        Action action = null;
        final AdvEditorState editorState = getEditorData();
        final double  startTime = resolveStartTime(null);
        double minDuration = advEditMediator.getMinDuration() != 0 ? advEditMediator.getMinDuration()
            : 1.0;
        // Example: start 4.0, end limit 4.5 and minimum duration 1.0 give min(1.0, 0.5) = 0.5.
        final double duration = Math.min(minDuration, advEditMediator.getEndLimit() - startTime);
        Drawable preview = model.getPreview();
        int intrinsicWidth = preview.getIntrinsicWidth();
        preview.getIntrinsicHeight();
        float  initCenterX = editorState.rotation / 2f, initCenterY =editorState.frameRate /2f;
        AdvModel.getGravity();

        model.execute();
        Dimension dimension = BitmapUtil.getImageSize(model.getPath());

        try {
            EditorProtoTypes.MediaAsset assets = EditorSdk2Utils.createSubAsset(model.getPathOrDefault());
            assets.source = EditorSdk2Utils.createTimeRange(startTime, duration);

            EditorProtoTypes.NamedTransform matrix = assets.transform = new EditorProtoTypes.NamedTransform();
            matrix.y = initCenterY * editorState.duration / editorState.height * 100.0;
            matrix.x = initCenterX * editorState.duration / editorState.width * 100.0;
            // Same formula as applyAction with the scale fixed at 0.75: a 100-wide preview over a
            // 200-pixel image and a duration of 1.0 give 0.75 * 1.0 * 0.5 * 100 = 37.5.
            float zoomInVideoRatio = intrinsicWidth / (float)dimension.width;
            matrix.width = 0.75 * editorState.duration / 1.0 * (double) zoomInVideoRatio * 100.0;
            matrix.height = 0.75 * editorState.duration / 1.0 * (double)zoomInVideoRatio * 100.0;
            assets.visible = false;

            long id = assets.id;

            Resources resources = MainApplication.getInstance().getResources();
            FloatInsets.FloatInsetsBuilder insetsBuilder = new FloatInsets.FloatInsetsBuilder();
            insetsBuilder.startX = initCenterX;
            insetsBuilder.startY = initCenterY;
            insetsBuilder.endX = 0.0F;
            insetsBuilder.endY = 0.75F;
            FloatInsets insets = insetsBuilder.build();
            ImageStickerDrawable stickerDrawable = new ImageStickerDrawable(id, resources, insets, preview , model);

            // The pre-increment gives this action the next selectedIndex and also advances it in
            // the shared editor state.
            Action.ActionBuilder actionBuilder = new Action.ActionBuilder(assets.id, Action.Type.DECORATION, assets.id, ++editorState.selectedIndex);
            actionBuilder.element = stickerDrawable;
            actionBuilder.proto = assets;
            actionBuilder.startTime =startTime;
            actionBuilder.duration = duration;
            action = actionBuilder.build();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.alert(R.string.operation_failed);
            // Only the I/O failure is shown to the user and reported to Bugly; an internal SDK
            // error is just printed, and both return null.
            Bugly.postCaughtException(e);
        } catch (EditorSdk2InternalErrorException e) {
            e.printStackTrace();
        }
        return action;
    }

}
