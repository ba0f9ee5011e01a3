/*
 * Holds the editable state of the advanced editor. This covers decoration and effect action lists,
 * per-category timeline range lists, a keyed map of range view models, timeline parameters, and
 * video size, rotation, frame rate and duration. The query methods read actions without changing
 * the lists: collecting text and sticker actions, finding the text shown at a given time,
 * exporting effect timings as JSON, and gathering resource names. deepCopy, which clone also uses,
 * builds a new state whose lists hold copies made by each action's or range's copy method.
 */
package com.velbeno.gifshow.v3.d;

import android.graphics.Color;

import com.kwai.video.editorsdk2.proto.EditorProtoTypes.Attachment;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.MediaAsset;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.Point2D;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.AdvEditUtil;
import com.velbeno.gifshow.widget.adv.Action;
import com.velbeno.gifshow.widget.adv.ImageStickerDrawable;
import com.velbeno.gifshow.widget.adv.ITimelineView;
import com.velbeno.gifshow.widget.adv.ProtoAction;
import com.velbeno.gifshow.widget.adv.TextBubbleDrawable;
import com.velbeno.gifshow.widget.adv.model.ActionRange;
import com.velbeno.gifshow.widget.adv.model.ActionRangeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdvEditorState implements Cloneable {
    /**
     * A mixed list. collectActions and collectFontNames read only its TEXT and DECORATION entries,
     * and getTextAt reads only TEXT entries.
     */
    public final List<Action> decorationActions = new ArrayList<>();
    /**
     * exportEffectsJson and buildAdvItems read only the ProtoAction entries and skip the rest.
     */
    public final List<Action> effectActions = new ArrayList<>();
    public double duration;
    public int frameRate;
    public int width;
    public int height;
    public int rotation;

    public final List<ActionRange> stickerItems = new ArrayList<>();
    public final List<ActionRange> textItems = new ArrayList<>();
    public final List<ActionRange> filterItems = new ArrayList<>();
    public final List<ActionRange> transitionItems = new ArrayList<>();
    public final List<ActionRange> audioItems = new ArrayList<>();
    public final ITimelineView.RangeParams timelineState = new ITimelineView.RangeParams();
    /**
     * Declared as HashMap but built as LinkedHashMap, so iteration follows insertion order;
     * deepCopy walks keySet, so the copied map keeps that order.
     */
    public final HashMap<Long, ActionRangeViewModel> rangeMap = new LinkedHashMap<>();
    public int minStartTime = 1073741823;
    public int maxEndTime = -1 << 30;
    public int selectedIndex = 0;
    /**
     * Two range times closer than this, in seconds, are the same time.
     */
    public double precision = 0.001;

    /**
     * A single static style shared by every range that buildAdvItems creates: three equal colours,
     * a fourth different colour and a dashed-rectangle drawable.
     */
    private static ITimelineView.IRangeView.RangeModel.ColorStyle defaultRangeStyle = new ITimelineView.IRangeView.RangeModel.ColorStyle(
            Color.parseColor("#CC525252"),
            Color.parseColor("#CC525252"),
            Color.parseColor("#CC525252"),
            Color.parseColor("#CCA04C4E"),
            AppResources.DrawableRes.shape_dash_rectangle
    );

    /**
     * Returns a new list of copies made with Action.copy. It takes the TEXT and DECORATION entries
     * of decorationActions first, then the action of every text item, then the action of every
     * sticker item; the last two are not filtered by type.
     */
    public final List<Action> collectActions() {
        List<Action> list = new ArrayList<>();
        for (Action action : this.decorationActions) {
            if (action.type == Action.Type.TEXT || action.type == Action.Type.DECORATION) {
                list.add(action.copy());
            }
        }
        for (ActionRange item : this.textItems) {
            list.add(item.data.copy());
        }
        for (ActionRange item : this.stickerItems) {
            list.add(item.data.copy());
        }
        return list;
    }

    /**
     * Fields are copied one by one into a new state because the lists, the map and timelineState
     * are final and cannot be reassigned. Actions and ranges go through their own copy methods,
     * while timelineState members are assigned directly.
     */
    public final AdvEditorState deepCopy() {
        AdvEditorState ret = new AdvEditorState();
        ret.width = this.width;
        ret.height = this.height;
        ret.rotation = this.rotation;
        ret.frameRate = this.frameRate;
        ret.duration = this.duration;
        ret.minStartTime = this.minStartTime;
        ret.maxEndTime = this.maxEndTime;
        ret.selectedIndex = this.selectedIndex;
        ret.precision = this.precision;
        for (Action action : this.decorationActions) {
            ret.decorationActions.add(action.copy());
        }
        for (Action action : this.effectActions) {
            ret.effectActions.add(action.copy());
        }
        for (Long key : this.rangeMap.keySet()) {
            ret.rangeMap.put(key, this.rangeMap.get(key).copyRange());
        }
        ret.timelineState.scale = this.timelineState.scale;
        ret.timelineState.leftMargin = this.timelineState.leftMargin;
        ret.timelineState.rightMargin = this.timelineState.rightMargin;
        ret.timelineState.minWidth = this.timelineState.minWidth;
        ret.timelineState.maxWidth = this.timelineState.maxWidth;
        ret.timelineState.label = this.timelineState.label;
        ret.timelineState.visible = this.timelineState.visible;
        ret.timelineState.tag = this.timelineState.tag;
        ret.timelineState.bounds = this.timelineState.bounds;
        ret.timelineState.view = this.timelineState.view;
        ret.timelineState.handleWidth = this.timelineState.handleWidth;
        ret.timelineState.density = this.timelineState.density;
        ret.timelineState.locked = this.timelineState.locked;
        ret.timelineState.duration = this.timelineState.duration;
        ret.timelineState.height = this.timelineState.height;
        ret.timelineState.secondsPerThumbnail = this.timelineState.secondsPerThumbnail;
        ret.timelineState.thumbnailWidth = this.timelineState.thumbnailWidth;
        for (ActionRange item : this.stickerItems) {
            ret.stickerItems.add(item.copyRange());
        }
        for (ActionRange item : this.textItems) {
            ret.textItems.add(item.copyRange());
        }
        for (ActionRange item : this.filterItems) {
            ret.filterItems.add(item.copyRange());
        }
        for (ActionRange item : this.transitionItems) {
            ret.transitionItems.add(item.copyRange());
        }
        for (ActionRange item : this.audioItems) {
            ret.audioItems.add(item.copyRange());
        }
        return ret;
    }

    /**
     * Joins the text of every TEXT bubble visible at currentTime with newlines, taking
     * decorationActions first and then textItems. An action counts when start <= currentTime <
     * end. For example, a range from 1.0 to 3.0 shows at 1.0 and 2.9 but not at 3.0. If nothing is
     * visible the result is empty.
     */
    public final String getTextAt(double currentTime) {
        StringBuilder text = new StringBuilder();
        for (Action action : this.decorationActions) {
            if (action.type == Action.Type.TEXT && action.getStartTime() <= currentTime && action.getEndTime() > currentTime) {
                // Text actions whose element is not a TextBubbleDrawable add nothing.
                if (action.element instanceof TextBubbleDrawable) {
                    if (text.length() > 0) {
                        text.append("\n");
                    }
                    text.append(((TextBubbleDrawable) action.element).text);
                }
            }
        }
        for (ActionRange item : this.textItems) {
            // Text items are filtered only by element class and time, not by action type.
            if (item.data != null && ((Action) item.data).element instanceof TextBubbleDrawable && ((Action) item.data).getStartTime() <= currentTime && ((Action) item.data).getEndTime() > currentTime) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(((TextBubbleDrawable) ((Action) item.data).element).text);
            }
        }
        return text.toString();
    }

    /**
     * Produces a JSON array with one object per ProtoAction, holding its start as location and its
     * duration. For example, an effect at 1.5 lasting 0.5 gives [{"location":1.5,"duration":0.5}],
     * and no effects gives [].
     */
    public final String exportEffectsJson() {
        JSONArray arr = new JSONArray();
        for (Action action : this.effectActions) {
            if (action instanceof ProtoAction) {
                JSONObject effectJson = new JSONObject();
                try {
                    effectJson.put("location", action.getStartTime());
                    effectJson.put("duration", action.getDuration());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arr.put(effectJson);
            }
        }
        return arr.toString();
    }

    /**
     * Collects the image name of each text bubble and the model path of each image sticker.
     * Sources are the TEXT and DECORATION entries of decorationActions plus all text and sticker
     * items. The set keeps each name once, in no fixed order, and other element types add nothing.
     */
    public final String[] collectFontNames() {
        Set<String> fontNames = new HashSet<>();
        List<Action> list = new ArrayList<>();
        for (Action action : this.decorationActions) {
            if (action.type == Action.Type.DECORATION || action.type == Action.Type.TEXT) {
                list.add(action);
            }
        }
        for (ActionRange item : this.textItems) {
            list.add(item.data);
        }
        for (ActionRange item : this.stickerItems) {
            list.add(item.data);
        }
        for (Action action : list) {
            if (action.element instanceof TextBubbleDrawable) {
                fontNames.add(((TextBubbleDrawable) action.element).config.imageName);
            } else if (action.element instanceof ImageStickerDrawable) {
                fontNames.add(((ImageStickerDrawable) action.element).model.getPath());
            }
        }
        return fontNames.toArray(new String[fontNames.size()]);
    }

    /**
     * Wraps each ProtoAction in a new ActionRange that holds the action itself, not a copy. Each
     * range is styled with defaultRangeStyle, hidden and not right-selected, and the list is
     * rebuilt on every call.
     */
    public final List<ActionRange> buildAdvItems() {
        List<ActionRange> items = new ArrayList<>();
        for (Action action : this.effectActions) {
            if (action instanceof ProtoAction) {
                ActionRange item = new ActionRange(action);
                item.style = defaultRangeStyle;
                item.rightSelected = false;
                item.visible = false;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Two assets are equal when they are the same object or are both non-null with the same id.
     * Two nulls match; one null never matches.
     */
    public final AdvEditUtil.ValueComparator<MediaAsset> anchorComparator = new AdvEditUtil.ValueComparator<MediaAsset>() {
        @Override
        public final boolean isEqual(MediaAsset o1, MediaAsset o2) {
            if (o1 == o2) return true;
            if (o1 != null && o2 != null) {
                return o1.id == o2.id;
            }
            return false;
        }
    };

    /**
     * Applies the same null rules, comparing points by their time field.
     */
    public final AdvEditUtil.ValueComparator<Point2D> effectComparator = new AdvEditUtil.ValueComparator<Point2D>() {
        @Override
        public final boolean isEqual(Point2D o1, Point2D o2) {
            if (o1 == o2) return true;
            if (o1 != null && o2 != null) {
                return o1.time == o2.time;
            }
            return false;
        }
    };

    /**
     * Applies the same null rules, comparing attachments by offset.
     */
    public final AdvEditUtil.ValueComparator<Attachment> clipComparator = new AdvEditUtil.ValueComparator<Attachment>() {
        @Override
        public final boolean isEqual(Attachment o1, Attachment o2) {
            if (o1 == o2) return true;
            if (o1 != null && o2 != null) {
                return o1.offset == o2.offset;
            }
            return false;
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Does not call super.clone; each clone is a deepCopy.
        return this.deepCopy();
    }
}
