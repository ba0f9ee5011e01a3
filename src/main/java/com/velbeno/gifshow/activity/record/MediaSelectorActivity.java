/*
 * Lets the user browse device photos or videos in a four-column grid, filtered by album, and
 * either return one item at once or collect several picks that are handed to the edit plugin.
 * Three loader-backed adapters fill the photo grid, video grid and album list in the background.
 * They read the shared selectedAlbum, selectedVideoAlbum and mediaSource fields, which tab and
 * album choices update before restarting the matching loader. Picks go into CheckedPhotosAdapter,
 * whose data-set observer drives the prompt text, the finish button and the slide-in strip.
 * raiseGridItems and lowerGridItems animate the last grid row's bottom margin so the strip does
 * not cover it, and the MODE, SHOW_SHOOT, TITLE and EXT_PATTERN intent extras set behaviour at
 * creation.
 */
package com.velbeno.gifshow.activity.record;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.velbeno.gifshow.AppRuntime;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.adapter.LoaderListAdapter;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.entity.Album;
import com.velbeno.gifshow.entity.MediaItem;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.ViewHolder;
import android.widget.BaseAdapter;
import com.velbeno.gifshow.widget.HorizontalListView;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.utility.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves as the click, item-click and long-click listener for the finish and album buttons, the
 * grid and the checked strip. Each handler tells these sources apart by view id or by which
 * AdapterView fired.
 */
public class MediaSelectorActivity extends GifshowActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Upper bound on the total number of picks, counting repeats of the same item. addCheckedPhoto
     * ignores picks once this total is reached, and the prompt shows it as the denominator.
     */
    private static final int MAX_SELECTED_COUNT = 70;
    /**
     * How many trailing visible grid children raiseGridItems and lowerGridItems inspect, which
     * matches one row of the four-column grid.
     */
    private static final int CAN_OVERLAP_GRID_ROW_COUNT = 4;
    /**
     * Loader ids for the photo grid, video grid and album list. Each id is paired with its adapter
     * as the callbacks in initLoader and restartLoader.
     */
    private static final int IMAGE_LOADER = 0;
    private static final int VIDEO_LOADER = 1;
    private static final int ALBUM_LOADER = 2;

    @Override
    public final String getUrl() {
        return "ks://mediaselector";
    }

    @Override
    protected final void clearPendingState() {
    }

    /**
     * Backs the photo grid. When showShoot is set it inserts a camera cell at position 0 and
     * shifts every loaded item by one, so position lookups go through getPhotoAt.
     */
    final class PhotoGridAdapter extends LoaderListAdapter<MediaItem> {

        @Override
        protected final Collection<MediaItem> loadInBackground(android.support.v4.content.AsyncTaskLoader<Collection<MediaItem>> loader, Bundle args) {
            Collection<MediaItem> photos;

            // A chosen album with a path is read straight from its directory; with no album or no
            // path the whole image source is queried.
            if ((selectedAlbum != null) && !TextUtils.isEmpty(selectedAlbum.path)) {
                File albumDir = new File(selectedAlbum.path);
                // A missing directory yields an empty list, which makes the result callback
                // replace the spinner with the no-photo text.
                if (!albumDir.exists()) {
                    Log.e("@", "Path is null or non-exists for album loader");
                    photos = new ArrayList<MediaItem>(0);
                } else {
                    // The PATTERN argument comes from the EXT_PATTERN intent extra. When it is
                    // absent or empty, the image source's default pattern is used; otherwise the
                    // given regex is matched case-insensitively.
                    String patternStr = args == null ? "" : args.getString("PATTERN");
                    final Pattern pattern = TextUtils.isEmpty(patternStr) ? BufferFactory.getImagePattern() : Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
                    photos = new LinkedList<MediaItem>();
                    try {
                        // listFiles returns null when the path cannot be listed as a directory,
                        // and in that case nothing is added.
                        File[] files = albumDir.listFiles();
                        if (files != null) {
                            for (File photo : files) {
                                // Stops scanning once the loader is abandoned, so a restart after
                                // an album change does not keep walking the old directory.
                                if (loader.isAbandoned()) {
                                    break;
                                }
                                // Hidden and unreadable files are skipped. matches() tests the
                                // whole file name, so a pattern must cover the full name including
                                // its extension.
                                if ((!photo.isHidden() && photo.canRead()) && pattern.matcher(photo.getName()).matches()) {
                                    // The file's hash code becomes the item id, and the date comes
                                    // from AppRuntime.resolveDate using the modification time and
                                    // path.
                                    MediaItem item = new MediaItem(photo.hashCode(), photo.getAbsolutePath(), 0L, AppRuntime.resolveDate(photo.lastModified(), photo.getAbsolutePath()), 0);
                                    photos.add(item);
                                    // Each match is posted as soon as it is found so the grid
                                    // fills in progressively. The sort below orders only the
                                    // collection returned at the end.
                                    postResult(item);
                                }
                            }
                            // Sorts newest first. compare(item dated 5, item dated 9) returns 1,
                            // which places the item dated 9 ahead of the one dated 5.
                            Collections.sort((List<MediaItem>) photos, new Comparator() {
                                @Override
                                public final int compare(Object o1, Object o2) {
                                    MediaItem p1 = (MediaItem) o1;
                                    MediaItem p2 = (MediaItem) o2;
                                    return p2.date > p1.date ? 1 : (p2.date < p1.date ? -1 : 0);
                                }
                            });
                        }
                    } catch (Throwable e) {
                        // Any failure while scanning is reported under the browsealbum tag, and
                        // the items gathered so far are still returned.
                        LogDispatcher.reportError("browsealbum", e);
                    }
                }

            } else {
                // With no album path, the image source is asked for all of its media, and each
                // item is forwarded through postResult as it arrives.
                photos = AppRuntime.getImageSource().loadMedia(null, loader, new AppRuntime.LoadCallback() {
                    @Override
                    public final void onItemLoaded(Object item) {
                        postResult((MediaItem) item);
                    }
                });
            }

            return photos;
        }

        /**
         * True for positions after the last full-row boundary. For 10 cells the last row index is
         * 2, so positions above 7 (8 and 9) qualify.
         */
        public boolean isInLastRow(int position) {
            return position > 4 * getLastRowIndex() - 1;
        }

        /**
         * Zero-based index of the last row in a four-column layout. For 8 cells, 8/4 = 2 is
         * lowered to 1 because the count divides evenly; 9 cells give 2; an empty grid gives -1.
         */
        private int getLastRowIndex() {
            int index = (int) Math.floor(getCount() / 4);
            if (getCount() % 4 == 0) {
                index--;
            }
            return index;
        }

        /**
         * Estimates whether the grid content reaches under the checked strip. Cells are taken as
         * square, each as wide as a quarter of the grid width after three padding gaps are
         * removed.
         */
        public boolean canOverlapCheckedList() {
            int gridWidth = gridView.getWidth() - gridView.getListPaddingLeft() * 3; // 有三个间距
            int columnWidth = gridWidth / 4; //4列

            // Example: width 1080 with padding 12 gives 1044 / 4 = 261 px per row. Ten cells make
            // 3 rows, or 783 px, which counts as overlapping only when the grid height minus the
            // strip height is below 783.
            return columnWidth * (getLastRowIndex() + 1) > gridView.getHeight() - checkedListView.getHeight();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_square_photo, parent, false);
            }

            //处理最后一行被遮挡的问题
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.findViewById(R.id.photo_wrapper).getLayoutParams();
            // Last-row cells get a bottom margin equal to the strip height while the strip shows,
            // so they can scroll clear of it. Any other cell has a margin left over from view
            // recycling reset to zero. A last-row cell keeps its current margin when the content
            // is too short to overlap.
            if (isInLastRow(position) && checkedListView.getVisibility() == View.VISIBLE) {
                if (canOverlapCheckedList()) {
                    params.bottomMargin = checkedListView.getHeight();
                    v.requestLayout();
                }
            } else if (params.bottomMargin > 0) {
                params.bottomMargin = 0;
                v.requestLayout();
            }
            KwaiImageView photoIV = (KwaiImageView) v.findViewById(R.id.photo);

            // With showShoot set, position 0 is the camera cell: the camera drawable is centred on
            // an orange background instead of a photo.
            if (showShoot && position == 0) {
                photoIV.setBackgroundResource(R.color.orange_color);
                photoIV.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                photoIV.bindResource(R.drawable.gallery_btn_camera_normal);
            } else {
                // Photos are decoded at photo_box size in both dimensions to match the square
                // cells.
                int photoSize = photoIV.getResources().getDimensionPixelSize(R.dimen.photo_box);
                photoIV.setBackgroundResource(R.color.surface_color5_normal);
                photoIV.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                photoIV.setPlaceHolderImage(R.drawable.placeholder);
                photoIV.bindUri(Uri.fromFile(new File(getPhotoAt(position).path)), photoSize, photoSize);
            }

            return v;
        }

        public PhotoGridAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Counts the camera cell as an extra item, so isInLastRow and getLastRowIndex measure
            // the visible grid rather than only the loaded photos.
            int count = super.getCount();
            if (showShoot) {
                count++;
            }
            return count;
        }

        @Override
        public MediaItem getItem(int position) {
            return getPhotoAt(position);
        }

        private MediaItem getPhotoAt(int position) {
            // Returns null for the camera cell, which is why onItemClick tests position 0 before
            // casting and onItemLongClick returns false there.
            if (showShoot && position == 0) {
                return null;
            }
            return (MediaItem) super.getItem(position - (showShoot ? 1 : 0));
        }
    }

    /**
     * Lists the albums of whichever source mediaSource points to. The album loader is restarted
     * whenever the tab switches so the list follows the source.
     */
    final class AlbumAdapter extends LoaderListAdapter<Album> {
        public AlbumAdapter(Context context) {
            super(context);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.list_item_album, parent, false);
            }

            Album album = (Album) getItem(position);
            if (album != null) {
                ViewHolder viewHolders = ViewHolder.get(v);
                TextView label = (TextView) viewHolders.findView(R.id.label);
                // The label is the album name followed by its item count in parentheses, for
                // example Camera (42).
                label.setText(album.name + " (" + album.count + ")");

                ImageView playView = (ImageView) viewHolders.findView(R.id.icon_video);
                KwaiImageView icon = (KwaiImageView) viewHolders.findView(R.id.icon);
                int size = icon.getResources().getDimensionPixelOffset(R.dimen.photo_box);
                // Under the video source the cover thumbnail is hidden and the play indicator is
                // shown; under the image source it is the other way round.
                if (AppRuntime.getVideoSource() == mediaSource) {
                    icon.setVisibility(View.INVISIBLE);
                    playView.setVisibility(View.VISIBLE);
                } else {
                    playView.setVisibility(View.INVISIBLE);
                    icon.setVisibility(View.VISIBLE);
                }

                String path = album.coverPath;
                // A cover is bound only when its path is set and the file exists.
                if (!TextUtils.isEmpty(path)) {
                    File iconFile = new File(path);
                    if (iconFile.exists()) {
                        icon.setPlaceHolderImage(R.drawable.placeholder);
                        icon.bindUri(Uri.fromFile(iconFile), size, size);
                    }
                }
            }

            return v;
        }

        @Override
        protected final Collection<Album> loadInBackground(android.support.v4.content.AsyncTaskLoader<Collection<Album>> loader, Bundle args) {
            // Starts as an empty list so that, if loadAlbums throws, only the default album ends
            // up in the result.
            List<Album> albums = new ArrayList<Album>();
            try {
                albums = mediaSource.loadAlbums(loader);
                // Sorted by the Album type's own ordering.
                Collections.sort(albums);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The source's default album is placed at index 0, ahead of the sorted ones, so the
            // first row of the album list selects it.
            albums.add(0, mediaSource.getDefaultAlbum());
            return albums;
        }
    }

    /**
     * Holds the picks in order as runs: consecutive picks of an equal item share one entry with a
     * count. Its methods are synchronized on the adapter, and each change calls
     * notifyDataSetChanged, which fires the observer set up in onCreate.
     */
    final class CheckedPhotosAdapter extends BaseAdapter {
        private ArrayList<CheckedItem> items = new ArrayList<CheckedItem>(10);
        /**
         * Sum of all run counts, that is, the total picks including repeats. getCount gives the
         * number of runs instead.
         */
        private int totalCount = 0;

        public final synchronized void addPhoto(MediaItem photoObj) {
            // Only a repeat of the most recent run is merged. Picking A, A, B, A gives runs A×2,
            // B×1, A×1 and a total of 4.
            if (items.size() > 0 && items.get(items.size() - 1).photo.equals(photoObj)) {
                items.get(items.size() - 1).count++;
            } else {
                items.add(new CheckedItem(photoObj));
            }
            totalCount++;
            notifyDataSetChanged();
        }

        public final synchronized int getTotalSelected() {
            return totalCount;
        }

        public final synchronized void removePhotoAt(int index) {
            // An index outside the list is ignored, and no change notification is sent.
            if (index >= 0 && index < items.size()) {
                CheckedItem checkedItem = items.remove(index);
                if (checkedItem != null) {
                    // Removing a run takes all of its repeats off the total; for example, dropping
                    // A×2 lowers a total of 4 to 2.
                    totalCount -= checkedItem.count;
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Expands runs back into one path per pick, so runs A×2 and B×1 become [A, A, B]. The
         * array length equals the total count.
         */
        public final synchronized String[] getSelectedPaths() {
            ArrayList<String> array = new ArrayList<String>(items.size());
            for (CheckedItem item : items) {
                String path = item.photo.path;
                for (int i = 0; i < item.count; i++) {
                    array.add(path);
                }
            }
            return array.toArray(new String[array.size()]);
        }

        @Override
        public final synchronized int getCount() {
            return items.size();
        }

        @Override
        public final synchronized Object getItem(int position) {
            return getItemAt(position);
        }

        private synchronized CheckedItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public final synchronized long getItemId(int position) {
            return position;
        }

        @Override
        public final synchronized View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.list_item_editable_photo, parent, false);
            }
            CheckedItem item = getItemAt(position);

            ViewHolder viewHolders = ViewHolder.get(v);

            TextView label = (TextView) viewHolders.findView(R.id.label);
            // Only runs picked more than once show a count badge; INVISIBLE keeps the badge's
            // space in the layout.
            if (item.count > 1) {
                label.setText(String.valueOf(item.count));
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.INVISIBLE);
            }

            KwaiImageView photoIV = (KwaiImageView) viewHolders.findView(R.id.photo);
            int photoSize = photoIV.getResources().getDimensionPixelSize(R.dimen.photo_box);
            photoIV.bindUri(Uri.fromFile(new File(item.photo.path)), photoSize, photoSize);

            return v;
        }
    }

    /**
     * One run in the checked strip: the picked item and how many consecutive times it was picked,
     * starting at 1.
     */
    private final class CheckedItem {

        MediaItem photo = null;
        int count = 1;

        CheckedItem(MediaItem photo) {
            this.photo = photo;
        }
    }

    /**
     * Backs the grid in video mode, loading from the video source filtered by selectedVideoAlbum.
     */
    private final class VideoAdapter extends LoaderListAdapter<MediaItem> {

        public VideoAdapter(Context context) {
            super(context);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.list_item_video, parent, false);
            }

            MediaItem video = (MediaItem) getItem(position);
            if ((video != null) && !TextUtils.isEmpty(video.path)) {

                KwaiImageView thumb = (KwaiImageView) v.findViewById(R.id.preview);
                int size = thumb.getResources().getDimensionPixelSize(R.dimen.photo_box);
                thumb.setPlaceHolderImage(R.drawable.placeholder);
                thumb.bindUri(Uri.fromFile(new File(((MediaItem) getItem(position)).path)), size, size);

                TextView label = (TextView) v.findViewById(R.id.label);
                // Duration is in milliseconds and shown as minutes and zero-padded seconds. 125000
                // ms gives 2:05, and 3725000 ms gives 62:05 because hours are not split out.
                label.setText(String.format("%d:%02d", video.duration / (1000 * 60), (video.duration / 1000) % 60));
            }
            return v;
        }

        @Override
        protected final Collection<MediaItem> loadInBackground(android.support.v4.content.AsyncTaskLoader<Collection<MediaItem>> loader, Bundle args) {
            // A null album path asks the video source for every video.
            return AppRuntime.getVideoSource().loadMedia(selectedVideoAlbum == null ? null : selectedVideoAlbum.path, loader, new AppRuntime.LoadCallback() {
                @Override
                public final void onItemLoaded(Object item) {
                    postResult((MediaItem) item);
                }
            });
        }

        @Override
        public final long getItemId(int position) {
            // Uses the item's own id so ids follow the items across reloads, and falls back to the
            // position when there is no item.
            MediaItem video = (MediaItem) getItem(position);
            return video == null ? position : video.id;
        }
    }

    private Button dirSelectButton;
    FrameLayout rightButtonContainer;
    private ListView albumListView;
    LinearLayout albumListWrapper;
    /**
     * Set when the album list starts to show and cleared when the hide animation starts. It blocks
     * a second show while one is running and decides whether hideAlbumList does anything.
     */
    boolean albumListVisible;

    HorizontalListView checkedListView;
    /**
     * One instance is shared by both tabs, so picks survive switching between photo and video
     * mode.
     */
    CheckedPhotosAdapter checkedAdapter;

    GridView gridView;

    PhotoGridAdapter photoAdapter;
    AlbumAdapter albumAdapter;
    /**
     * Carries the PATTERN filter from the EXT_PATTERN extra to every loader start.
     */
    Bundle loaderArgs;

    /**
     * The photo album and the video album are kept separately so each tab returns to its own
     * choice. Null means the source's default album.
     */
    Album selectedAlbum;
    Album selectedVideoAlbum;
    private VideoAdapter videoAdapter;

    /**
     * Source consulted by the album loader and by album-list clicks. The photo tab sets it to the
     * image source, and showVideoMode sets it to the video source.
     */
    AppRuntime<?> mediaSource = AppRuntime.getImageSource();
    /**
     * Read from the MODE extra. 1 returns a single photo on click, 2 starts in video mode and
     * returns a single video, and any other value collects picks for the finish button. Modes 1
     * and 2 also hide the tabs.
     */
    int mode = 0;
    View emptyView;
    TextView promptView;
    private TextView finishButton;
    /**
     * Read from the SHOW_SHOOT extra; when set, the photo grid gets the camera cell at position 0.
     */
    boolean showShoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBinder.attachSwipeLayout(this);
        setContentView(R.layout.media_selector);

        mode = getIntent().getIntExtra("MODE", 0);

        showShoot = getIntent().getBooleanExtra("SHOW_SHOOT", false);

        final KwaiActionBar bar = (KwaiActionBar) findViewById(R.id.title_root);
        // In mode 1 the title comes from the TITLE extra when one is given, and falls back to the
        // select-photos text.
        if (mode == 1) {
            String title = getIntent().getStringExtra("TITLE");
            if (!TextUtils.isEmpty(title))
                bar.configure(R.drawable.nav_btn_back_white, 0, title);
            else
                bar.configure(R.drawable.nav_btn_back_white, 0, R.string.select_photos);
        } else {
            bar.configure(R.drawable.nav_btn_back_white, 0, R.string.select_photos_or_videos);
        }
        bar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        rightButtonContainer = (FrameLayout) findViewById(R.id.right_btn);

        final RadioGroup tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        tabGroup.getCheckedRadioButtonId();
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup parent, int index) {
                if (index == R.id.tab_photo) {
                    MediaSelectorActivity.this.mediaSource = AppRuntime.getImageSource();
                    // Switching to photos reloads the album list for the image source. selectAlbum
                    // then restarts the image loader for the remembered photo album.
                    MediaSelectorActivity.this.getSupportLoaderManager().restartLoader(MediaSelectorActivity.ALBUM_LOADER, MediaSelectorActivity.this.loaderArgs, MediaSelectorActivity.this.albumAdapter);
                    selectAlbum(selectedAlbum);
                    // Video mode replaced the prompt text, so the pick count is restored here.
                    promptView.setText(getString(R.string.select_m_n_photos, checkedAdapter.getTotalSelected(), MAX_SELECTED_COUNT));
                    gridView.setAdapter(photoAdapter);
                    // Re-shows the strip that showVideoMode hid, if any picks remain.
                    if (checkedAdapter.getCount() > 0) {
                        showCheckedButton();
                        showCheckedList();
                        raiseGridItems();
                    }
                } else {
                    showVideoMode();
                }
            }
        });

        // Without the tab bar, the top separator gets a top margin of the title bar height and the
        // tabs are removed from layout.
        if (mode == 1 || mode == 2) {
            View topSeperator = findViewById(R.id.top_seperator);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topSeperator.getLayoutParams();
            final int templatePadding = this.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            params.topMargin = templatePadding;

            tabGroup.setVisibility(View.GONE);
        }

        // The finish button is inflated here but is attached to the right-hand container only by
        // showCheckedButton.
        final View v = LayoutInflater.from(this).inflate(R.layout.nav_finish_button_black, (FrameLayout) findViewById(R.id.right_btn), false);
        finishButton = (TextView) v;
        finishButton.setText(R.string.finish);
        finishButton.setOnClickListener(this);
        finishButton.setId(R.id.media_selector_complete_btn);
        checkedAdapter = new CheckedPhotosAdapter();
        promptView = (TextView) findViewById(R.id.checked_prompt);
        promptView.setText(getString(R.string.select_m_n_photos, checkedAdapter.getTotalSelected(), MAX_SELECTED_COUNT));
        // Keeps the prompt and strip in step with the picks. The first pick shows the finish
        // button and strip and raises the last row; removing the last pick hides the strip and
        // lowers the row. checkedListView is assigned below, which is enough because the observer
        // fires only on later changes.
        checkedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public final void onChanged() {
                super.onChanged();
                int totalCount = checkedAdapter.getTotalSelected();
                promptView.setText(getString(R.string.select_m_n_photos, totalCount, MAX_SELECTED_COUNT));

                if (totalCount > 0 && checkedListView.getVisibility() != View.VISIBLE) {
                    showCheckedButton();
                    showCheckedList();
                    raiseGridItems();
                } else if (totalCount == 0 && checkedListView.getVisibility() == View.VISIBLE) {
                    hideCheckedList();
                    lowerGridItems();
                }
            }
        });
        checkedListView = (HorizontalListView) findViewById(R.id.checked);
        checkedListView.setOnItemClickListener(this);
        checkedListView.setAdapter(checkedAdapter);

        if (mode == 1) {
            promptView.setText(R.string.select_a_pic);
        }

        photoAdapter = new PhotoGridAdapter(this);
        // Each result callback swaps the empty view's spinner for a message when a load comes back
        // empty. emptyView is assigned further down, and loaders start only at the end of
        // onCreate.
        photoAdapter.resultCallback = new LoaderListAdapter.ResultCallback2<MediaItem>() {
            public final void onResult(Collection<MediaItem> result) {
                if (result == null || result.isEmpty()) {
                    emptyView.findViewById(R.id.progress).setVisibility(View.GONE);
                    TextView empty = (TextView) emptyView.findViewById(R.id.label);
                    empty.setText(R.string.no_photo_found);
                }
            }
        };

        albumAdapter = new AlbumAdapter(this);
        albumAdapter.resultCallback = new LoaderListAdapter.ResultCallback2<Album>() {
            public final void onResult(Collection<Album> result) {
                if (result == null || result.isEmpty()) {
                    emptyView.findViewById(R.id.progress).setVisibility(View.GONE);
                    TextView empty = (TextView) emptyView.findViewById(R.id.label);
                    empty.setText(R.string.no_albums);
                }
            }
        };

        videoAdapter = new VideoAdapter(MediaSelectorActivity.this);
        videoAdapter.resultCallback = new LoaderListAdapter.ResultCallback2<MediaItem>() {
            public final void onResult(Collection<MediaItem> result) {
                if (result == null || result.isEmpty()) {
                    emptyView.findViewById(R.id.progress).setVisibility(View.GONE);
                    TextView empty = (TextView) emptyView.findViewById(R.id.label);
                    empty.setText(R.string.no_video_found);
                }
            }
        };


        emptyView = findViewById(R.id.empty);
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        // The grid shows emptyView, with its spinner and label, while it has no items.
        gridView.setEmptyView(emptyView);
        gridView.setAdapter(photoAdapter);

        dirSelectButton = (Button) findViewById(R.id.dir_select_btn);
        dirSelectButton.setOnClickListener(this);

        albumListWrapper = (LinearLayout) findViewById(R.id.album_list_wrapper);
        // When the wrapper has at least two children, a tap on its first child closes the album
        // list.
        if (albumListWrapper.getChildCount() >= 2) {
            albumListWrapper.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    hideAlbumList();
                }
            });
        }
        albumListView = (ListView) findViewById(R.id.album_list);
        albumListView.setAdapter(albumAdapter);
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An album click goes to the video or photo selection depending on the current
                // source, and then the list closes.
                if (MediaSelectorActivity.this.mediaSource == AppRuntime.getVideoSource()) {
                    selectVideoAlbum((Album) albumAdapter.getItem(position));
                } else {
                    selectAlbum((Album) albumAdapter.getItem(position));
                }

                hideAlbumList();
            }
        });
        // Loaders start only after every view and callback above exists, because their results
        // update those views.
        loaderArgs = new Bundle();
        loaderArgs.putString("PATTERN", getIntent().getStringExtra("EXT_PATTERN"));
        getSupportLoaderManager().initLoader(IMAGE_LOADER, loaderArgs, photoAdapter);
        getSupportLoaderManager().initLoader(ALBUM_LOADER, loaderArgs, albumAdapter);
        getSupportLoaderManager().initLoader(VIDEO_LOADER, loaderArgs, videoAdapter);

        // Mode 2 switches to videos after the loaders exist, because showVideoMode restarts them.
        if (mode == 2) {
            showVideoMode();
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open album list first, and only then leaves the screen.
        if (albumListWrapper.getVisibility() == View.VISIBLE) {
            hideAlbumList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.media_selector_complete_btn) {
            // The finish button needs at least one pick. Both bounds here compare the number of
            // runs from getCount, not the total pick count.
            if (checkedAdapter.getCount() <= 0) {
                ToastUtil.info(R.string.select_too_few, 1);
                return;
            }

            if (checkedAdapter.getCount() > MAX_SELECTED_COUNT) {
                ToastUtil.info(R.string.select_too_many, MAX_SELECTED_COUNT);
                return;
            }

            // Paths are expanded with repeats and sent to the edit plugin's screen together with
            // the image count. The selection size is reported, and the result comes back under
            // request code 257.
            String[] selectedPhotos = checkedAdapter.getSelectedPaths();
            Intent intent = PluginFactory.getPlugin(EditPlugin.class).buildEditIntent(this);
            intent.putExtra("PHOTOS", selectedPhotos);
            intent.putExtra("DELAY", 2000);
            intent.putExtra("SOURCE", "photo");
            intent.putExtra("VIDEO_CONTEXT", new VideoContext().setImageCount(selectedPhotos.length).toString());
            LogDispatcher.reportDeferred(getUrl(), "photo", "photos", "" + selectedPhotos.length);
            startActivityForResult(intent, 257);
            return;

        } else if (id == R.id.media_selector_refresh_btn) {
            // Refresh clears the current source's cache and reloads the albums. It then empties
            // and reloads whichever adapter the grid is showing.
            mediaSource.invalidateCache();
            getSupportLoaderManager().restartLoader(ALBUM_LOADER, loaderArgs, albumAdapter);
            if (gridView.getAdapter() == photoAdapter) {
                photoAdapter.clear();
                photoAdapter.notifyDataSetInvalidated();
                getSupportLoaderManager().restartLoader(IMAGE_LOADER, loaderArgs, photoAdapter);
            } else {
                videoAdapter.clear();
                videoAdapter.notifyDataSetInvalidated();
                getSupportLoaderManager().restartLoader(VIDEO_LOADER, loaderArgs, videoAdapter);
            }

        } else if (id == R.id.dir_select_btn) {
            // The album button toggles the list, and the flag prevents a second slide-in while one
            // is already showing.
            if (albumListWrapper.getVisibility() == View.VISIBLE) {
                hideAlbumList();
            } else if (!albumListVisible) {
                albumListVisible = true;
                albumListWrapper.setVisibility(View.VISIBLE);
                final Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                final Animation slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
                albumListWrapper.clearAnimation();
                albumListView.clearAnimation();
                // The wrapper fades in while the list itself slides up from the bottom.
                albumListWrapper.setAnimation(fadeInAnim);
                albumListView.setAnimation(slideInAnim);
                AnimationSet animSet = new AnimationSet(true);
                animSet.addAnimation(fadeInAnim);
                animSet.addAnimation(slideInAnim);
                animSet.startNow();
            }
        }
    }

    /**
     * Switches the source to videos, then reloads the albums and the video grid for the remembered
     * video album. The prompt is replaced with the single-video text. The strip is hidden and the
     * grid lowered, but the picks are kept for the photo tab.
     */
    final void showVideoMode() {
        mediaSource = AppRuntime.getVideoSource();
        getSupportLoaderManager().restartLoader(ALBUM_LOADER, loaderArgs, albumAdapter);
        selectVideoAlbum(selectedVideoAlbum);
        promptView.setText(this.getString(R.string.allow_only_one_video));
        gridView.setAdapter(videoAdapter);
        if (checkedAdapter.getCount() > 0) {
            hideCheckedList();
            lowerGridItems();
        }
    }

    final void showCheckedButton() {
        // Places the finish button in the right-hand container. Existing children are removed
        // first: after an earlier call the button is already there, and adding it again would
        // throw because a view can have only one parent.
        this.rightButtonContainer.setPadding(0, 0, this.getResources().getDimensionPixelSize(R.dimen.margin_default), 0);
        View finishBtn = this.finishButton;

        View parentView = this.findViewById(R.id.right_btn);
        if (parentView == null || !(parentView instanceof FrameLayout))
            return;

        FrameLayout buttonWrapper = (FrameLayout) parentView;
        if (buttonWrapper.getChildCount() > 0) {
            buttonWrapper.removeAllViews();
        }
        buttonWrapper.addView(finishBtn);

        buttonWrapper.setVisibility(View.VISIBLE);
    }

    final void hideAlbumList() {
        // Acts only while the list is marked visible. The wrapper is forced visible so the
        // fade-out can play; the flag clears when the animation starts and the wrapper goes GONE
        // when it ends.
        if (albumListVisible) {
            albumListWrapper.setVisibility(View.VISIBLE);
            final Animation fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            final Animation slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {
                    albumListVisible = false;
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    albumListWrapper.setVisibility(View.GONE);
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }
            });
            albumListWrapper.clearAnimation();
            albumListView.clearAnimation();
            albumListWrapper.setAnimation(fadeOutAnim);
            albumListView.setAnimation(slideOutAnim);
            AnimationSet animSet = new AnimationSet(true);
            animSet.addAnimation(fadeOutAnim);
            animSet.addAnimation(slideOutAnim);
            animSet.startNow();
            albumListWrapper.invalidate();
        }
    }

    final void selectAlbum(Album album) {
        // Records the photo album that PhotoGridAdapter.loadInBackground reads and labels the
        // album button. A null or nameless album shows the current source's default album name.
        // The image loader is restarted so the grid reflects the new choice.
        selectedAlbum = album;
        if ((selectedAlbum == null) || TextUtils.isEmpty(selectedAlbum.name)) {
            dirSelectButton.setText(mediaSource.getDefaultAlbum().name);
        } else {
            dirSelectButton.setText(selectedAlbum.name);
        }

        getSupportLoaderManager().restartLoader(IMAGE_LOADER, loaderArgs, photoAdapter);
    }

    final void selectVideoAlbum(Album album) {
        // Same as selectAlbum for videos: records the album, labels the button and restarts the
        // video loader, which reads selectedVideoAlbum.
        selectedVideoAlbum = album;
        if ((selectedVideoAlbum == null) || TextUtils.isEmpty(selectedVideoAlbum.name)) {
            dirSelectButton.setText(mediaSource.getDefaultAlbum().name);
        } else {
            dirSelectButton.setText(selectedVideoAlbum.name);
        }
        getSupportLoaderManager().restartLoader(VIDEO_LOADER, loaderArgs, videoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the editor finishes this screen when no data comes back, or when
        // finish_record is true or missing. Otherwise the user stays to change the picks.
        if (requestCode == 257) {
            if (data == null || data.getBooleanExtra("finish_record", true)) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 33) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the item in an external viewer. Type 0 is sent as an image and any other type as
        // video. When no app can handle it the error is only printed, and the long click is still
        // consumed.
        Object item = parent.getItemAtPosition(position);
        // The camera cell maps to null and is left to the normal click.
        if (item == null) {
            return false;
        }

        if (item instanceof File) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setDataAndType(Uri.fromFile((File) item), "image/*");
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        } else if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setDataAndType(Uri.fromFile(new File(mediaItem.path)), mediaItem.type == 0 ? "image/*" : "video/*");
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the photo grid has the camera cell at position 0
        if (showShoot && position == 0 && parent == gridView && gridView.getAdapter() == photoAdapter) {
            // The camera cell opens TakePictureActivity, and its result arrives as request 33 in
            // onActivityResult.
            TakePictureActivity.startForResult(this, TakePictureActivity.TakePictureType.SHOOT_IMAGE, null, 33);
        } else if (parent == gridView) {
            MediaItem p = (MediaItem) parent.getItemAtPosition(position);

            if (p != null) {
                File file = new File(p.path);
                if (p.type == 0) {
                    // A file deleted since loading is removed from the grid instead of being
                    // picked.
                    if (!file.exists()) {
                        photoAdapter.remove(p).notifyDataSetChanged();
                    } else {
                        // In mode 1 the photo's absolute path is returned as the result data and
                        // the screen closes; in other modes the photo joins the strip.
                        if (mode == 1) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(file.getAbsolutePath()));
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            addCheckedPhoto(p);
                        }
                    }
                } else if (p.type == 1) {
                    if (!file.exists()) {
                        videoAdapter.remove(p).notifyDataSetChanged();
                    } else {
                        // Mode 2 returns the video path in the same way; other modes add the video
                        // to the strip.
                        if (mode == 2) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(file.getAbsolutePath()));
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            addCheckedPhoto(p);
                        }
                    }
                }
            }
        } else if (parent == checkedListView) {
            // Tapping a strip entry removes its whole run.
            checkedAdapter.removePhotoAt(position);
        }
    }

    private void addCheckedPhoto(final MediaItem p) {
        // Adds a pick while the total is under the cap; beyond it the pick is dropped without
        // notice. The scroll to the end is posted so it runs after the strip has laid out the new
        // entry.
        if (checkedAdapter.getTotalSelected() < MAX_SELECTED_COUNT) {
            checkedAdapter.addPhoto(p);
            checkedListView.post(new Runnable() {
                @Override
                public void run() {
                    checkedListView.scrollToX(checkedListView.maxScrollX);
                    checkedAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    final void raiseGridItems() {
        // Animates the bottom margin of the visible last-row cells from 0 to the strip height. It
        // runs only when the strip shows and the content is tall enough to be covered.
        if (checkedListView.getVisibility() != View.VISIBLE || !photoAdapter.canOverlapCheckedList()) {
            return;
        }
        int childCount = gridView.getChildCount();

        // Move the last few grid cells up so the checked list does not cover them
        ArrayList<Animator> list = null;
        for (int i = 1; i <= CAN_OVERLAP_GRID_ROW_COUNT; i++) {
            // Children are taken from the end, and the loop stops before reaching child index 0.
            if (childCount - i <= 0) {
                break;
            }
            final View child = gridView.getChildAt(childCount - i);
            int position = gridView.getPositionForView(child);
            if (position >= 0 && photoAdapter.isInLastRow(position)) {
                View wrapper = child.findViewById(R.id.photo_wrapper);
                if (wrapper != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wrapper.getLayoutParams();
                    if (list == null) {
                        list = new ArrayList<Animator>();
                    }
                    // Each animation step scrolls the grid by the margin increase before applying
                    // it, so the row rises as its margin grows. With a strip height of 180, a step
                    // from 60 to 90 scrolls the grid by 30.
                    list.add(ObjectAnimator.ofInt(params, new IntProperty<LinearLayout.LayoutParams>("bottomMargin") {
                        @Override
                        public void setIntValue(LinearLayout.LayoutParams object, int value) {
                            gridView.smoothScrollBy(value - object.bottomMargin, 0);
                            object.bottomMargin = value;
                            try {
                                child.requestLayout();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public Integer get(LinearLayout.LayoutParams object) {
                            return object.bottomMargin;
                        }
                    }, new int[]{0, checkedListView.getHeight()}));
                }
            }
        }

        if (list != null && !list.isEmpty()) {
            // All margin animations play together as one set.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(list);
            set.start();
        }
    }

    final void lowerGridItems() {
        // Reverses raiseGridItems: each last-row cell's margin animates from the strip height back
        // to 0, without scrolling the grid. Cells whose margin is already 0 are skipped.
        if (!photoAdapter.canOverlapCheckedList()) {
            return;
        }

        int childCount = gridView.getChildCount();
        ArrayList<Animator> list = null;
        for (int i = 1; i <= CAN_OVERLAP_GRID_ROW_COUNT; i++) {
            if (childCount - i <= 0) {
                break;
            }
            final View child = gridView.getChildAt(childCount - i);
            int position = gridView.getPositionForView(child);
            if (position >= 0 && child.findViewById(R.id.photo_wrapper) != null && photoAdapter.isInLastRow(position)) {
                LinearLayout.LayoutParams absParams = (LinearLayout.LayoutParams) child.findViewById(R.id.photo_wrapper).getLayoutParams();
                if (absParams.bottomMargin > 0) {
                    if (list == null) {
                        list = new ArrayList();
                    }

                    ObjectAnimator objectAnim = ObjectAnimator.ofInt(absParams, new IntProperty<LinearLayout.LayoutParams>("bottomMargin") {
                        @Override
                        public void setIntValue(LinearLayout.LayoutParams params, int value) {
                            params.bottomMargin = value;
                            try {
                                child.requestLayout();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public Integer get(LinearLayout.LayoutParams object) {
                            return object.bottomMargin;
                        }
                    }, new int[]{checkedListView.getHeight(), 0});

                    list.add(objectAnim);
                }
            }
        }

        if (list != null && !list.isEmpty()) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(list);
            set.start();
        }
    }

    final void showCheckedList() {
        this.checkedListView.clearAnimation();
        // The strip is made visible before its slide-in starts so the animation can be seen.
        this.checkedListView.setVisibility(View.VISIBLE);
        Animation animationSlideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        this.checkedListView.startAnimation(animationSlideIn);
    }

    final void hideCheckedList() {
        checkedListView.clearAnimation();
        Animation animationSlideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        // GONE is applied only when the slide-out ends, so the strip stays visible for the whole
        // animation.
        animationSlideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                checkedListView.setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
        });
        checkedListView.startAnimation(animationSlideOut);
    }

    /**
     * Lets ObjectAnimator.ofInt drive a plain int field such as LayoutParams.bottomMargin, which
     * has no setter, by routing the boxed set call to setIntValue.
     */
    private abstract static class IntProperty<T> extends Property<T, Integer> {
        public IntProperty(String name) {
            super(Integer.class, name);
        }

        public abstract void setIntValue(T object, int value);

        @Override
        public void set(T object, Integer value) {
            setIntValue(object, value);
        }
    }
}
