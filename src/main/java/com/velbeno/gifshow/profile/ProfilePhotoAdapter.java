/*
 * Feeds a sticky-header list of one user's photos in two modes: in grid mode each list position is
 * a row of three thumbnails, and otherwise each position is one photo with an inline video player
 * under a header action bar. The gridMode flag drives getCount, getPhoto, getItem, getItemViewType
 * and which branch getView and getHeaderView take, and enableGridMode or disableGridMode flips it
 * and refreshes the list. getHeaderView and the detail branch of getView create one
 * PhotoPlayerPresenter per photo, keep it weakly in presenterCache and register it with EventBus,
 * while remove, clear and releasePresenters unregister them. Detail rows tag their view with the
 * presenter so PhotoPlayerPresenter.startPlay can find and stop the player started before it.
 * Photo impressions are logged at most once per photo per mode, through flags stored on the photo
 * itself.
 */
package com.velbeno.gifshow.profile;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.adapter.ListBaseAdapter;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.detail.player.MorePresenter;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QPreInfo;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.LikeDoubleClickListener;
import com.velbeno.gifshow.fragment.PhotoController;
import com.velbeno.gifshow.fragment.PlayerClickListener;
import com.velbeno.gifshow.image.CoverImage;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.image.tools.ImageRequestFactory;
import com.velbeno.gifshow.image.tools.ImageSource;
import com.velbeno.gifshow.image.tools.PhotoImageSize;
import com.velbeno.gifshow.log.AnalyticsReporter;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.photoad.PhotoAdUtils;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.live.LivePlugin;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.util.ViewHolder;
import com.velbeno.gifshow.util.log.LivePageLogger;
import com.velbeno.gifshow.widget.DebouncedClickListener;
import com.velbeno.gifshow.widget.SizeAdjustableTextView;
import com.velbeno.plugin.media.player.PhotoVideoPlayerView;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.DoubleClickListener;
import com.velbeno.utility.Log;

import de.greenrobot.event.EventBus;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class ProfilePhotoAdapter extends ListBaseAdapter implements StickyListHeadersAdapter {
    /**
     * 45dp converted to pixels once, when the class loads, and applied as the max width of both
     * follow labels in every newly inflated header.
     */
    private static final int followTextMaxWidth = DisplayUtils.dip2px(MainApplication.getInstance(), 45.0f);
    /**
     * Set from the parent view's context the first time a header or a detail row is built, and
     * then passed to new presenters and used by openPhoto for intents and launches.
     */
    GifshowActivity activity;
    /**
     * Player started last through PhotoPlayerPresenter.startPlay; getView clears it when that
     * player's row is recycled for another photo.
     */
    PhotoVideoPlayerView currentPlayer;
    final ProfileFragment fragment;
    /**
     * Starts true, so the list first shows three-photo rows; it changes the row count, the
     * position-to-photo mapping and the view type together.
     */
    boolean gridMode = true;
    /**
     * Presenters are held weakly, so an entry whose presenter was collected keeps a null referent
     * until getPresenter replaces it or remove or clear drops it.
     */
    private final HashMap<QPhoto, WeakReference<PhotoPlayerPresenter>> presenterCache = new HashMap<>();

    public ProfilePhotoAdapter(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns the live cached presenter for the photo at this position, or builds one with the
     * activity, the photo and the fragment's user, caches it and registers it with EventBus. In
     * grid mode the position is a row, so the photo is the row's first one.
     */
    private PhotoPlayerPresenter getPresenter(int position) {
        WeakReference<PhotoPlayerPresenter> presenterRef = this.presenterCache.get(getPhoto(position));
        PhotoPlayerPresenter presenter;
        if (presenterRef == null || presenterRef.get() == null) {
            presenter = new PhotoPlayerPresenter(this.activity, getPhoto(position), this.fragment.mUser);
            presenterRef = new WeakReference(presenter);
            this.presenterCache.put(getPhoto(position), presenterRef);
            EventBus.getDefault().register(presenter);
        } else {
            presenter = presenterRef.get();
        }
        return presenter;
    }

    /**
     * Looks up without creating: returns null when the photo never had a presenter or its
     * presenter was collected.
     */
    public final PhotoPlayerPresenter findPresenter(int position) {
        return getCachedPresenter(getPhoto(position));
    }

    private PhotoPlayerPresenter getCachedPresenter(QPhoto photo) {
        WeakReference<PhotoPlayerPresenter> presenterRef = this.presenterCache.get(photo);
        return presenterRef != null ? presenterRef.get() : null;
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Stays null for a recycled header, so the visible branch below fetches the presenter
        // itself.
        PhotoPlayerPresenter photoController = null;
        if (this.activity == null) {
            this.activity = (GifshowActivity) parent.getContext();
        }
        // One-time setup for a freshly inflated header; a recycled header skips it and keeps its
        // earlier setup.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo_operation, parent, false);
            // On these API levels the follow button's GradientDrawable gets its corners in code.
            // The array holds x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // with a 20dp radius only the two left corners are rounded and the right side stays
            // square.
            if (Build.VERSION.SDK_INT < 18) {
                float radius = (float) DisplayUtils.dip2px(MainApplication.getInstance(), 20.0f);
                ((GradientDrawable) convertView.findViewById(R.id.follow).getBackground()).setCornerRadii(new float[]{radius, radius, 0.0f, 0.0f, 0.0f, 0.0f, radius, radius});
            }
            ((SizeAdjustableTextView) convertView.findViewById(R.id.follow_text)).setMaxWidth(followTextMaxWidth);
            ((SizeAdjustableTextView) convertView.findViewById(R.id.follow_text_white)).setMaxWidth(followTextMaxWidth);
            // The new header's more button is handed to this position's presenter. A MorePresenter
            // that was already created for an earlier header is swapped for a fresh one, so create
            // is only called on an unused instance.
            photoController = getPresenter(position);
            PhotoController.ActionBarViewHolder actionHolder = PhotoController.ActionBarViewHolder.from(convertView);
            if (photoController.morePresenter.isCreated()) {
                photoController.morePresenter = new MorePresenter();
            }
            photoController.morePresenter.create(actionHolder.more);
        }
        // The header is hidden rather than dropped: in grid mode, for a missing photo, or for a
        // live stream, every child goes GONE and its height drops to 0, so the header still exists
        // but takes no space.
        if (this.gridMode || getPhoto(position) == null || getPhoto(position).isLiveStream()) {
            ViewGroup vg = (ViewGroup) convertView;
            int i = 0;
            while (true) {
                int j = i;
                if (j >= vg.getChildCount()) {
                    break;
                }
                // 8 is View.GONE.
                vg.getChildAt(j).setVisibility(8);
                i = j + 1;
            }
            // Layout params are set here because inflating with the parent and attachToRoot false
            // gives the header params from its XML.
            convertView.getLayoutParams().height = 0;
        } else {
            if (photoController == null) {
                photoController = getPresenter(position);
            }
            // A header that carries this tag is asked to unbind from every live cached presenter
            // before this row's presenter binds it, since a recycled header may still be wired to
            // another photo.
            if (convertView.getTag(R.id.viewtag) != null) {
                for (WeakReference<PhotoPlayerPresenter> controller : this.presenterCache.values()) {
                    if (!(controller == null || controller.get() == null)) {
                        controller.get().unbindActionBar(convertView);
                    }
                }
            }
            ViewGroup vg2 = (ViewGroup) convertView;
            for (int i = 0; i < vg2.getChildCount(); i++) {
                // 0 is View.VISIBLE; this undoes a hidden pass, because the same header view can
                // move between hidden and shown positions.
                vg2.getChildAt(i).setVisibility(0);
            }
            // The height has to be restored explicitly, because a hidden pass on this recycled
            // view may have left it at 0.
            convertView.getLayoutParams().height = this.fragment.getResources().getDimensionPixelSize(R.dimen.photo_operation_bar_height);
            photoController.bindActionBar(convertView);
        }
        return convertView;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        ViewHolder h;
        // Grid rows report a missing first photo as an error and return the incoming view
        // unchanged, which may be null.
        if (this.gridMode) {
            QPhoto[] photos = getRowPhotos(position);
            if (photos[0] == null) {
                LogDispatcher.reportError("photolistoob", new NullPointerException());
            } else {
                if (v == null) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo_profile_row, parent, false);
                }
                // The holder records its row position before the three slots are bound.
                h = ViewHolder.get(v);
                h.position = position;
                bindRow(h, photos);
            }
        } else {
            QPhoto photo = getPhoto(position);
            if (photo == null) {
                LogDispatcher.reportError("photolistoob", new NullPointerException());
            } else {
                if (v == null) {
                    if (this.activity == null) {
                        this.activity = (GifshowActivity) parent.getContext();
                    }
                    // The detail layout is inflated through the profile theme, so its attributes
                    // resolve against that theme and not the activity's.
                    v = LayoutInflater.from(new ContextThemeWrapper(this.activity, R.style.Kwai_Theme_Profile)).inflate(R.layout.list_item_photo_profile, parent, false);
                }
                // Live streams get no detail row: the view is hidden and nothing is bound, and
                // getHeaderView hides their header too.
                if (photo.isLiveStream()) {
                    v.setVisibility(8);
                } else {
                    v.setVisibility(0);
                    PhotoController photoController = getPresenter(position);
                    // The holder is cached softly on the row view and rebuilt when collected
                    Object tag = v.getTag(R.id.viewtag);
                    Object cached;
                    PhotoController.DetailViewHolder playerHolder;
                    // Reuses the holder only if the soft reference still holds one; otherwise a
                    // new holder is built from the row view and stored back under the same tag.
                    if (tag instanceof SoftReference && (cached = ((SoftReference) tag).get()) instanceof PhotoController.DetailViewHolder) {
                        playerHolder = (PhotoController.DetailViewHolder) cached;
                    } else {
                        playerHolder = new PhotoController.DetailViewHolder(v);
                        v.setTag(R.id.viewtag, new SoftReference(playerHolder));
                    }
                    // From here on the presenter drives this row's player, labels and buttons
                    // through this holder.
                    photoController.detailHolder = playerHolder;
                    // bindDetail, overridden below, replaces the texture and poster click
                    // listeners set here, so its listeners are the ones left bound.
                    DoubleClickListener doubleClickListener = new DoubleClickListener(new PlayerClickListener(photoController), new LikeDoubleClickListener(photoController));
                    photoController.detailHolder.player.getTextureView().setOnClickListener(doubleClickListener);
                    photoController.detailHolder.player.getPosterView().setOnClickListener(doubleClickListener);
                    // The proxy listener is an inner instance of this presenter, so player events
                    // route back to it.
                    photoController.detailHolder.player.setCustomProxyListener(photoController.new VideoProxyListener());
                    // The presenter itself handles a long press on the label and a tap on the
                    // more-comments view.
                    photoController.detailHolder.label.setOnLongClickListener(photoController);
                    photoController.detailHolder.moreComments.setOnClickListener(photoController);
                    photoController.bindDetail();
                    PhotoController.DetailViewHolder holder = photoController.detailHolder;
                    // findRowView climbs from a player to the view carrying this tag to recover
                    // the presenter that owns it.
                    v.setTag(R.id.controller, photoController);
                    // A recycled row keeps its player, so if that player was the one started last
                    // it now shows another photo and is dropped as current; startPlay then won't
                    // try to stop it through a stale row.
                    if (this.currentPlayer == holder.player) {
                        this.currentPlayer = null;
                    }
                    PhotoVideoPlayerView player = holder.player;
                    // The photo's extraInt is used as the ARGB color of the placeholder shown
                    // until the cover loads.
                    int placeholderColor = photo.extraInt;
                    // The player is reset before rebinding, since it may still hold the previous
                    // photo's state.
                    player.reset();
                    // Float division of width by height; for example a 720x1280 photo gives an
                    // aspect ratio of 0.5625.
                    player.posterView.setAspectRatio((float) photo.getWidth() / photo.getHeight());
                    player.posterView.setPlaceHolderImage(new ColorDrawable(placeholderColor));
                    // This CoverImage, marked as a detail cover, travels as the caller context
                    // with whichever cover load runs below.
                    CoverImage.CoverImageBuilder builder = new CoverImage.CoverImageBuilder();
                    builder.imageSource = ImageSource.DETAIL_COVER_IMAGE;
                    CoverImage callerContext = builder.setPhoto(photo).build();
                    // Image posts bind their cover through bindImageCover with a failure listener;
                    // every other post loads through a Fresco controller.
                    if (photo.isImage()) {
                        PhotoVideoPlayerView.CoverFailureListener listener = new PhotoVideoPlayerView.CoverFailureListener(player, photo, callerContext);
                        player.posterView.bindImageCover(photo, PhotoImageSize.LARGE, listener, callerContext);
                    } else {
                        // When no request can be built, the cover falls back to bindPhoto.
                        ImageRequest request = ImageRequestFactory.createRequest(photo);
                        if (request != null) {
                            // Passing the old controller lets Fresco reuse the poster's existing
                            // controller rather than build a new one.
                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setOldController(player.posterView.getController())
                                    .setImageRequest(request)
                                    .setCallerContext(callerContext)
                                    .build();
                            player.posterView.setController(controller);
                        } else {
                            player.posterView.bindPhoto(photo, PhotoImageSize.LARGE, null, callerContext);
                        }
                    }
                    // The mask view gets a scale-assist listener tied to this player and photo.
                    player.maskView.setAssistListener(new PhotoVideoPlayerView.ScaleAssistListener(player, photo));
                    // Type 2 marks a detail-mode impression; it is logged only the first time this
                    // photo appears in detail mode.
                    reportPhotoShow(photo, position, 2);
                }
            }
        }
        return v;
    }

    /**
     * Row r covers raw indices 3r, 3r+1 and 3r+2. An index greater than the raw count gives null
     * without calling getItem; otherwise the photo comes from the base adapter. Each non-null
     * photo is logged once as a grid impression (type 1).
     */
    final QPhoto[] getRowPhotos(int position) {
        QPhoto p0 = position * 3 > super.getCount() ? null : (QPhoto) super.getItem(position * 3);
        reportPhotoShow(p0, position * 3, 1);
        QPhoto p1 = (position * 3) + 1 > super.getCount() ? null : (QPhoto) super.getItem((position * 3) + 1);
        reportPhotoShow(p1, (position * 3) + 1, 1);
        QPhoto p2 = (position * 3) + 2 > super.getCount() ? null : (QPhoto) super.getItem((position * 3) + 2);
        reportPhotoShow(p2, (position * 3) + 2, 1);
        return new QPhoto[]{p0, p1, p2};
    }

    /**
     * Impressions are deduplicated by flags on the photo: type 1 sets cached and type 2 sets
     * visible, so each type logs once per photo object. A null photo or any other type logs
     * nothing.
     */
    private void reportPhotoShow(QPhoto photo, int index, int type) {
        if (photo != null) {
            if (type == 1 && !photo.cached) {
                photo.cached = true;
                ProfileLogger.logPhotoShow(photo, this.fragment.mUser.getUserId(), index, type);
            } else if (type == 2 && !photo.visible) {
                photo.visible = true;
                ProfileLogger.logPhotoShow(photo, this.fragment.mUser.getUserId(), index, type);
            }
        }
    }

    final void bindRow(ViewHolder holder, QPhoto[] photos) {
        // The three slots of a row are parallel arrays: index i of each array belongs to
        // photos[i].
        KwaiImageView[] thumbs = new KwaiImageView[]{(KwaiImageView) holder.findView(R.id.thumb1), (KwaiImageView) holder.findView(R.id.thumb2), (KwaiImageView) holder.findView(R.id.thumb3)};
        ImageView[] imageMark = new ImageView[]{(ImageView) holder.findView(R.id.image_mark1), (ImageView) holder.findView(R.id.image_mark2), (ImageView) holder.findView(R.id.image_mark3)};
        ImageView[] typeMarks = new ImageView[]{(ImageView) holder.findView(R.id.story_mark1), (ImageView) holder.findView(R.id.story_mark2), (ImageView) holder.findView(R.id.story_mark3)};
        ImageView[] recommendMarks = new ImageView[]{(ImageView) holder.findView(R.id.recommend_mark1), (ImageView) holder.findView(R.id.recommend_mark2), (ImageView) holder.findView(R.id.recommend_mark3)};
        ImageView[] topMarks = new ImageView[]{(ImageView) holder.findView(R.id.top_mark1), (ImageView) holder.findView(R.id.top_mark2), (ImageView) holder.findView(R.id.top_mark3)};
        ImageView[] liveMarks = new ImageView[]{(ImageView) holder.findView(R.id.live_mark1), (ImageView) holder.findView(R.id.live_mark2), (ImageView) holder.findView(R.id.live_mark3)};
        TextView[] textViews = new TextView[]{(TextView) holder.findView(R.id.pv1), (TextView) holder.findView(R.id.pv2), (TextView) holder.findView(R.id.pv3)};
        TextView[] textsInapp = new TextView[]{(TextView) holder.findView(R.id.inappropriate_one), (TextView) holder.findView(R.id.inappropriate_two), (TextView) holder.findView(R.id.inappropriate_three)};
        for (int i = 0; i < 3; i++) {
            final QPhoto item = photos[i];
            // An empty slot, as at the end of the list, hides every mark and clears the image,
            // tags and click listener. This stops a recycled row from showing or opening an old
            // photo, and lets a later photo pass the tag check below.
            if (item == null) {
                textViews[i].setVisibility(8);
                liveMarks[i].setVisibility(8);
                imageMark[i].setVisibility(8);
                typeMarks[i].setVisibility(8);
                topMarks[i].setVisibility(8);
                recommendMarks[i].setVisibility(8);
                textsInapp[i].setVisibility(8);
                thumbs[i].setImageDrawable(null);
                // Resource id 0 clears the image resource.
                thumbs[i].setImageResource(0);
                thumbs[i].setTag(null);
                thumbs[i].setTag(R.id.photo, null);
                thumbs[i].setOnClickListener(null);
            } else {
                // Every bind of a present slot reports an ad show, including rebinding the same
                // photo.
                PhotoAdUtils.reportShow(item);
                try {
                    // The marks follow a precedence: a recommendation of type 4 that isn't hidden,
                    // then a pinned photo, then the tag presenter for public photos, else no mark.
                    if (item.entity.recommendInfo != null && item.entity.recommendInfo.type == 4 && !item.entity.recommendInfo.hidden) {
                        recommendMarks[i].setVisibility(0);
                        topMarks[i].setVisibility(8);
                        typeMarks[i].setVisibility(8);
                    } else if (item.entity.top) {
                        topMarks[i].setVisibility(0);
                        recommendMarks[i].setVisibility(8);
                        typeMarks[i].setVisibility(8);
                    } else if (photos[i].isPublic()) {
                        // A new tag presenter is created on each bind and draws into this slot's
                        // type mark.
                        ProfileTagPresenter tagPresenter = new ProfileTagPresenter();
                        tagPresenter.create(typeMarks[i]);
                        tagPresenter.bindData(item, null);
                        topMarks[i].setVisibility(8);
                        recommendMarks[i].setVisibility(8);
                    } else {
                        typeMarks[i].setVisibility(8);
                        topMarks[i].setVisibility(8);
                        recommendMarks[i].setVisibility(8);
                    }
                    // Only image posts show the corner icon. The first two checks pick their icon
                    // and also prefetch covers through PhotoDetailFragment.prefetchCovers; other
                    // images get the plain picture icon.
                    if (item.isImage()) {
                        if (QPhoto.isVideo(item)) {
                            imageMark[i].setImageResource(R.drawable.tag_icon_atlas);
                            PhotoDetailFragment.prefetchCovers(0, item, 1);
                        } else if (QPhoto.isAtlas(item)) {
                            imageMark[i].setImageResource(R.drawable.tag_icon_longfigure);
                            PhotoDetailFragment.prefetchCovers(0, item, 1);
                        } else {
                            imageMark[i].setImageResource(R.drawable.tag_icon_picture);
                        }
                        imageMark[i].setVisibility(0);
                    } else {
                        imageMark[i].setVisibility(8);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                if (item.isLiveStream()) {
                    liveMarks[i].setVisibility(0);
                } else {
                    liveMarks[i].setVisibility(8);
                }
                if (item.entity.viewCount > 0L) {
                    // The string's "${0}" placeholder is replaced by the raw count; for example
                    // 1520 views inserts "1520".
                    textViews[i].setText(this.fragment.getString(R.string.popular_pv).replace("${0}", String.valueOf(item.entity.viewCount)));
                    textViews[i].setVisibility(0);
                } else {
                    textViews[i].setVisibility(8);
                }
                KwaiImageView img = thumbs[i];
                // The thumbnail, click listener and inappropriate label are rebound only when this
                // slot shows a different photo object than before, so rebinding the same instance
                // does not reload its image.
                if (img.getTag(R.id.photo) != item) {
                    img.setTag(R.id.photo, item);
                    img.bindPhoto(item, PhotoImageSize.MIDDLE);
                    // The debounced listener captures this slot's photo; it opens the photo first
                    // and then logs the click.
                    thumbs[i].setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public final void onDebouncedClick(View v) {
                            ProfilePhotoAdapter.this.openPhoto(item, v);
                            QPhoto photo = item;
                            String visitedUid = ProfilePhotoAdapter.this.fragment.mUser.getUserId();
                            // The index is the photo's raw position in the full list, not the grid
                            // row.
                            int index = ProfilePhotoAdapter.this.items.indexOf(item);
                            ClientContent.PhotoPackage photoPackage = new ClientContent.PhotoPackage();
                            // Live streams are identified by their stream id as type 2; everything
                            // else by photo id as type 1.
                            if (photo.isLiveStream()) {
                                photoPackage.type = 2;
                                photoPackage.identity = photo.entity.liveStreamId;
                            } else {
                                photoPackage.type = 1;
                                photoPackage.identity = photo.entity.photoId;
                            }
                            photoPackage.authorId = Long.valueOf(photo.getUserId());
                            photoPackage.llsid = Long.toString(photo.entity.llsid);
                            photoPackage.index = index;
                            ClientContent.ProfilePackage profilePackage = new ClientContent.ProfilePackage();
                            profilePackage.visitedUid = visitedUid;
                            // The profile package records the visited user, style 1 and the
                            // profile tab read from preferences.
                            profilePackage.style = 1;
                            profilePackage.tab = PreferenceStore.getProfileTabId();
                            ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
                            contentPackage.photoPackage = photoPackage;
                            contentPackage.profilePackage = profilePackage;
                            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
                            elementPackage.type = 1;
                            elementPackage.name = "profile_photo_click";
                            elementPackage.action = 805;
                            // The click is logged with an element package named
                            // profile_photo_click together with the photo and profile packages.
                            MainApplication.getLogManager().reportClickWithType(1, elementPackage, contentPackage);
                            AnalyticsReporter.reportPhotoCoverClick(photo, 23);
                        }
                    });
                    if (item.entity.inappropriate) {
                        textsInapp[i].setVisibility(0);
                    } else {
                        textsInapp[i].setVisibility(8);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the list because the row count, item mapping and view type all change with the
     * mode.
     */
    public final void enableGridMode() {
        this.gridMode = true;
        notifyDataSetChanged();
    }

    /**
     * Switches to one photo per row, so the next layout pass takes the detail and visible-header
     * branches.
     */
    public final void disableGridMode() {
        this.gridMode = false;
        notifyDataSetChanged();
    }

    /**
     * The anchor size is a third of the screen width, scaled by the photo's aspect ratio: on a
     * 1080px screen a 720x1280 photo gives 360 by 640. Live streams open the live plugin with
     * request code 1025, and other photos open the detail activity anchored on the tapped view. A
     * null photo does nothing.
     */
    final void openPhoto(QPhoto photo, View view) {
        if (photo != null) {
            int width = DisplayUtils.getScreenWidth(MainApplication.getInstance()) / 3;
            int height = (int) (photo.getHeight() * 1.0f / photo.getWidth() * width);
            if (photo.isLiveStream()) {
                // The profile's user is attached to the stream before launching, and the previous
                // page's context is copied from this activity's intent extras into the pre-info.
                photo.entity.user = this.fragment.mUser;
                LivePageLogger.logLiveEnter(this.activity);
                QPreInfo preInfo = new QPreInfo();
                preInfo.mPreExpTag = this.activity.getIntent().getStringExtra("arg_photo_exp_tag");
                QUser preUser = (QUser) this.activity.getIntent().getParcelableExtra("arg_user");
                preInfo.mPreUserId = preUser != null ? preUser.getUserId() : null;
                preInfo.mPrePhotoId = this.activity.getIntent().getStringExtra("arg_photo_id");
                preInfo.mPrePhotoIndex = this.activity.getIntent().getIntExtra("arg_photo_index_id", 0);
                preInfo.mPreLLSId = this.activity.getIntent().getStringExtra("arg_photo_llsid");
                PluginFactory.getPlugin(LivePlugin.class).startLivePlayActivityForResult(this.activity, photo, preInfo, 1025, this.fragment.getLiveSourceType());
            } else {
                // The ad click is reported before the detail screen is built.
                PhotoAdUtils.onPhotoClick(photo);
                PhotoDetailActivity.PhotoDetailParam param = new PhotoDetailActivity.PhotoDetailParam(this.activity, photo);
                param.anchorView = view;
                param.anchorX = width;
                param.anchorY = height;
                String p = this.activity.getIntent().getStringExtra("arg_photo_exp_tag");
                // Each field is preceded by a null check, so pre-info is created once if the param
                // lacks it and then filled field by field.
                if (param.preInfo == null) {
                    param.preInfo = new QPreInfo();
                }
                param.preInfo.mPreExpTag = p;
                String id = this.activity.getIntent().getStringExtra("arg_photo_id");
                if (param.preInfo == null) {
                    param.preInfo = new QPreInfo();
                }
                param.preInfo.mPrePhotoId = id;
                int i = this.activity.getIntent().getIntExtra("arg_photo_index_id", 0);
                if (param.preInfo == null) {
                    param.preInfo = new QPreInfo();
                }
                param.preInfo.mPrePhotoIndex = i;
                String llsId = this.activity.getIntent().getStringExtra("arg_photo_llsid");
                if (param.preInfo == null) {
                    param.preInfo = new QPreInfo();
                }
                param.preInfo.mPreLLSId = llsId;
                // The previous user id is set only when the intent carries a user.
                if (this.activity.getIntent().getParcelableExtra("arg_user") != null) {
                    String preUserId = ((QUser) this.activity.getIntent().getParcelableExtra("arg_user")).getUserId();
                    if (param.preInfo == null) {
                        param.preInfo = new QPreInfo();
                    }
                    param.preInfo.mPreUserId = preUserId;
                }
                PhotoDetailActivity.launchForResult(param);
            }
            // Logged for both live and regular opens.
            StatLogger.log("profile_photo");
        }
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final int getCount() {
        // Rows of three rounded up: 7 photos give ceil(7/3.0) = 3 rows, and 0 photos give 0.
        return this.gridMode ? (int) Math.ceil(super.getCount() / 3.0f) : super.getCount();
    }

    /**
     * Maps a list position to a photo: in grid mode row r maps to raw index 3r, its first photo,
     * and otherwise the position is the raw index.
     */
    public final QPhoto getPhoto(int position) {
        return (QPhoto) super.getItem(this.gridMode ? position * 3 : position);
    }

    /**
     * Raw accessors bypass the row mapping and count or fetch individual photos.
     */
    public final int getRawCount() {
        return super.getCount();
    }

    public final QPhoto getRawPhoto(int index) {
        return (QPhoto) super.getItem(index);
    }

    @Override
    public final long getItemId(int position) {
        QPhoto photo = getPhoto(position);
        if (photo == null || photo.entity.photoId == null) {
            return (long) position;
        }
        return (long) photo.entity.photoId.hashCode();
    }

    @Override
    public final long getHeaderId(int position) {
        return getItemId(position);
    }

    @Override
    public final int getItemViewType(int position) {
        return this.gridMode ? 1 : 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * A photo's presenter is unregistered from EventBus if it is still reachable, then its cache
     * entry and the photo itself are removed.
     */
    public final ListBaseAdapter<QPhoto> remove(QPhoto model) {
        PhotoPlayerPresenter presenter = getCachedPresenter(model);
        if (presenter != null) {
            EventBus.getDefault().unregister(presenter);
        }
        this.presenterCache.remove(model);
        return super.remove(model);
    }

    @Override
    public final ListBaseAdapter<QPhoto> clear() {
        releasePresenters();
        this.presenterCache.clear();
        return super.clear();
    }

    /**
     * Only unregisters; entries stay in the cache, so getPresenter keeps returning these
     * presenters without registering them again.
     */
    public final void releasePresenters() {
        for (Map.Entry<QPhoto, WeakReference<PhotoPlayerPresenter>> entry : this.presenterCache.entrySet()) {
            if (!(entry.getValue() == null || entry.getValue().get() == null)) {
                EventBus.getDefault().unregister(entry.getValue().get());
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public final ListBaseAdapter remove(Object obj) {
        return remove((QPhoto) obj);
    }

    /**
     * As an inner class it reads the adapter's fragment and currentPlayer, which is how it
     * enforces one playing player per list.
     */
    public final class PhotoPlayerPresenter extends PhotoController {
        public PhotoPlayerPresenter(GifshowActivity activity, QPhoto photo, QUser user) {
            super(activity, photo, user, (byte) 0);
        }

        @Override
        public final PhotoController bindDetail() {
            DoubleClickListener doubleClickListener = new DoubleClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (PhotoPlayerPresenter.this.detailHolder.player.videoReady) {
                        PhotoPlayerPresenter.this.startPlay();
                    }
                }
            }, new DoubleClickListener.DoubleTapListener() {
                @Override
                public final void onDoubleTap() {
                    PhotoPlayerPresenter.this.like(true);
                }
            });
            detailHolder.player.getTextureView().setOnClickListener(doubleClickListener);
            detailHolder.player.getPosterView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (!PhotoPlayerPresenter.this.detailHolder.player.videoReady) {
                        PhotoPlayerPresenter.this.startPlay();
                    }
                }
            });
            return super.bindDetail();
        }

        @Override
        public final void startPlay() {
            if (!ProfilePhotoAdapter.this.fragment.playDisabled) {
                PhotoVideoPlayerView player = detailHolder.player;
                if (!player.isPlaying()) {
                    // Only one player runs at a time: stop the one that was playing before
                    if (ProfilePhotoAdapter.this.currentPlayer != null && ProfilePhotoAdapter.this.currentPlayer != player && ProfilePhotoAdapter.this.currentPlayer.isPlaying()) {
                        try {
                            // Climbs from the previous player to its row to find the controller
                            // that getView tagged there.
                            View view = findRowView(ProfilePhotoAdapter.this.currentPlayer);
                            PhotoController controller;
                            if (view == null) {
                                controller = null;
                            } else {
                                controller = (PhotoController) view.getTag(R.id.controller);
                            }
                            if (controller != null) {
                                controller.stopPlay();
                            }
                        } catch (Throwable e) {
                            Log.warn("@", "fail to stop previous player", e);
                        }
                    }
                    super.startPlay();
                    ProfilePhotoAdapter.this.currentPlayer = player;
                }
            }
        }

        /**
         * Climbs from the view to the first ancestor carrying a controller tag, stopping at the
         * child of the ListView. Any exception, such as a parent that is not a View, yields null.
         */
        private View findRowView(View view) {
            View result;
            try {
                View parent = (View) view.getParent();
                result = view;
                View grandParent;
                // Example: a player inside a frame inside the row climbs from player to frame to
                // row, and stops at the row because it carries the controller tag or because its
                // parent is the ListView. If a null parent is reached, the next step throws and
                // the method returns null.
                for (; result.getTag(R.id.controller) == null && !(parent instanceof ListView); parent = grandParent) {
                    grandParent = (View) parent.getParent();
                    result = parent;
                }
            } catch (Throwable e) {
                result = null;
            }
            return result;
        }
    }
}
