package com.velbeno.gifshow.v3.previewer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.preview.TextBubbleAdapter;
import com.velbeno.gifshow.activity.preview.TextBubbleManager;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.fragment.FloatEditorFragment;
import com.velbeno.gifshow.mvp.contract.TextBubbleContract;
import com.velbeno.gifshow.mvp.presenter.TextBubbleListPresenter;
import com.velbeno.gifshow.recycler.decoration.EdgeSpacingDecoration;
import com.velbeno.gifshow.util.AdvEditUtil;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.v3.EditOperationLogger;
import com.velbeno.gifshow.v3.d.AdvEditorState;
import com.velbeno.gifshow.widget.adv.Action;
import com.velbeno.gifshow.widget.adv.FloatInsets;
import com.velbeno.gifshow.widget.adv.StickerDrawable;
import com.velbeno.gifshow.widget.adv.TextBubbleDrawable;
import com.velbeno.gifshow.widget.adv.model.ActionRange;
import com.velbeno.gifshow.widget.adv.model.TextBubbleConfig;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.widget.NpaLinearLayoutManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Text bubble editor tab. Background PNG writes are tracked in pendingIds, and saveLatch is
 * released once the last one finishes.
 */
public class TextEditorFragment extends DecorationEditorFragment implements TextBubbleContract.TextBubbleView {
    CountDownLatch saveLatch;
    List<TextBubbleConfig> bubbleConfigs=new ArrayList<>();
    TextBubbleManager bubbleHelper=new TextBubbleManager(false);
    private TextBubbleAdapter adapter=new TextBubbleAdapter();
    /**
     * Element ids whose bitmap is still being written. Added in applyAction and removed on the UI
     * thread after the write attempt.
     */
    List<Long> pendingIds=new LinkedList<>();
    private TextBubbleAdapter.OnBubbleClickListener itemClickListener=(view,model,index)->{
        if (!view.findViewById(AppResources.IdRes.image_view).isEnabled()) return;
        // The "more" entry expands the list to all selectable configs instead of applying a style.
        if (model.backgroundRes== AppResources.DrawableRes.edit_btn_more) {
            bubbleConfigs = bubbleHelper.getSelectableConfigs();
            setBubbles(bubbleConfigs);
            EditOperationLogger.logElementOperation(10, "text", "text_more");
        } else {
            EditOperationLogger.logElementOperation(10, "text", model.name);
            bubbleHelper.moveToFront(model);
            StickerDrawable cur=advEditor.editorView!=null ? advEditor.editorView.getSelectedDrawable() : null;
            String text="";
            // A selected text bubble is restyled and keeps its text. Otherwise a new empty bubble
            // is added and selected.
            if (cur!=null && (cur instanceof TextBubbleDrawable)) {
                TextBubbleDrawable toCheck=(TextBubbleDrawable) cur;
                text=toCheck.text;
                AdvEditorState state=getEditorData();
                // Uses the same width cap as createAction: state.rotation plus 1 dp.
                if (model.stretchable)
                    model.maxWidth=state.rotation + DisplayUtils.dip2px(MainApplication.getAppContext(), 1f);
                TextBubbleDrawable newDrawable;
                // The drawable is reused only when the selected range is a text action. Otherwise
                // createBubble builds a new one.
                if (selectedItem!=null && ((Action)selectedItem.action).type== Action.Type.TEXT) {
                    newDrawable=(TextBubbleDrawable) ((Action)selectedItem.action).drawable;
                    Resources resources = MainApplication.getAppContext().getResources();
                    newDrawable.config=model;
                    // Stretchable styles get a generated background. Others use their resource, or
                    // no background when the resource is 0.
                    if (model.stretchable)
                        newDrawable.background= TextBubbleDrawable.createBackground(model);
                    else if (model.backgroundRes!=0)
                        newDrawable.background=(BitmapDrawable) android.support.v4.content.res.ResourcesCompat.getDrawable(resources,model.backgroundRes,null);
                    else newDrawable.background=null;
                    newDrawable.setText(text);
                } else {
                    newDrawable=createBubble(model);
                }
                if (advEditor.editorView!=null)
                    advEditor.editorView.updateDrawable(newDrawable,false);
            } else {
                TextBubbleDrawable newDrawable=createBubble(model);
                if (advEditor.editorView!=null)
                    advEditor.editorView.addDrawable(newDrawable,true);
            }
        }
    };
    private TextBubbleListPresenter editorPresenter;

    @Override
    final void updateEditorState() {
        // Created once per view. onDestroyView detaches and clears it so the next view builds a
        // fresh one.
        if (editorPresenter==null) {
            editorPresenter = new TextBubbleListPresenter();
            editorPresenter.attachView(this);
            TextBubbleManager manager = editorPresenter.bubbleManager;
            // text size scales with the preview width
            manager.textSize = getEditorData().width * 13.0F / 360.0F;
            // A width of 0 gives 0, and then the configs keep their own sizes.
            if (manager.textSize > 0)
                for (TextBubbleConfig config : manager.configs)
                    config.textSize = (int) manager.textSize;
        }
        setOnItemClickListener(itemClickListener);
    }

    @Override
    public final String getPreviewKey() {
        return "textEditor";
    }

    @Override
    final List<ActionRange> getItems() {
        return getEditorData().actionRanges;
    }

    /**
     * Makes the new action the selected item and registers its range and asset in the project.
     * Returns null when createAction fails.
     */
    private TextBubbleDrawable createBubble(TextBubbleConfig config) {
        Action action=createAction(config);
        if (action==null) return null;
        selectedItem=new ActionRange(action);
        if (selectedItem!=null) {
            List<ActionRange> datas=getEditorData().actionRanges;
            // Prevents the same range from being added twice.
            if (!datas.contains(selectedItem)){
                datas.add(selectedItem);
                refreshTimeline();
            }
            com.kwai.video.editorsdk2.a.a.a_2.s asset= selectedItem.action.resolveProto(getProject());
            // Assets count as the same when they are identical or share field a.
            boolean editProject= AdvEditUtil.contains(advEditor.getEditorProject().c, asset, new AdvEditUtil.ValueComparator() {
                @Override
                public final boolean isEqual(Object left, Object right) {
                    com.kwai.video.editorsdk2.a.a.a_2.s leftAsset=(com.kwai.video.editorsdk2.a.a.a_2.s) left;
                    com.kwai.video.editorsdk2.a.a.a_2.s rightAsset=(com.kwai.video.editorsdk2.a.a.a_2.s) right;
                    return leftAsset==rightAsset || leftAsset!=null && rightAsset!=null && leftAsset.a==rightAsset.a;
                }
            },true);
            // Either way the asset gets e=true, but it is appended only when not already present.
            if (!editProject) {
                asset.e = true;
                advEditor.getEditorProject().c = AdvEditUtil.append(advEditor.getEditorProject().c,asset);
            } else asset.e=true;
            syncProject();
        }
        return (TextBubbleDrawable) action.drawable;
    }

    @Override
    final void applyAction(Action action) {
        AdvEditorState state=getEditorData();
        TextBubbleDrawable drawable=(TextBubbleDrawable) action.drawable;
        if (!TextUtils.isEmpty(drawable.text)) {
            advEditor.updateAction(action);
            // Read before drawnConfig and drawnText are updated below. It decides at line 187
            // whether a new file is written.
            boolean imageChanged=((TextBubbleDrawable) action.drawable).isChanged();
            if (((TextBubbleDrawable) action.drawable).isChanged() || drawable.bitmap==null) {
                //generate preview image
                ((TextBubbleDrawable) action.drawable).bitmap= Bitmap.createBitmap(drawable.width,drawable.height, Bitmap.Config.ARGB_8888);
                Canvas canvas=new Canvas(drawable.bitmap);
                if (drawable.background!=null) {
                    drawable.drawBackground(canvas);
                    // Centres the text inside the padded area. Padding is indexed top, right,
                    // bottom, left. With width 200, left and right padding 10 and text width 100:
                    // (200-10-10-100)/2+10 = 50. Without a background the text is drawn at the
                    // origin.
                    canvas.translate(
                            (drawable.width - drawable.config.padding[1]- drawable.config.padding[3] -drawable.textLayout.width)/2+drawable.config.padding[3],
                            (drawable.height - drawable.config.padding[0]- drawable.config.padding[2] -drawable.textLayout.height)/2+drawable.config.padding[0]
                    );
                }
                drawable.textLayout.draw(canvas);
            }
            drawable.drawnConfig=drawable.config;
            drawable.drawnText=drawable.text;
            // Captured in a final local so the background task writes this bitmap even if
            // drawable.bitmap is replaced later.
            final Bitmap bitmap=drawable.bitmap;
            String path=MainApplication.advTextTmpDir.getAbsolutePath()+"/text_"+ drawable.assetId+".png";
            double startTime=getActionStartTime(action);
            StickerDrawable sticker=action.drawable;
            action.setStartTime(startTime);
            com.kwai.video.editorsdk2.a.a.a_2.s asset= action.resolveProto(getProject());
            if (!path.equals(asset.b) && (new File(path)).exists()) {
                try {
                    asset.h= EditorSdk2Utils.e();
                    EditorSdk2Utils.a(asset,path);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (EditorSdk2InternalErrorException e) {
                    e.printStackTrace();
                }
            }
            // Position is stored as a percentage of the frame. With translateX 180, scale 1 and
            // width 720, this gives 25. Rotation is stored negated.
            asset.d.d = sticker.translateY*state.scale/ state.height * 100.0;
            asset.d.c = sticker.translateX*state.scale/ state.width * 100.0;
            asset.d.e = sticker.scale*state.scale/1.0 * 100.0;
            asset.d.f_3 = sticker.scale*state.scale/1.0 * 100.0;
            asset.d.g = -sticker.rotation;
            // Writes in the background only when the image changed or its file is missing.
            // Otherwise the asset is synced and saved right away.
            if (imageChanged || !(new File(path)).exists()) {
                syncAction(action,asset,false);
                final long elementId= asset.a;
                // Stays not ready until the UI-thread callback swaps in the written file.
                action.ready=false;
                if (!pendingIds.contains(elementId))
                    pendingIds.add(elementId);
                // write the bitmap in the background, then swap the asset to the new file on the main thread
                ThreadPools.backgroundExecutor.execute(() -> {
                    // The timestamp gives every write its own file, so a repeated write never
                    // reuses an earlier name.
                    String target = MainApplication.advTextTmpDir.getAbsolutePath() + "/text_" + elementId + "_" + System.currentTimeMillis() + ".png";
                    try {
                        BitmapUtil.saveBitmap(bitmap, target, 100);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        // Runs from finally, so it happens whether or not saveBitmap threw. The id
                        // is always cleared from pendingIds, and a waiting saveLatch is never left
                        // blocked.
                        ThreadUtils.runOnUiThread(() -> {
                            // Each finished write takes a new id. Actions and project assets
                            // carrying either the old or the new id are moved onto it and pointed
                            // at target.
                            final long newId=EditorSdk2Utils.e();
                            AdvEditorState data = getEditorData();
                            if (data!=null && data.actionRanges!=null) {
                                if (advEditor.editorView!=null)
                                    advEditor.editorView.replaceAssetId(elementId,newId);
                                for (int i = 0; i < data.actionRanges.size(); i++) {
                                    Action item = data.actionRanges.get(i).action;
                                    if (item.assetId==elementId || item.assetId==newId) {
                                        item.ready=true;
                                        if (item.drawable!=null)
                                            item.drawable.assetId=newId;
                                        item.assetId=newId;
                                        com.kwai.video.editorsdk2.a.a.a_2.s mediaAsset = item.resolveProto(getProject());
                                        if (mediaAsset!=null) {
                                            try {
                                                mediaAsset.a=newId;
                                                EditorSdk2Utils.a(mediaAsset,target);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } catch (EditorSdk2InternalErrorException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            if (advEditor!=null && advEditor.getEditorProject()!=null && advEditor.getEditorProject().c!=null)
                                for (int i=0;i<advEditor.getEditorProject().c.length;i++) {
                                    com.kwai.video.editorsdk2.a.a.a_2.s mediaAsset=advEditor.getEditorProject().c[i];
                                    if (mediaAsset.a==elementId || mediaAsset.a==newId) {
                                        try {
                                            EditorSdk2Utils.a(mediaAsset,target);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (EditorSdk2InternalErrorException e) {
                                            e.printStackTrace();
                                        }
                                        mediaAsset.a=newId;
                                        mediaAsset.b=target;
                                        mediaAsset.c=null;
                                    }
                                }
                            // elementId is a primitive long, so this resolves to remove(Object)
                            // and removes the value rather than an index.
                            if (pendingIds.contains(elementId))
                                pendingIds.remove(elementId);
                            // Counted down only when the last pending write is done, then cleared
                            // so it is never counted down twice.
                            if (pendingIds.isEmpty() && saveLatch!=null)  {
                                saveLatch.countDown();
                                saveLatch=null;
                            }
                            if (advEditor!=null)
                                advEditor.refresh();
                        });
                    }
                });
            } else syncAction(action,asset,true);
        } else {
            // Empty text deletes the bubble: its range leaves the timeline and its asset leaves
            // the project. This relies on selectedItem being set.
            AdvEditorState data=getEditorData();
            if (data.actionRanges.contains(selectedItem)) {
                data.actionRanges.remove(selectedItem);
                refreshTimeline();
            }
            com.kwai.video.editorsdk2.a.a.a_2.s asset= findSegmentById(((Action)selectedItem.action).assetId);
            if (AdvEditUtil.contains(advEditor.getEditorProject().c,asset,data.assetComparator,true))
                advEditor.getEditorProject().c=AdvEditUtil.remove(advEditor.getEditorProject().c,asset,data.assetComparator);
            syncProject();
        }
    }

    /**
     * -10 marks an unset start time. Otherwise the current time is clamped so the element duration
     * (0.1 when that is 0) still fits. With total 10, current 9.5 and duration 1, the start is 9.
     */
    private double getActionStartTime(Action action) {
        return action != null && action.getStartTime() != -10D
                ? action.getStartTime()
                : Math.min(advEditor.getCurrentTime(), advEditor.getTotalDuration() - (Action.Type.FILTER_EFFECT == null ||
                Action.Type.TIME_EFFECT == null || advEditor.getElementDuration() == 0 ? 0.1d : advEditor.getElementDuration()));
    }

    /**
     * With a selected item, the asset is appended only if missing and the action is bound to that
     * item. Otherwise both a new asset and a new range are always added. The project is saved only
     * when needSave is true.
     */
    private void syncAction(Action action, com.kwai.video.editorsdk2.a.a.a_2.s asset, boolean needSave) {
        AdvEditorState data=getEditorData();
        asset.e=false;
        asset.h=EditorSdk2Utils.e();
        if (selectedItem!=null) {
            if (!AdvEditUtil.contains(advEditor.getEditorProject().c,asset,data.assetComparator,true))
                advEditor.getEditorProject().c=AdvEditUtil.append(advEditor.getEditorProject().c,asset);
            selectedItem.action=action;
        } else {
            advEditor.getEditorProject().c=AdvEditUtil.append(advEditor.getEditorProject().c,asset);
            data.actionRanges.add(new ActionRange(action));
            refreshTimeline();
        }
        if (needSave)
            syncProject();
    }

    /**
     * Builds a new text action centred in the frame. Any exception alerts the user and returns
     * null.
     */
    private Action createAction(TextBubbleConfig config) {
        AdvEditorState state=getEditorData();
        Action action=null;
        double startTime=getActionStartTime(null);
        Action.Type type=Action.Type.TEXT;
        // The element duration (1 when it is 0) is clipped to the remaining time. With total 10,
        // start 9.5 and duration 3, this gives 0.5.
        double duration = Math.min(advEditor.getElementDuration() != 0 ? advEditor.getElementDuration() : 1D, advEditor.getTotalDuration() - startTime);
        float x=state.rotation/2f;
        float y=state.frameRate/2f;
        try {
            com.kwai.video.editorsdk2.a.a.a_2.s asset= EditorSdk2Utils.b(AdvEditUtil.getBlankAssetPath());
            asset.f_3 =EditorSdk2Utils.a(startTime,duration);
            asset.d = new com.kwai.video.editorsdk2.a.a.a_2.a_3();
            asset.d.c= x/state.width*100D;
            asset.d.d= y/state.height*100D;
            asset.d.e= 100;
            asset.d.f_3 = 100;
            asset.e = true;
            if (config.stretchable || config.maxWidth<=0)
                config.maxWidth =state.rotation+DisplayUtils.dip2px(MainApplication.getAppContext(),1f);
            FloatInsets.FloatInsetsBuilder insetsBuilder=new FloatInsets.FloatInsetsBuilder();
            insetsBuilder.centerX=x;
            insetsBuilder.centerY=y;
            insetsBuilder.rotation=0f;
            insetsBuilder.scale=1f;
            TextBubbleDrawable sticker=new TextBubbleDrawable(asset.a,MainApplication.getAppContext().getResources(), state.rotation, state.frameRate, insetsBuilder.build(),"",config);
            // Pre-increment gives each action the next count.
            Action.ActionBuilder builder=new Action.ActionBuilder(asset.a,type,asset.a,++state.actionCount);
            builder.drawable=sticker;
            builder.asset=asset;
            builder.startTime=startTime;
            builder.duration=duration;
            action=builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.alert(AppResources.StringRes.operation_failed);
        }
        return action;
    }

    @Override
    protected final void onVoiceToggled(boolean start) {
        super.onVoiceToggled(start);
        EditOperationLogger.logElementOperation(10,start ? "save" : "cancel","");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (editorPresenter!=null) {
            editorPresenter.detachView();
            editorPresenter=null;
        }
    }

    /**
     * A keyboardTop of 0 or more means the keyboard is shown. The scroll amount is how far the
     * edit area's bottom sits below the keyboard top. An edit top of 800, height 200 and keyboard
     * top 900 give 100.
     */
    public void onEventMainThread(FloatEditorFragment.KeyboardChangeEvent changeEvent) {
        if (changeEvent.keyboardTop>=0) {
            int[] loc=new int[2];
            if (advEditor.editorView!=null)
                advEditor.editorView.getEditLocation(loc);
            int offset=loc[1]+(advEditor.editorView!=null ? advEditor.editorView.getEditHeight() : 0)-changeEvent.keyboardTop;
            if (advEditor.editorView!=null)
                advEditor.editorView.scrollForKeyboard(offset);
        } else if (advEditor.editorView!=null) advEditor.editorView.resetScroll();
    }

    @Override
    public final void setOnItemClickListener(TextBubbleAdapter.OnBubbleClickListener listener) {
        // Set only once, because adding the spacing decoration on every call would stack the
        // spacing. The list is horizontal.
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new NpaLinearLayoutManager(getContext(), 0, false));
            mRecyclerView.addItemDecoration(new EdgeSpacingDecoration(DisplayUtils.dip2px(MainApplication.getAppContext(), 15.0f), DisplayUtils.dip2px(MainApplication.getAppContext(), 15.0f)));
        }
        // Head configs are loaded only while the adapter is empty. Later calls keep the current
        // bubbleConfigs, such as the expanded "more" list.
        if (adapter == null || adapter.getItemCount() == 0) {
            bubbleConfigs = bubbleHelper.getHeadConfigs();
        }
        mRecyclerView.setAdapter(adapter);
        setBubbles(bubbleConfigs);
        adapter.listener = listener;
    }

    @Override
    public final void setBubbles(List<TextBubbleConfig> bubbles) {
        // Does nothing until the list has an adapter.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            ((TextBubbleAdapter) mRecyclerView.getAdapter()).setBubbles(bubbles);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
