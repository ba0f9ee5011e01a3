/*
 * Shows a music tag page: a list of photos that use one piece of music, topped by a header that
 * plays the music and shows up to two authors. The arguments read in onCreate give the music id,
 * type and ussid. createDataSource passes them to TagMusicRequest, and the author-info call and
 * matchesWorkInfo use them too. When a page loads, onPageLoaded takes the music from the first
 * photo, fills the header, prepares a looping MediaPlayer and hands the music to the hosting
 * TagMusicActivity. onPause stops playback, and onDestroy frees the player and the cache listener
 * held by the header.
 */
package com.velbeno.gifshow.tag.detail;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.velbeno.paging.source.DataSource;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.interact.LikeController.LikeEvent;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicType;
import com.velbeno.gifshow.music.cache.MusicFileUtils;
import com.velbeno.gifshow.postwork.PostWorkInfo;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.widget.HideViewOnScrollListener;
import com.velbeno.gifshow.share.forward2.PageShareHelper;
import com.velbeno.gifshow.share.misc.PageShareModel;
import com.velbeno.gifshow.share.platform.ShareTarget;
import com.velbeno.gifshow.tag.adapter.TagPhotoAdapter;
import com.velbeno.gifshow.tag.activity.TagMusicActivity;
import com.velbeno.gifshow.tag.model.TagAuthorInfo;
import com.velbeno.gifshow.tag.model.TagResponse;
import com.velbeno.gifshow.tag.request.TagMusicRequest;
import com.velbeno.gifshow.tag.view.TagMusicHeaderView;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.ViewClickBinder;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.retrofit.scheduler.RetrofitSchedulers;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ViewUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TagMusicFragment extends BaseTagFragment {
    /**
     * Created in onViewCreated and kept for the fragment's life; onPause, onDestroy and
     * onPageLoaded all dereference it.
     */
    TagMusicHeaderView header;
    /**
     * Defaults to an empty string when the arguments lack the id key, and is compared null-safely
     * with TextUtils.equals in matchesWorkInfo.
     */
    private String musicId;
    private MusicType musicType;
    /**
     * Starts as the argument title and is replaced by the loaded music's name when that name is
     * non-empty; share and getContentPackage fall back to it.
     */
    private String title;
    private String ussid;
    /**
     * Music of the first photo from the latest successful non-empty load; it stays null until
     * then, so getContentPackage uses title instead.
     */
    private Music music;
    /**
     * One-shot flag: when true, the first loaded page with music starts recording at position 0,
     * and then the flag is cleared.
     */
    private boolean fromH5;

    @Override
    protected final DataSource createDataSource() {
        // Built from fields set in onCreate, so it relies on onCreate having run before the data
        // source is created.
        return new TagMusicRequest(musicId, ussid, musicType);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: null strings, a null type and false for
        // fromH5.
        if (getArguments() != null) {
            this.musicId = getArguments().getString("id", "");
            this.musicType = (MusicType) getArguments().getSerializable("type");
            this.ussid = getArguments().getString("ussid");
            this.title = getArguments().getString("title");
            this.fromH5 = getArguments().getBoolean("from_h5", false);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops header playback on every pause, so the music does not keep playing while the
        // fragment is paused.
        this.header.stopMusic(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The player is reset, then released. The cache listener registered in onPageLoaded is
        // removed here. Errors are only logged so teardown continues.
        TagMusicHeaderView tagMusicHeaderView = this.header;
        if (tagMusicHeaderView.mediaPlayer != null) {
            try {
                tagMusicHeaderView.mediaPlayer.reset();
                tagMusicHeaderView.mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tagMusicHeaderView.downloadListener != null) {
            MainApplication.getProxyServer().unregisterCacheListener(tagMusicHeaderView.downloadListener);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated and added as a header only once; a later onViewCreated keeps the existing
        // header and does not add it again.
        if (this.header == null) {
            this.header = (TagMusicHeaderView) ViewUtils.inflate((ViewGroup) view, AppResources.Layout2.tag_music_header_view);
            headerFooterAdapter.addHeaderView(this.header);
        }
        getRecyclerView().setBackgroundResource(AppResources.ColorRes.action_bar_color);
        MainApplication.getPostWorkManager().addListener(this.postWorkListener);
        // Loads author info for this music id and type. The response is mapped by
        // ResponseTransformer and handled on the main thread, and any error is shown by
        // ErrorToastConsumer.
        MainApplication.getApiService().tagAuthorInfo(this.musicId, this.musicType.mValue).map(new ResponseTransformer()).observeOn(RetrofitSchedulers.MAIN).subscribe(new Consumer() {
            @Override
            public final void accept(Object response) throws Exception {
                TagAuthorInfo tagAuthorInfo = (TagAuthorInfo) response;
                TagMusicHeaderView tagMusicHeaderView = TagMusicFragment.this.header;
                // A null or empty author array leaves both author rows untouched.
                if (!(tagAuthorInfo.mAuthorInfos == null || tagAuthorInfo.mAuthorInfos.length == 0)) {
                    // Only authors with a user are kept, and at most the first two are shown. For
                    // example, infos [A, B without user, C, D] give authors [A, C, D]: A fills row
                    // one, C fills row two and D is not shown.
                    List<TagAuthorInfo.AuthorInfo> authors = new ArrayList();
                    for (TagAuthorInfo.AuthorInfo authorInfo : tagAuthorInfo.mAuthorInfos) {
                        if (authorInfo.mUser != null) {
                            authors.add(authorInfo);
                        }
                    }
                    if (!authors.isEmpty()) {
                        ((KwaiImageView) tagMusicHeaderView.findViewById(AppResources.Id.avatar_one)).bindUrl(authors.get(0).mImage);
                        ((TextView) tagMusicHeaderView.findViewById(AppResources.Id.name_one)).setText(authors.get(0).mName);
                        tagMusicHeaderView.setFoldableText((TextView) tagMusicHeaderView.findViewById(AppResources.Id.description_one), authors.get(0).mDescription);
                        // 0 is View.VISIBLE; the divider and row one are shown only once at least
                        // one author with a user exists.
                        tagMusicHeaderView.findViewById(AppResources.Id.divider_tag_body).setVisibility(0);
                        View singerOne = tagMusicHeaderView.findViewById(AppResources.Id.singer_one);
                        singerOne.setVisibility(0);
                        // The click listener gets the whole filtered list, not just the first
                        // author.
                        singerOne.setOnClickListener(new TagMusicHeaderView.FirstAuthorClickListener(tagMusicHeaderView, authors));
                        // Logs the shown author with its 1-based row number; row two logs 2 below.
                        TagMusicHeaderView.logSingerShow(authors.get(0), 1);
                        if (authors.size() > 1) {
                            ((KwaiImageView) tagMusicHeaderView.findViewById(AppResources.Id.avatar_two)).bindUrl(authors.get(1).mImage);
                            ((TextView) tagMusicHeaderView.findViewById(AppResources.Id.name_two)).setText(authors.get(1).mName);
                            tagMusicHeaderView.setFoldableText((TextView) tagMusicHeaderView.findViewById(AppResources.Id.description_two), authors.get(1).mDescription);
                            tagMusicHeaderView.findViewById(AppResources.Id.divider_singer).setVisibility(0);
                            View singerTwo = tagMusicHeaderView.findViewById(AppResources.Id.singer_two);
                            singerTwo.setVisibility(0);
                            singerTwo.setOnClickListener(new TagMusicHeaderView.SecondAuthorClickListener(tagMusicHeaderView, authors));
                            TagMusicHeaderView.logSingerShow(authors.get(1), 2);
                        }
                    }
                }
            }
        }, new ErrorToastConsumer());
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the activity's record button while the list scrolls; the button is looked up in
        // the activity layout, which is attached by this point.
        getRecyclerView().addOnScrollListener(new HideViewOnScrollListener(getActivity().findViewById(AppResources.Id.record_btn)));
    }

    /**
     * Copies the liked state of the event's photo onto the first equal item and refreshes the
     * whole adapter. A null photo or no match leaves the list unchanged.
     */
    public final void onEventMainThread(LikeEvent event) {
        List<QPhoto> list = this.adapter.items;
        int i = 0;
        while (i < list.size()) {
            if (event.photo == null || !event.photo.equals(list.get(i))) {
                i++;
            } else {
                list.get(i).setLiked(event.photo.isLiked());
                this.adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    protected final BaseRecyclerAdapter<QPhoto> createAdapter() {
        return new TagPhotoAdapter(getCoverStyle());
    }

    @Override
    protected final boolean matchesWorkInfo(PostWorkInfo workInfo) {
        // True only when the work has encode info with music whose id equals musicId and whose
        // type equals musicType. Example: with musicId "a" and type LIP, a work whose music is "a"
        // with type KARA gives false.
        return (workInfo.encodeInfo == null || workInfo.encodeInfo.getMusic() == null || !TextUtils.equals(this.musicId, workInfo.encodeInfo.getMusic().id) || workInfo.encodeInfo.getMusic().type != this.musicType) ? false : true;
    }

    @Override
    protected final String getPageId() {
        return "p12";
    }

    @Override
    public final void onPageLoaded(boolean succeed, boolean isEmpty) {
        super.onPageLoaded(succeed, isEmpty);
        List<QPhoto> items = getDataSource().getItems();
        // Failed or empty loads skip all header work; the top-photo update at the end still runs
        // on any success.
        if (succeed && !items.isEmpty()) {
            // The first photo's music stands for the whole page; if it has none, the header is
            // removed from the list instead.
            Music music = items.get(0).entity.music;
            if (music != null) {
                this.music = music;
                if (!TextUtils.isEmpty(music.name)) {
                    this.title = music.name;
                }
                TagMusicHeaderView tagMusicHeaderView = this.header;
                // Clicking the participate view asks the host activity to start recording at the
                // clicked position.
                ViewClickBinder.ClickAction clickAction = new ViewClickBinder.ClickAction() {
                    @Override
                    public final void handle(View view, int position) {
                        TagMusicActivity tagMusicActivity = (TagMusicActivity) TagMusicFragment.this.getActivity();
                        tagMusicActivity.startRecord(position);
                    }
                };
                // The header is only rebound when it does not already show this music.
                if (music != null && (tagMusicHeaderView.music == null || !tagMusicHeaderView.music.id.equals(music.id))) {
                    // With a null type the tag view and description are left as they were. LIP
                    // shows the desc and the lip tag, KARA shows the artist and the kara tag, and
                    // any other type shows the artist and hides the tag (8 is View.GONE).
                    if (music.type != null) {
                        tagMusicHeaderView.tagView.setVisibility(0);
                        switch (music.type) {
                            case LIP:
                                tagMusicHeaderView.description.setText(music.desc);
                                tagMusicHeaderView.tagView.setText(AppResources.StringRes.record_lip);
                                tagMusicHeaderView.tagView.setBackgroundResource(AppResources.Drawable2.button5);
                                break;
                            case KARA:
                                tagMusicHeaderView.description.setText(music.artist);
                                tagMusicHeaderView.tagView.setText(AppResources.StringRes.music_kara);
                                tagMusicHeaderView.tagView.setBackgroundResource(AppResources.Drawable2.button1);
                                break;
                            default:
                                tagMusicHeaderView.description.setText(music.artist);
                                tagMusicHeaderView.tagView.setVisibility(8);
                                break;
                        }
                    }
                    // The contributor button is shown only for OVERSEA_UGS and hidden for every
                    // other type, including null.
                    if (music.type == MusicType.OVERSEA_UGS) {
                        tagMusicHeaderView.contributorButton.setVisibility(0);
                    } else {
                        tagMusicHeaderView.contributorButton.setVisibility(8);
                    }
                    tagMusicHeaderView.title.setText(music.name);
                    // The cover reloads only when the header had no music or the avatar URL
                    // differs; an empty URL shows the default avatar placeholder.
                    if (tagMusicHeaderView.music == null || !TextUtils.equals(music.avatarUrl, tagMusicHeaderView.music.avatarUrl)) {
                        if (StringUtils.isEmpty(music.avatarUrl)) {
                            tagMusicHeaderView.coverView.setPlaceHolderImage(AppResources.Drawable2.tag_music_header_default_avatar);
                        } else {
                            tagMusicHeaderView.coverView.bindUrl(music.avatarUrl);
                        }
                    }
                    // music must be set first, because the URL choice below reads it.
                    tagMusicHeaderView.music = music;
                    String url;
                    // LOCAL music plays its url directly, with no proxy and no cache listener.
                    // Other types go through the proxy server, preferring auditionUrl over url,
                    // each with its own cache key.
                    if (tagMusicHeaderView.music.type == MusicType.LOCAL) {
                        url = tagMusicHeaderView.music.url;
                    } else {
                        if (!StringUtils.isEmpty(tagMusicHeaderView.music.auditionUrl)) {
                            url = MainApplication.getProxyServer().getProxyUrl(tagMusicHeaderView.music.auditionUrl, MusicFileUtils.getPreviewCacheKey(tagMusicHeaderView.music));
                            tagMusicHeaderView.url = tagMusicHeaderView.music.auditionUrl;
                        } else {
                            url = MainApplication.getProxyServer().getProxyUrl(tagMusicHeaderView.music.url, MusicFileUtils.getMusicKey(tagMusicHeaderView.music));
                            tagMusicHeaderView.url = tagMusicHeaderView.music.url;
                        }
                        // Timestamp taken just before the new listener is created, and passed to
                        // it.
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // The previous music's listener is unregistered first, so only one
                        // listener stays registered from the header.
                        if (tagMusicHeaderView.downloadListener != null) {
                            MainApplication.getProxyServer().unregisterCacheListener(tagMusicHeaderView.downloadListener);
                        }
                        tagMusicHeaderView.downloadListener = new TagMusicHeaderView.MusicDownloadListener(tagMusicHeaderView, elapsedRealtime);
                        MainApplication.getProxyServer().registerCacheListener(tagMusicHeaderView.downloadListener, url);
                    }
                    try {
                        // Clearing prepared and playPending and deselecting the play view drops
                        // the play state of any previous track before the new one prepares.
                        tagMusicHeaderView.prepared = false;
                        tagMusicHeaderView.playPending = false;
                        tagMusicHeaderView.playerView.setSelected(false);
                        tagMusicHeaderView.mediaPlayer.reset();
                        tagMusicHeaderView.mediaPlayer.setLooping(true);
                        // 3 is AudioManager.STREAM_MUSIC.
                        tagMusicHeaderView.mediaPlayer.setAudioStreamType(3);
                        tagMusicHeaderView.mediaPlayer.setDataSource(url);
                        // prepareAsync returns at once; the player reports readiness later through
                        // its prepared listener.
                        tagMusicHeaderView.mediaPlayer.prepareAsync();
                        tagMusicHeaderView.mediaPlayer.setOnPreparedListener(new TagMusicHeaderView.MusicPreparedListener(tagMusicHeaderView));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // participateTagView may be null, so the click handler is bound only when it
                    // exists.
                    if (tagMusicHeaderView.participateTagView != null) {
                        ViewClickBinder.bindClickHandler(tagMusicHeaderView.participateTagView, clickAction);
                    }
                }
                // Runs on every successful load whose first photo has music, even when the header
                // was not rebound, so the host activity always has the current music.
                TagMusicActivity activity = (TagMusicActivity) getActivity();
                activity.music = music;
                if (music != null) {
                    activity.musicName = music.name;
                    // The share icon appears only once music is known.
                    activity.setRightButtonIcon(AppResources.Drawable2.nav_btn_share_black);
                }
                // Cleared before starting, so later page loads do not start recording again.
                if (this.fromH5) {
                    this.fromH5 = false;
                    ((TagMusicActivity) getActivity()).startRecord(0);
                }
            } else {
                headerFooterAdapter.removeHeaderView(this.header);
            }
        }
        // On any success, including an empty one, the top photos and total count are copied from
        // the last page's response; share later passes these photos on.
        if (succeed) {
            ((TagPhotoAdapter) this.adapter).photos = ((TagResponse) ((TagMusicRequest) getDataSource()).lastPage).mTopPhotos;
            ((TagPhotoAdapter) this.adapter).setPhotoCount(((TagResponse) ((TagMusicRequest) getDataSource()).lastPage).mPhotoCount);
        }
    }

    @Override
    public final ClientContent.ContentPackage getContentPackage() {
        ClientContent.TagPackage tagPackage = new ClientContent.TagPackage();
        String name;
        // Prefers the loaded music's name and falls back to the argument title before any music
        // has loaded.
        if (this.music != null) {
            name = this.music.name;
        } else {
            name = this.title;
        }
        tagPackage.name = name;
        tagPackage.type = 2;
        ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
        contentPackage.tagPackage = tagPackage;
        return contentPackage;
    }

    @Override
    public final void share(final View v) {
        // The share action is logged before any check, so it is recorded even when no dialog is
        // shown.
        logAction(v, "share", 843);
        try {
            // Without an adapter or items, share returns without showing a dialog.
            if (this.adapter == null || this.adapter.items == null) {
                return;
            }
            for (int i = 0; i < this.adapter.items.size(); i++) {
                if (this.adapter.items.get(i) != null) {
                    this.adapter.items.get(i);
                    break;
                }
            }
            // Passes the loaded music when present, together with the title, id, type and the top
            // photos from the latest successful load.
            PageShareModel createMusicShareModel = PageShareHelper.createMusicShareModel(this.music, this.title, this.musicId, this.musicType, ((TagPhotoAdapter) this.adapter).photos);
            PageShareHelper.showShareDialog((GifshowActivity) getActivity(), createMusicShareModel, null, new PageShareHelper.ShareTypeListener() {
                @Override
                public final void onShareType(int targetType) {
                    // Logs which platform was chosen through the bind package's platform field.
                    ClientContent.ThirdPartyBindPackage thirdPartyBindPackage = new ClientContent.ThirdPartyBindPackage();
                    thirdPartyBindPackage.platform = targetType;
                    TagMusicFragment.this.logAction(v, "share", 935, 38, thirdPartyBindPackage);
                }
            }, new ShareTarget.ShareListener() {

                @Override
                public final void onSuccess(ShareTarget shareTarget, Map<String, Object> result) {
                    // No success toast for the six listed platforms; every other platform shows
                    // one.
                    if (!(shareTarget.getPlatformId() == AppResources.Id.platform_id_twitter || shareTarget.getPlatformId() == AppResources.Id.platform_id_messenger || shareTarget.getPlatformId() == AppResources.Id.platform_id_pinterest || shareTarget.getPlatformId() == AppResources.Id.platform_id_kik || shareTarget.getPlatformId() == AppResources.Id.platform_id_kakaotalk || shareTarget.getPlatformId() == AppResources.Id.platform_id_viber)) {
                        ToastUtil.notifyInPendingActivity(null, TagMusicFragment.this.getString(AppResources.StringRes.publish_successfully));
                    }
                }

                @Override
                public final void onFailure(Throwable throwable, Map<String, Object> result) {
                    // Every failure shows the share error toast, whatever the platform.
                    ToastUtil.alertInPendingActivity(null, TagMusicFragment.this.getString(AppResources.StringRes.share_err));
                }

                @Override
                public final void onCancel(ShareTarget shareTarget, Map<String, Object> result) {
                    // The same six platforms skip the cancel toast, matching onSuccess.
                    if (!(shareTarget.getPlatformId() == AppResources.Id.platform_id_twitter || shareTarget.getPlatformId() == AppResources.Id.platform_id_messenger || shareTarget.getPlatformId() == AppResources.Id.platform_id_pinterest || shareTarget.getPlatformId() == AppResources.Id.platform_id_kik || shareTarget.getPlatformId() == AppResources.Id.platform_id_kakaotalk || shareTarget.getPlatformId() == AppResources.Id.platform_id_viber)) {
                        ToastUtil.infoInPendingActivity(null, TagMusicFragment.this.getString(AppResources.StringRes.cancelled));
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or showing the dialog ends in the generic share error
            // toast and a logged stack trace.
            ToastUtil.alert(MainApplication.getInstance().getString(AppResources.StringRes.share_err));
            e.printStackTrace();
        }
    }
}
