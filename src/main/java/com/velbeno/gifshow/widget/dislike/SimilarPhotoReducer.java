/*
 * Drives drag-to-dislike on a staggered two-column photo grid and the removal that follows.
 * onTouch records the press, then moves and shrinks photoView while dragging. It springs the photo
 * back on release, or flies it out once the drag goes far enough or leaves the item's bounds,
 * after which DismissAnimatorListener calls dislikePhoto. dislikePhoto resets the overlay,
 * rebuilds the adapter list without the photo while keeping the other items in their columns, and
 * sends the negative feedback request. The other listeners in this package share state through the
 * fields here.
 */
package com.velbeno.gifshow.widget.dislike;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.experiment.ExperimentConfig;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.gifshow.photoad.PhotoAdUtils;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.widget.BlurredBitmapDrawable;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SimilarPhotoReducer implements View.OnTouchListener {
    /**
     * Pixel sizes are converted from dp when the class loads, so MainApplication.getInstance()
     * must already return the application at that point.
     */
    public static final int DISMISS_DISTANCE = DisplayUtils.dip2px(MainApplication.getInstance(), 100.0f);
    public static final int MAX_DRAG_RADIUS = DisplayUtils.dip2px(MainApplication.getInstance(), 300.0f);
    public static final int EDGE_SLOP = DisplayUtils.dip2px(MainApplication.getInstance(), 5.0f);
    /**
     * Smallest step along an axis, and smallest distance from the press, that updates translation
     * or scale.
     */
    public static final float MOVE_THRESHOLD = DisplayUtils.dip2px(MainApplication.getInstance(), 1.0f);
    private final RecyclerFragment<QPhoto> fragment;
    public final RecyclerView recyclerView;
    public ImageView shadowView;
    public TextView cancelText;
    public View placeholderView;
    public QPhoto currentPhoto;
    public View overlayView;
    private String sessionId;
    /**
     * layoutDone and snapshotReady are the two halves of the reveal handshake; both are cleared on
     * touch down, and the reveal starts when the second one is set.
     */
    boolean layoutDone;
    public View photoView;
    public BlurredBitmapDrawable snapshot;
    boolean snapshotReady;
    public View spacerView;
    public Drawable backgroundDrawable;
    /**
     * Non-null while the fly-out runs, which stops further drag updates and the spring-back; reset
     * clears it.
     */
    private AnimatorSet currentAnimator;
    /**
     * Raw screen position of the press; translation is always measured from here, not from the
     * previous event.
     */
    public final PointF downPoint = new PointF();
    /**
     * Last raw position that passed MOVE_THRESHOLD, tracked separately for x and y.
     */
    private final PointF lastPoint = new PointF();
    /**
     * Screen bounds of the original item, used by the edge tests in onTouch and by
     * SpacerLayoutListener.
     */
    public final Rect originRect = new Rect();
    /**
     * Cleared on touch down; moves, spring-back and fly-out only happen while it is true.
     */
    public boolean isDragging;

    public SimilarPhotoReducer(RecyclerFragment<QPhoto> fragment) {
        this.fragment = fragment;
        this.recyclerView = fragment.getRecyclerView();
    }

    /**
     * Euclidean distance in raw pixels from the press, so a pointer 30 px right and 40 px down
     * gives 50.
     */
    private float distanceFromDown(MotionEvent event) {
        float dx = event.getRawX() - this.downPoint.x;
        float dy = event.getRawY() - this.downPoint.y;
        return (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
    }

    /**
     * Truncates the point to ints and tests it against the view's visible bounds in global
     * coordinates, the same space as MotionEvent raw positions.
     */
    public static boolean isPointInView(View view, PointF point) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) point.x, (int) point.y);
    }

    /**
     * Returns the overlay to idle. It frees the snapshot bitmaps, hides the shadow and the photo
     * copy with their transforms cleared, shows the placeholder again and detaches the overlay
     * view. The null and parent checks let it run when no snapshot exists or the overlay is
     * already detached.
     */
    final void reset() {
        if (this.snapshot != null) {
            BlurredBitmapDrawable drawable = this.snapshot;
            // A failure while recycling is printed and swallowed, so the view cleanup below still
            // runs, and snapshot is cleared either way.
            try {
                drawable.sourceBitmap.recycle();
                if (drawable.blurredBitmap != null) {
                    drawable.blurredBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.snapshot = null;
        }
        this.shadowView.setVisibility(View.GONE);
        this.photoView.setVisibility(View.GONE);
        this.photoView.setTranslationX(0.0f);
        this.photoView.setTranslationY(0.0f);
        this.photoView.setScaleX(1.0f);
        this.photoView.setScaleY(1.0f);
        this.currentAnimator = null;
        this.placeholderView.setVisibility(View.VISIBLE);
        if (this.overlayView.getParent() != null) {
            ((ViewGroup) this.overlayView.getParent()).removeView(this.overlayView);
        }
    }

    /**
     * Removes currentPhoto from the grid without moving other items between columns, then tells
     * the server. The local list changes before any response arrives; if the photo is not in the
     * adapter's items, only the request and the ad callback run.
     */
    final void dislikePhoto() {
        reset();
        View view = this.placeholderView;
        List<QPhoto> items = this.fragment.modelAdapter.items;
        if (items.contains(this.currentPhoto)) {
            // Split the items into the two staggered columns, always filling the shorter one
            List<QPhoto> left = new ArrayList<>();
            List<QPhoto> right = new ArrayList<>();
            List<QPhoto> resultList = new ArrayList<>();
            float sumLeft = 0.0f;
            float sumRight = 0.0f;
            for (QPhoto photo : items) {
                // Ties go left. With ratios 1.0, 1.5 and 0.8, the first goes left, the second goes
                // right (1.0 > 0), and the third goes left (1.0 is not above 1.5), giving left [A,
                // C] and right [B].
                if (sumLeft > sumRight) {
                    right.add(photo);
                    sumRight += photo.getAspectRatio();
                } else {
                    left.add(photo);
                    sumLeft += photo.getAspectRatio();
                }
            }
            // Walk both columns again in layout order, leaving out the disliked photo
            int leftIndex = 0;
            int rightIndex = 0;
            sumLeft = 0.0f;
            sumRight = 0.0f;
            // The index is incremented before the comparison, so foundIndex ends one past the
            // disliked photo in its column; -1 means not found yet.
            int foundIndex = -1;
            boolean isLeftCol = false;
            // The disliked photo adds no height, so its column counts as shorter and is drawn from
            // sooner. Each column still keeps its own members in their order.
            while (leftIndex < left.size() && rightIndex < right.size()) {
                if (sumLeft > sumRight) {
                    QPhoto photo = right.get(rightIndex++);
                    if (photo == this.currentPhoto) {
                        isLeftCol = false;
                        foundIndex = rightIndex;
                    } else {
                        resultList.add(photo);
                        sumRight += photo.getAspectRatio();
                    }
                } else {
                    QPhoto photo = left.get(leftIndex++);
                    if (photo == this.currentPhoto) {
                        isLeftCol = true;
                        foundIndex = leftIndex;
                    } else {
                        resultList.add(photo);
                        sumLeft += photo.getAspectRatio();
                    }
                }
            }
            List<QPhoto> subList;
            // If one column runs out before the photo is met, the rest of the other column is
            // appended in order while searching there.
            if (foundIndex == -1) {
                if (leftIndex < left.size()) {
                    while (leftIndex < left.size()) {
                        QPhoto photo = left.get(leftIndex++);
                        if (photo != this.currentPhoto) {
                            resultList.add(photo);
                        } else {
                            isLeftCol = true;
                            foundIndex = leftIndex;
                        }
                    }
                } else if (rightIndex < right.size()) {
                    while (rightIndex < right.size()) {
                        QPhoto photo = right.get(rightIndex++);
                        if (photo != this.currentPhoto) {
                            resultList.add(photo);
                        } else {
                            isLeftCol = false;
                            foundIndex = rightIndex;
                        }
                    }
                }
            }
            // Once the photo is found, any unvisited remainder is appended unchanged, the left
            // column's first and then the right's.
            if (foundIndex >= 0) {
                if (leftIndex < left.size()) {
                    resultList.addAll(left.subList(leftIndex, left.size()));
                }
                if (rightIndex < right.size()) {
                    resultList.addAll(right.subList(rightIndex, right.size()));
                }
                int margin;
                // The gap between items depends on the home grid experiment flag, and it feeds the
                // height estimate below.
                if (ExperimentConfig.isHomeGridEnabled()) {
                    margin = view.getResources().getDimensionPixelSize(AppResources.Dimen.home_grid_space);
                } else {
                    margin = view.getResources().getDimensionPixelSize(AppResources.Dimen.home_page_item_margin);
                }
                if (isLeftCol) {
                    subList = left;
                } else {
                    subList = right;
                }
                // Starting from the placeholder's top, each later item in the same column gets an
                // estimated top. Its new position in resultList is marked only while that top is
                // within the recycler's height.
                int topOfPlaceholder = view.getTop();
                int colWidth = view.getWidth();
                int heightOfRecycler = this.recyclerView.getHeight();
                Set<Integer> animateIndex = new HashSet<>();
                for (int j = foundIndex; j < subList.size(); j++) {
                    QPhoto photo = subList.get(j);
                    if (topOfPlaceholder <= heightOfRecycler) {
                        animateIndex.add(Integer.valueOf(resultList.indexOf(photo)));
                    }
                    // Ratio 1.2, width 500 and margin 10 add 610 px plus 25 dp; with a placeholder
                    // top of 800 and a recycler 1000 px tall, only the first following item is
                    // marked.
                    topOfPlaceholder = (int) (photo.getAspectRatio() * colWidth + margin + DisplayUtils.dip2px(MainApplication.getInstance(), 25.0f) + (float) topOfPlaceholder);
                }
                // The placeholder height and the marked positions are stored as adapter extras
                // before notifyDataSetChanged, so they are present when the items rebind.
                this.fragment.modelAdapter.setItems(resultList);
                this.fragment.getDataSource().removeItem(this.currentPhoto);
                int placeholderHeight = view.getHeight();
                this.fragment.modelAdapter.putExtra(AppResources.Id.extra_translate_distance, Integer.valueOf(placeholderHeight));
                this.fragment.modelAdapter.putExtra(AppResources.Id.extra_animate_positions, animateIndex);
                this.fragment.modelAdapter.notifyDataSetChanged();
            }
        }
        // The request uses the photo captured here: liveNegative for live streams and
        // feedbackNegative otherwise, each with the fragment's page index and name and the photo's
        // expTag.
        QPhoto photo = this.currentPhoto;
        int requestIndex = this.fragment.getPageIndex();
        String requestPage = this.fragment.getPageName();
        String logPage = this.fragment.getPageName();
        String expTag = photo.entity.expTag;
        (photo.isLiveStream()
                ? MainApplication.getApiService().liveNegative(photo.entity.liveStreamId, requestIndex, requestPage, expTag)
                : MainApplication.getApiService().feedbackNegative(photo.entity.photoId, requestIndex, requestPage, expTag))
                .map(new ResponseTransformer())
                .subscribe(new DislikeSuccessConsumer(this, logPage, photo), new ErrorToastConsumer());
        // Called right after subscribing, not from the success callback.
        PhotoAdUtils.onNegativeFeedback(photo);
    }

    /**
     * Reports one element event for currentPhoto. Only types 1, 6, 7 and 9 are logged; any other
     * type returns before anything is built.
     */
    public final void logElementClick(int type, String name) {
        LogManager.TaskParams params;
        switch (type) {
            case 1:
                // Type 1 starts a new session id. The other types reuse the id from the last type
                // 1 on this instance, which is still null if none was logged.
                MainApplication.getLogManager();
                this.sessionId = LogManager.randomId();
                params = new LogManager.TaskParams(1, 52);
                break;
            case 6:
                params = new LogManager.TaskParams(6, 52);
                break;
            case 7:
                params = new LogManager.TaskParams(7, 52);
                break;
            case 9:
                params = new LogManager.TaskParams(9, 52);
                break;
            default:
                return;
        }
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.name = name;
        elementPackage.type = 17;
        elementPackage.action = 800;
        ClientContent.PhotoPackage photoPackage = new ClientContent.PhotoPackage();
        photoPackage.authorId = Long.valueOf(this.currentPhoto.getUserId());
        photoPackage.llsid = Long.toString(this.currentPhoto.entity.llsid);
        // indexOf gives -1 when currentPhoto is not among the adapter's items.
        photoPackage.index = this.fragment.modelAdapter.items.indexOf(this.currentPhoto);
        if (this.currentPhoto.isLiveStream()) {
            photoPackage.type = 2;
            photoPackage.identity = this.currentPhoto.entity.liveStreamId;
        } else {
            photoPackage.type = 1;
            photoPackage.identity = this.currentPhoto.entity.photoId;
        }
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.photoPackage = photoPackage;
        params.sessionId = this.sessionId;
        params.elementPackage = elementPackage;
        params.contentPackage = contentPackage;
        MainApplication.getLogManager().reportTask(params);
    }

    /**
     * Dispatches on the masked action: down (0), up (1), move (2) and cancel (3). It always
     * returns false, so the touched view still receives the events.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case 0:
                // Both points start at the press, and the reveal flags are cleared so the snapshot
                // and the layout must each report again.
                this.downPoint.x = this.lastPoint.x = event.getRawX();
                this.downPoint.y = this.lastPoint.y = event.getRawY();
                this.isDragging = false;
                this.snapshotReady = false;
                this.layoutDone = false;
                break;
            case 1:
            case 3:
                // Without a running fly-out, a released or cancelled drag animates translation
                // back to 0 and scale back to 1 over 200 ms.
                if (this.isDragging && this.currentAnimator == null) {
                    ObjectAnimator transX = ObjectAnimator.ofFloat(this.photoView, "translationX", new float[]{0.0f});
                    ObjectAnimator transY = ObjectAnimator.ofFloat(this.photoView, "translationY", new float[]{0.0f});
                    ObjectAnimator scalex = ObjectAnimator.ofFloat(this.photoView, "scaleX", new float[]{1.0f});
                    ObjectAnimator scaley = ObjectAnimator.ofFloat(this.photoView, "scaleY", new float[]{1.0f});
                    AnimatorSet resetAnimatorSet = new AnimatorSet();
                    resetAnimatorSet.setDuration(200);
                    resetAnimatorSet.playTogether(transX, transY, scalex, scaley);
                    resetAnimatorSet.start();
                }
                break;
            case 2:
                if (this.isDragging && this.currentAnimator == null) {
                    // Each axis updates only after moving more than MOVE_THRESHOLD since its own
                    // last update; smaller steps leave that axis where it is.
                    if (Math.abs(event.getRawX() - this.lastPoint.x) > MOVE_THRESHOLD) {
                        this.lastPoint.x = event.getRawX();
                        this.photoView.setTranslationX(this.lastPoint.x - this.downPoint.x);
                    }
                    if (Math.abs(event.getRawY() - this.lastPoint.y) > MOVE_THRESHOLD) {
                        this.lastPoint.y = event.getRawY();
                        this.photoView.setTranslationY(this.lastPoint.y - this.downPoint.y);
                    }
                    float df = distanceFromDown(event);
                    if (df > MOVE_THRESHOLD) {
                        // Scale shrinks linearly with distance, so a drag of a third of
                        // MAX_DRAG_RADIUS gives about 0.67.
                        float sx = 1.0f - (df / ((float) MAX_DRAG_RADIUS));
                        this.photoView.setScaleX(sx);
                        this.photoView.setScaleY(sx);
                    }
                    // Dragged far enough or past the edges of the original item
                    boolean canDisappear = distanceFromDown(event) > ((float) DISMISS_DISTANCE) || event.getRawX() - ((float) EDGE_SLOP) < ((float) this.originRect.left) || event.getRawX() + ((float) EDGE_SLOP) > ((float) this.originRect.right) || event.getRawY() + ((float) EDGE_SLOP) > ((float) this.originRect.bottom) || event.getRawY() < ((float) this.originRect.top);
                    // The top edge has no EDGE_SLOP. Left, right and bottom trigger once the
                    // pointer is within EDGE_SLOP pixels of the edge, before it crosses.
                    if (canDisappear) {
                        // Below API 17, the photo is disliked at once, with no fly-out animation.
                        if (DeviceInfo.isApiLevelAtLeast(17)) {
                            // Fly the photo out along the drag direction to MAX_DRAG_RADIUS
                            float k = Math.abs((event.getRawY() - this.downPoint.y) / (event.getRawX() - this.downPoint.x));
                            // k is the drag slope, and w and h form a vector of length
                            // MAX_DRAG_RADIUS along it. A drag 30 right and 40 down gives k 1.33,
                            // w 0.6 and h 0.8 of the radius.
                            float w = (float) Math.sqrt(MAX_DRAG_RADIUS * MAX_DRAG_RADIUS / (k * k + 1.0f));
                            // A purely vertical drag makes k infinite, so w comes out as 0 and h
                            // is set straight to the full radius.
                            float h = Float.isInfinite(k) ? (float) MAX_DRAG_RADIUS : k * w;
                            // Signs follow the drag, and a zero offset on an axis takes the
                            // negative sign.
                            if (!(event.getRawX() - this.downPoint.x > 0.0f)) {
                                w = -w;
                            }
                            if (!(event.getRawY() - this.downPoint.y > 0.0f)) {
                                h = -h;
                            }
                            // A drag with no offset at all makes k NaN, which leaves w and h NaN.
                            // Both axes then stay at 0.
                            if (Float.isNaN(w)) {
                                w = 0.0f;
                            }
                            if (Float.isNaN(h)) {
                                h = 0.0f;
                            }
                            ObjectAnimator transX2 = ObjectAnimator.ofFloat(this.photoView, "translationX", new float[]{w});
                            ObjectAnimator transY2 = ObjectAnimator.ofFloat(this.photoView, "translationY", new float[]{h});
                            ObjectAnimator scalex2 = ObjectAnimator.ofFloat(this.photoView, "scaleX", new float[]{0.0f});
                            ObjectAnimator scaley2 = ObjectAnimator.ofFloat(this.photoView, "scaleY", new float[]{0.0f});
                            this.currentAnimator = new AnimatorSet();
                            this.currentAnimator.setDuration(200);
                            this.currentAnimator.playTogether(transX2, transY2, scalex2, scaley2);
                            // The photo is disliked only after the 200 ms fly-out ends; until
                            // reset runs, currentAnimator stays set and blocks further drag
                            // handling.
                            this.currentAnimator.addListener(new DismissAnimatorListener(this));
                            this.currentAnimator.start();
                            break;
                        }
                        dislikePhoto();
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}
