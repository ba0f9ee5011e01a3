/*
 * Lets the user add text bubbles to a video edit and keeps each bubble's on-screen drawable in
 * step with a media asset in the editor project. Picking a bubble style in the horizontal list
 * either restyles the selected text drawable or creates a new action, drawable and hidden asset
 * through createAction and createBubble. When a drawable is applied, applyAction renders its text
 * to a bitmap, turns its position into a percent transform, and either syncs at once or writes a
 * PNG on a background thread. After that write, the main thread moves every matching action and
 * project asset onto a fresh id and file. pendingIds and saveLatch track those writes in flight.
 */
package com.velbeno.gifshow.v3.previewer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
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

public class TextEditorFragment extends DecorationEditorFragment implements TextBubbleContract.TextBubbleView {
    /**
     * Counted down once, on the main thread, when the last pending bitmap write finishes, then
     * cleared to null. A new latch must be set for each later wait.
     */
    CountDownLatch saveLatch;
    /**
     * Configs currently shown in the list: the head configs at first, the full selectable set
     * after "more" is tapped.
     */
    List<TextBubbleConfig> bubbleConfigs=new ArrayList<>();
    TextBubbleManager bubbleHelper=new TextBubbleManager(false);
    private TextBubbleAdapter adapter=new TextBubbleAdapter();
    /**
     * Asset ids whose bitmap is still being written. Entries are added in applyAction and removed
     * in the main-thread callback, so the list is only touched on the main thread.
     */
    List<Long> pendingIds=new LinkedList<>();
    /**
     * A disabled image view makes the tap a no-op. The "more" item swaps the list to every
     * selectable config. Any other item restyles the selected text bubble or adds a new one.
     */
    private TextBubbleAdapter.OnBubbleClickListener itemClickListener=(view,model,index)->{
        if (!view.findViewById(AppResources.IdRes.image_view).isEnabled()) return;
        if (model.imageResId== AppResources.DrawableRes.edit_btn_more) {
            bubbleConfigs = bubbleHelper.getSelectableConfigs();
            setBubbles(bubbleConfigs);
            EditOperationLogger.logElementOperation(10, "text", "text_more");
        } else {
            EditOperationLogger.logElementOperation(10, "text", model.imageName);
            bubbleHelper.moveToFront(model);
            // With no element view there is no selection, so the tap falls through to creating a
            // new bubble.
            StickerDrawable cur=advEditMediator.elementView!=null ? advEditMediator.elementView.getSelectedDrawable() : null;
            // Holds the selected bubble's text so a restyle keeps what the user typed.
            String text="";
            if (cur!=null && (cur instanceof TextBubbleDrawable)) {
                TextBubbleDrawable toCheck=(TextBubbleDrawable) cur;
                text=toCheck.text;
                AdvEditorState state=getEditorData();
                if (model.ready)
                    model.width=state.rotation + DisplayUtils.dip2px(MainApplication.getAppContext(), 1f);
                TextBubbleDrawable newDrawable;
                // A selected TEXT action is restyled in place by reusing its drawable, so its id
                // and asset stay the same. Otherwise createBubble builds a new action, which may
                // be null when createAction fails.
                if (selectedItem!=null && ((Action)selectedItem.data).type== Action.Type.TEXT) {
                    newDrawable=(TextBubbleDrawable) ((Action)selectedItem.data).element;
                    Resources resources = MainApplication.getAppContext().getResources();
                    newDrawable.config=model;
                    // Background order: a generated background for ready configs, then the
                    // drawable resource when imageResId is non-zero, else none.
                    if (model.ready)
                        newDrawable.background= TextBubbleDrawable.createBackground(model);
                    else if (model.imageResId!=0)
                        newDrawable.background=(BitmapDrawable) android.support.v4.content.res.ResourcesCompat.getDrawable(resources,model.imageResId,null);
                    else newDrawable.background=null;
                    newDrawable.setText(text);
                } else {
                    newDrawable=createBubble(model);
                }
                if (advEditMediator.elementView!=null)
                    advEditMediator.elementView.updateDrawable(newDrawable,false);
            } else {
                // No text bubble is selected, so the new drawable is added and passed true, unlike
                // the in-place update above, which passes false.
                TextBubbleDrawable newDrawable=createBubble(model);
                if (advEditMediator.elementView!=null)
                    advEditMediator.elementView.addDrawable(newDrawable,true);
            }
        }
    };
    private TextBubbleListPresenter editorPresenter;

    @Override
    final void updateEditorState() {
        // The presenter is built only once per view. onDestroyView nulls it, so a recreated view
        // builds a fresh one.
        if (editorPresenter==null) {
            editorPresenter = new TextBubbleListPresenter();
            editorPresenter.attachView(this);
            // This is the presenter's own manager, separate from this fragment's bubbleHelper
            // field.
            TextBubbleManager manager = editorPresenter.bubbleHelper;
            // text size scales with the preview width
            manager.textSize = getEditorData().width * 13.0F / 360.0F;
            // A width of 0 gives size 0, so configs keep their own sizes. Otherwise, for example,
            // width 720 gives 720*13/360 = 26, which is truncated to int for each config.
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
        return getEditorData().textItems;
    }

    /**
     * Returns null only when createAction fails. On success it also makes the new action the
     * selected item and adds it to the timeline.
     */
    private TextBubbleDrawable createBubble(TextBubbleConfig config) {
        Action action=createAction(config);
        if (action==null) return null;
        selectedItem=new ActionRange(action);
        if (selectedItem!=null) {
            List<ActionRange> datas=getEditorData().textItems;
            // ActionRange is freshly built here, so this guards only against an equals match
            // already in the list.
            if (!datas.contains(selectedItem)){
                datas.add(selectedItem);
                refreshTimeline();
            }
            EditorProtoTypes.MediaAsset asset= selectedItem.data.resolveProto(getProject());
            // Searches the project's audioAssets for the asset. Two assets count as equal when
            // they are the same reference or are both non-null with the same id.
            boolean editProject= AdvEditUtil.contains(advEditMediator.getProject().audioAssets, asset, new AdvEditUtil.ValueComparator() {
                @Override
                public final boolean isEqual(Object left, Object right) {
                    EditorProtoTypes.MediaAsset leftAsset=(EditorProtoTypes.MediaAsset) left;
                    EditorProtoTypes.MediaAsset rightAsset=(EditorProtoTypes.MediaAsset) right;
                    return leftAsset==rightAsset || leftAsset!=null && rightAsset!=null && leftAsset.id==rightAsset.id;
                }
            },true);
            // Either way the asset stays hidden. applyAction makes it visible later through
            // syncAction.
            if (!editProject) {
                asset.visible = false;
                advEditMediator.getProject().audioAssets = AdvEditUtil.append(advEditMediator.getProject().audioAssets,asset);
            } else asset.visible = false;
            syncProject();
        }
        return (TextBubbleDrawable) action.element;
    }

    @Override
    final void applyAction(Action action) {
        AdvEditorState state=getEditorData();
        TextBubbleDrawable drawable=(TextBubbleDrawable) action.element;
        if (!TextUtils.isEmpty(drawable.text)) {
            advEditMediator.updateAction(action);
            // Captured before rendering, because it also decides below whether a new PNG must be
            // written.
            boolean imageChanged=((TextBubbleDrawable) action.element).isInverted();
            // Renders only when the drawable reports isInverted or has no bitmap yet. Otherwise
            // the cached bitmap is reused.
            if (((TextBubbleDrawable) action.element).isInverted() || drawable.bitmap==null) {
                //generate preview image
                ((TextBubbleDrawable) action.element).bitmap= Bitmap.createBitmap(drawable.width,drawable.height, Bitmap.Config.ARGB_8888);
                Canvas canvas=new Canvas(drawable.bitmap);
                if (drawable.background!=null) {
                    drawable.drawBackground(canvas);
                    // Centres the text inside the padded area. For example, width 200, paddings 10
                    // and 10, text width 100 gives (200-10-10-100)/2+10 = 50. Without a
                    // background, the text is drawn at the origin.
                    canvas.translate(
                            (drawable.width - drawable.config.paddingRight- drawable.config.paddingLeft -drawable.layout.textWidth)/2+drawable.config.paddingLeft,
                            (drawable.height - drawable.config.paddingTop- drawable.config.paddingBottom -drawable.layout.textHeight)/2+drawable.config.paddingTop
                    );
                }
                drawable.layout.draw(canvas);
            }
            // Records what was applied, so the applied config and text reflect the rendered
            // bitmap.
            drawable.appliedConfig=drawable.config;
            drawable.appliedText=drawable.text;
            final Bitmap bitmap=drawable.bitmap;
            // The stable per-action path. The background write below uses a different, timestamped
            // name.
            String path=MainApplication.advTextTmpDir.getAbsolutePath()+"/text_"+ drawable.actionId+".png";
            double startTime=getActionStartTime(action);
            StickerDrawable sticker=action.element;
            action.setStartTime(startTime);
            EditorProtoTypes.MediaAsset asset= action.resolveProto(getProject());
            // Repoints the asset only when it doesn't already use this path and the file is on
            // disk. The version bump comes first, so the change is seen as new.
            if (!path.equals(asset.path) && (new File(path)).exists()) {
                try {
                    asset.version= EditorSdk2Utils.nextId();
                    EditorSdk2Utils.updateSubAsset(asset,path);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (EditorSdk2InternalErrorException e) {
                    e.printStackTrace();
                }
            }
            // Position is stored as percent of the state's height and width, scaled by
            // state.duration. Size uses the sticker scale with the same factor.
            asset.transform.y = sticker.centerY*state.duration/ state.height * 100.0;
            asset.transform.x = sticker.centerX*state.duration/ state.width * 100.0;
            asset.transform.width = sticker.scale*state.duration/1.0 * 100.0;
            asset.transform.height = sticker.scale*state.duration/1.0 * 100.0;
            // Rotation is negated between the drawable and the asset transform.
            asset.transform.rotation = -sticker.rotation;
            // A changed image or a missing PNG means the asset is synced now without saving the
            // project. The action stays not ready until the write below lands.
            if (imageChanged || !(new File(path)).exists()) {
                syncAction(action,asset,false);
                final long elementId= asset.id;
                action.ready=false;
                if (!pendingIds.contains(elementId))
                    pendingIds.add(elementId);
                // write the bitmap in the background, then swap the asset to the new file on the main thread
                ThreadPools.backgroundExecutor.execute(() -> {
                    // The id and the current time make each write a new file name, so a write
                    // never overwrites a file an asset still points to.
                    String target = MainApplication.advTextTmpDir.getAbsolutePath() + "/text_" + elementId + "_" + System.currentTimeMillis() + ".png";
                    // A one-element array, so the lambda can set a flag it captures.
                    final boolean[] saved = {false};
                    try {
                        BitmapUtil.saveBitmap(bitmap, target, 100);
                        saved[0] = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Even after this return the finally block still posts the UI callback.
                        // That callback then only clears the pending id, may release the latch,
                        // and refreshes.
                        return;
                    } finally {
                        ThreadUtils.runOnUiThread(() -> {
                            // Each successful write takes a new id. Actions and project assets
                            // carrying either the old or the new id are moved onto it and pointed
                            // at target.
                            final long newId=EditorSdk2Utils.nextId();
                            AdvEditorState data = getEditorData();
                            if (saved[0] && data!=null && data.textItems!=null) {
                                if (advEditMediator.elementView!=null)
                                    advEditMediator.elementView.replaceAssetId(elementId,newId);
                                for (int i = 0; i < data.textItems.size(); i++) {
                                    Action item = data.textItems.get(i).data;
                                    // Matching the new id too catches items already moved by an
                                    // earlier part of this same pass.
                                    if (item.targetId==elementId || item.targetId==newId) {
                                        item.ready=true;
                                        if (item.element!=null)
                                            item.element.actionId=newId;
                                        item.targetId=newId;
                                        // The asset id is set before updateSubAsset. If
                                        // updateSubAsset throws, only the stack trace is printed
                                        // and the loop goes on.
                                        EditorProtoTypes.MediaAsset mediaAsset = item.resolveProto(getProject());
                                        if (mediaAsset!=null) {
                                            try {
                                                mediaAsset.id=newId;
                                                EditorSdk2Utils.updateSubAsset(mediaAsset,target);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } catch (EditorSdk2InternalErrorException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            // Project assets are moved separately, so assets whose actions aren't
                            // in textItems still move. Their path is set to target and location is
                            // cleared.
                            if (saved[0] && advEditMediator!=null && advEditMediator.getProject()!=null && advEditMediator.getProject().audioAssets!=null)
                                for (int i=0;i<advEditMediator.getProject().audioAssets.length;i++) {
                                    EditorProtoTypes.MediaAsset mediaAsset=advEditMediator.getProject().audioAssets[i];
                                    if (mediaAsset.id==elementId || mediaAsset.id==newId) {
                                        try {
                                            EditorSdk2Utils.updateSubAsset(mediaAsset,target);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (EditorSdk2InternalErrorException e) {
                                            e.printStackTrace();
                                        }
                                        mediaAsset.id=newId;
                                        mediaAsset.path=target;
                                        mediaAsset.location=null;
                                    }
                                }
                            // elementId is a long, so it boxes to Long and removes by value, not
                            // by index.
                            if (pendingIds.contains(elementId))
                                pendingIds.remove(elementId);
                            // The latch is released only when no writes remain, and cleared so it
                            // can't be counted down twice.
                            if (pendingIds.isEmpty() && saveLatch!=null)  {
                                saveLatch.countDown();
                                saveLatch=null;
                            }
                            if (advEditMediator!=null)
                                advEditMediator.refresh();
                        });
                    }
                });
            } else syncAction(action,asset,true);
        } else {
            // Empty text: the selected item leaves the timeline and its asset, found by targetId,
            // leaves the project by anchorComparator.
            AdvEditorState data=getEditorData();
            if (data.textItems.contains(selectedItem)) {
                data.textItems.remove(selectedItem);
                refreshTimeline();
            }
            EditorProtoTypes.MediaAsset asset= findSegmentById(((Action)selectedItem.data).targetId);
            if (AdvEditUtil.contains(advEditMediator.getProject().audioAssets,asset,data.anchorComparator,true))
                advEditMediator.getProject().audioAssets=AdvEditUtil.remove(advEditMediator.getProject().audioAssets,asset,data.anchorComparator);
            syncProject();
        }
    }

    private double getActionStartTime(Action action) {
        // Uses the action's own start unless it still holds the sentinel -10. Otherwise it takes
        // the smaller of the current time and the video length minus the minimum duration (0.1
        // when that is 0). For example, time 9.5, length 10, min 1 gives 9.
        return action != null && action.getStartTime() != -10D
                ? action.getStartTime()
                : Math.min(advEditMediator.getCurrentTime(), advEditMediator.getVideoLength() - (Action.Type.FILTER_EFFECT == null ||
                Action.Type.TIME_EFFECT == null || advEditMediator.getMinDuration() == 0 ? 0.1d : advEditMediator.getMinDuration()));
    }

    /**
     * Makes the asset visible with a fresh version. needSave chooses whether the project is synced
     * now.
     */
    private void syncAction(Action action, EditorProtoTypes.MediaAsset asset, boolean needSave) {
        AdvEditorState data=getEditorData();
        asset.visible = true;
        asset.version=EditorSdk2Utils.nextId();
        if (selectedItem!=null) {
            // With a selection, the asset is appended only if anchorComparator finds no match, and
            // the selection takes over the action.
            if (!AdvEditUtil.contains(advEditMediator.getProject().audioAssets,asset,data.anchorComparator,true))
                advEditMediator.getProject().audioAssets=AdvEditUtil.append(advEditMediator.getProject().audioAssets,asset);
            selectedItem.data=action;
        } else {
            // With no selection, the asset is appended without a duplicate check and a new
            // timeline item is added.
            advEditMediator.getProject().audioAssets=AdvEditUtil.append(advEditMediator.getProject().audioAssets,asset);
            data.textItems.add(new ActionRange(action));
            refreshTimeline();
        }
        if (needSave)
            syncProject();
    }

    /**
     * Returns null after a toast if building the asset or drawable throws.
     */
    private Action createAction(TextBubbleConfig config) {
        AdvEditorState state=getEditorData();
        Action action=null;
        // Passing null always takes the fallback start time based on the playhead.
        double startTime=getActionStartTime(null);
        Action.Type type=Action.Type.TEXT;
        // Lasts the minimum duration (1 when that is 0), cut to what remains of the video. For
        // example, length 10, start 9.5, min 0 gives 0.5.
        double duration = Math.min(advEditMediator.getMinDuration() != 0 ? advEditMediator.getMinDuration() : 1D, advEditMediator.getVideoLength() - startTime);
        // The start point is half of the state's rotation and frameRate values.
        float x=state.rotation/2f;
        float y=state.frameRate/2f;
        try {
            EditorProtoTypes.MediaAsset asset= EditorSdk2Utils.createSubAsset(AdvEditUtil.getBlankAssetPath());
            asset.source =EditorSdk2Utils.createTimeRange(startTime,duration);
            asset.transform = new EditorProtoTypes.NamedTransform();
            // The transform is stored in percent of the state's width and height.
            asset.transform.x= x/state.width*100D;
            asset.transform.y= y/state.height*100D;
            asset.transform.width= 100;
            asset.transform.height = 100;
            // The asset stays hidden until syncAction makes it visible.
            asset.visible = false;
            // Resets the config width when the config is ready or has no positive width yet.
            if (config.ready || config.width<=0)
                config.width =state.rotation+DisplayUtils.dip2px(MainApplication.getAppContext(),1f);
            FloatInsets.FloatInsetsBuilder insetsBuilder=new FloatInsets.FloatInsetsBuilder();
            insetsBuilder.startX=x;
            insetsBuilder.startY=y;
            insetsBuilder.endX=0f;
            insetsBuilder.endY=1f;
            TextBubbleDrawable sticker=new TextBubbleDrawable(asset.id,MainApplication.getAppContext().getResources(), state.rotation, state.frameRate, insetsBuilder.build(),"",config);
            // Pre-increments state.selectedIndex, so each new action gets the next index.
            Action.ActionBuilder builder=new Action.ActionBuilder(asset.id,type,asset.id,++state.selectedIndex);
            builder.element=sticker;
            builder.proto=asset;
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
        // Logs "save" or "cancel" after the base class handles the toggle.
        EditOperationLogger.logElementOperation(10,start ? "save" : "cancel","");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching and nulling lets updateEditorState build a fresh presenter for the next view.
        if (editorPresenter!=null) {
            editorPresenter.detachView();
            editorPresenter=null;
        }
    }

    public void onEventMainThread(FloatEditorFragment.KeyboardChangeEvent changeEvent) {
        // A non-negative windowY scrolls the edit area by how far its bottom passes that y. For
        // example, top 800 and height 100 against windowY 700 gives 200. A negative value resets
        // the scroll.
        if (changeEvent.windowY>=0) {
            // Stays {0,0} when there is no element view.
            int[] loc=new int[2];
            if (advEditMediator.elementView!=null)
                advEditMediator.elementView.getEditLocation(loc);
            int offset=loc[1]+(advEditMediator.elementView!=null ? advEditMediator.elementView.getEditHeight() : 0)-changeEvent.windowY;
            if (advEditMediator.elementView!=null)
                advEditMediator.elementView.scrollForKeyboard(offset);
        } else if (advEditMediator.elementView!=null) advEditMediator.elementView.resetScroll();
    }

    @Override
    public final void setOnItemClickListener(TextBubbleAdapter.OnBubbleClickListener listener) {
        // The layout manager and the 15dp edge spacing are added only the first time, so repeat
        // calls don't stack decorations.
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new NpaLinearLayoutManager(getContext(), 0, false));
            mRecyclerView.addItemDecoration(new EdgeSpacingDecoration(DisplayUtils.dip2px(MainApplication.getAppContext(), 15.0f), DisplayUtils.dip2px(MainApplication.getAppContext(), 15.0f)));
        }
        // An empty adapter is filled with the head configs. A non-empty one keeps its current
        // list, such as the expanded "more" set.
        if (adapter == null || adapter.getItemCount() == 0) {
            bubbleConfigs = bubbleHelper.getHeadConfigs();
        }
        mRecyclerView.setAdapter(adapter);
        setBubbles(bubbleConfigs);
        // The listener is set last, after the list is loaded.
        adapter.listener = listener;
    }

    @Override
    public final void setBubbles(List<TextBubbleConfig> bubbles) {
        // Does nothing until the list view and its adapter exist. The adapter is assumed to be a
        // TextBubbleAdapter.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            ((TextBubbleAdapter) mRecyclerView.getAdapter()).setBubbles(bubbles);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
