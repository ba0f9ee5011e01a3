/*
 * Declares the HTTP endpoints the client calls, as a Retrofit interface: each abstract method
 * pairs a verb and relative path with its request parameters and an RxJava Observable of the
 * decoded reply. Most methods post form-encoded fields and type the reply as ApiResponse around a
 * response class. A few send multipart bodies, take the target URL at call time, or receive an
 * unwrapped object or a raw String. Nothing here holds state; a Retrofit instance supplies the
 * base URL, converters and call adapter when it creates an implementation of the interface.
 * Several methods share one path and differ only in the fields they send or the class the reply is
 * decoded into.
 */
package com.velbeno.gifshow.retrofit.service;

import com.velbeno.gifshow.detail.PhotoFilterResponse;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.entity.UserInfo;
import com.velbeno.gifshow.entity.UserSettingOption;
import com.velbeno.gifshow.experiment.ExperimentResponse;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.response.AccountSecurityStatusResponse;
import com.velbeno.gifshow.model.response.ActionResponse;
import com.velbeno.gifshow.model.response.AddCommentResponse;
import com.velbeno.gifshow.model.response.AdsResponse;
import com.velbeno.gifshow.model.response.AdvEditValidResponse;
import com.velbeno.gifshow.model.response.BlockUserResponse;
import com.velbeno.gifshow.model.response.CharityPlanResponse;
import com.velbeno.gifshow.model.response.CommentResponse;
import com.velbeno.gifshow.model.response.ConfigResponse;
import com.velbeno.gifshow.model.response.DialogResponse;
import com.velbeno.gifshow.model.response.EncodeConfigResponse;
import com.velbeno.gifshow.model.response.ForwardResponse;
import com.velbeno.gifshow.model.response.GiftHistoryResponse;
import com.velbeno.gifshow.model.response.GiftListResponse;
import com.velbeno.gifshow.model.response.GiftRankingResponse;
import com.velbeno.gifshow.model.response.GiftRecordResponse;
import com.velbeno.gifshow.model.response.HomeFeedResponse;
import com.velbeno.gifshow.model.response.LikePhotoResponse;
import com.velbeno.gifshow.model.response.LiveStreamStatusResponse;
import com.velbeno.gifshow.model.response.LocationResponse;
import com.velbeno.gifshow.model.response.MagicEmojiResponse;
import com.velbeno.gifshow.model.response.MagicFaceResponse;
import com.velbeno.gifshow.model.response.MessageResponse;
import com.velbeno.gifshow.model.response.MessageSummaryResponse;
import com.velbeno.gifshow.model.response.ModifyUserResponse;
import com.velbeno.gifshow.model.response.MusicCategoriesResponse;
import com.velbeno.gifshow.model.response.MusicIdsResponse;
import com.velbeno.gifshow.model.response.MusicsResponse;
import com.velbeno.gifshow.model.response.NewsResponse;
import com.velbeno.gifshow.model.response.NoticeResponse;
import com.velbeno.gifshow.model.response.NotifyResponse;
import com.velbeno.gifshow.model.response.OperationCollectResponse;
import com.velbeno.gifshow.model.response.PhotoResponse;
import com.velbeno.gifshow.model.response.PhotosResponse;
import com.velbeno.gifshow.model.response.ProfileFeedResponse;
import com.velbeno.gifshow.model.response.PushMessageResponse;
import com.velbeno.gifshow.model.response.PushRegisterResponse;
import com.velbeno.gifshow.model.response.QRCodeLoginResponse;
import com.velbeno.gifshow.model.response.RecommendUserResponse;
import com.velbeno.gifshow.model.response.ReportMenuResponse;
import com.velbeno.gifshow.model.response.ReportResponse;
import com.velbeno.gifshow.model.response.RoamLocationResponse;
import com.velbeno.gifshow.model.response.SearchUsersResponse;
import com.velbeno.gifshow.model.response.SendMessageResponse;
import com.velbeno.gifshow.model.response.StartupResponse;
import com.velbeno.gifshow.model.response.StickerResourceResponse;
import com.velbeno.gifshow.model.response.TrustDevicesResponse;
import com.velbeno.gifshow.model.response.UpdateResponse;
import com.velbeno.gifshow.model.response.UploadedMusicsResponse;
import com.velbeno.gifshow.model.response.UserNameRepeatErrorResponse;
import com.velbeno.gifshow.model.response.UserProfileResponse;
import com.velbeno.gifshow.model.response.UserRecommendResponse;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.gifshow.model.response.VerifyResponse;
import com.velbeno.gifshow.share.misc.ShortUrlResponse;
import com.velbeno.gifshow.tag.model.RecommendTagsResponse;
import com.velbeno.gifshow.tag.model.SearchTagResponse;
import com.velbeno.gifshow.tag.model.TagAuthorInfo;
import com.velbeno.gifshow.tag.model.TagResponse;
import com.velbeno.gifshow.upload.UploadLocalMusicResult;
import com.velbeno.retrofit.model.ApiResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface KwaiApiService {
    /**
     * The uniKey argument is appended to the query string as unikey=..., percent-encoded by
     * Retrofit; a null uniKey drops the parameter rather than sending it empty. The reply arrives
     * as a raw String, not parsed into ApiResponse, so callers read the body text themselves.
     */
    @GET(value = "n/freeTraffic/kcard/activate/auth")
    Observable<String> activeKCard(@Query(value = "unikey") String uniKey);

    @POST(value = "n/ad/list")
    Observable<ApiResponse<AdsResponse>> adList();

    @POST(value = "n/ad/stat")
    @Multipart
    Observable<ApiResponse<ActionResponse>> adStatistics(@Part(value = "imei") String imei, @Part MultipartBody.Part part);

    @FormUrlEncoded
    @POST(value = "photo/comment/add")
    Observable<ApiResponse<AddCommentResponse>> addComment(@Field(value = "photo_id") String photoId, @Field(value = "user_id") String userId, @Field(value = "referer") String referer, @Field(value = "content") String content, @Field(value = "reply_to") String replyTo, @Field(value = "replyToCommentId") String replyToCommentId, @Field(value = "copy") String copy);

    @FormUrlEncoded
    @POST(value = "n/user/adddevicephone")
    Observable<ApiResponse<ActionResponse>> addDevicePhone(@Field(value = "phone") String phone);

    /**
     * Parameterless GET whose reply has the same GiftListResponse type as giftList, which instead
     * posts a liveStreamId.
     */
    @GET(value = "n/gift/all")
    Observable<ApiResponse<GiftListResponse>> allGiftList();

    /**
     * Decodes into StartupResponse, the same class startup uses, so one parser handles both
     * replies; info is sent as a single opaque string field.
     */
    @FormUrlEncoded
    @POST(value = "system/appinfo")
    Observable<ApiResponse<StartupResponse>> appInfo(@Field(value = "info") String info);

    /**
     * reportType is a primitive int, so it is always sent as decimal text, while each String field
     * may be omitted by passing null. Unlike liveReport it also carries reportedUserId and posts
     * to a different path.
     */
    @FormUrlEncoded
    @POST(value = "n/live/report/audience")
    Observable<ApiResponse<ReportResponse>> audienceReport(@Field(value = "refer") String refer, @Field(value = "prerefer") String preRefer, @Field(value = "liveStreamId") String liveStreamId, @Field(value = "reportedUserId") String reportedUserId, @Field(value = "reportType") int reportType);

    /**
     * ownerUid and blockedUid identify both sides of the relation; blockUserDelete sends the same
     * four fields to the sibling delete path.
     */
    @FormUrlEncoded
    @POST(value = "n/relation/block/add/v2")
    Observable<ApiResponse<ActionResponse>> blockUserAdd(@Field(value = "ownerUid") String ownerUid, @Field(value = "blockedUid") String blockedUid, @Field(value = "referer") String referer, @Field(value = "pre_referer") String preReferer);

    @FormUrlEncoded
    @POST(value = "n/relation/block/delete/v2")
    Observable<ApiResponse<ActionResponse>> blockUserDelete(@Field(value = "ownerUid") String ownerUid, @Field(value = "blockedUid") String blockedUid, @Field(value = "referer") String referer, @Field(value = "pre_referer") String preReferer);

    /**
     * pcursor is the only field; passing null leaves the body empty of keys, which is how a
     * request without a cursor is expressed.
     */
    @FormUrlEncoded
    @POST(value = "n/relation/block/query/v2")
    Observable<ApiResponse<BlockUserResponse>> blockUserQuery(@Field(value = "pcursor") String pcursor);

    /**
     * Sends the same photoId and tag pair that topTag posts to n/tag/top and removeTopTag posts to
     * n/tag/unpick; only the path differs between the three.
     */
    @FormUrlEncoded
    @POST(value = "n/tag/untop")
    Observable<ApiResponse<ActionResponse>> cancelTopTag(@Field(value = "photoId") String photoId, @Field(value = "tag") String tag);

    /**
     * Several methods post to n/user/modify, and each body holds only the fields that method
     * declares: birthdayTs here, cityCode in changeCityCode, user_name in changeUserName, user_sex
     * in changeUserSex, and combinations in the changeUserInfo overloads. The timestamp travels as
     * a String, so its format is whatever the caller supplies.
     */
    @FormUrlEncoded
    @POST(value = "n/user/modify")
    Observable<ApiResponse<ModifyUserResponse>> changeBirthday(@Field(value = "birthdayTs") String birthdayTs);

    @FormUrlEncoded
    @POST(value = "n/user/modify")
    Observable<ApiResponse<ModifyUserResponse>> changeCityCode(@Field(value = "cityCode") String cityCode);

    /**
     * op is free text; the field names user_id and photo_id match those used by deletePhoto.
     */
    @FormUrlEncoded
    @POST(value = "n/photo/set")
    Observable<ApiResponse<ActionResponse>> changePrivacy(@Field(value = "user_id") String userId, @Field(value = "photo_id") String photoId, @Field(value = "op") String op);

    /**
     * Sends one key and value pair as plain strings; no validation of either happens in this
     * layer.
     */
    @FormUrlEncoded
    @POST(value = "n/user/changeOption")
    Observable<ApiResponse<ActionResponse>> changePrivateOption(@Field(value = "key") String key, @Field(value = "value") String value);

    /**
     * Sends only the avatar part to n/user/modify and types the reply as ApiResponse of UserInfo,
     * whereas the form-encoded calls to that path decode ModifyUserResponse; the class used
     * depends on which method made the call, not on the path.
     */
    @POST(value = "n/user/modify")
    @Multipart
    Observable<ApiResponse<UserInfo>> changeUserAvatar(@Part MultipartBody.Part avatar);

    /**
     * Posts to n/user/set rather than n/user/modify, carrying an op name and its data as two
     * strings.
     */
    @FormUrlEncoded
    @POST(value = "n/user/set")
    Observable<ApiResponse<ModifyUserResponse>> changeUserData(@Field(value = "op") String op, @Field(value = "data") String data);

    /**
     * forceUnique is a primitive boolean, so it is always present, written as true or false; for
     * example, calling with a name, a null sex and true yields user_name=...&forceUnique=true with
     * no user_sex key.
     */
    @FormUrlEncoded
    @POST(value = "n/user/modify")
    Observable<ApiResponse<ModifyUserResponse>> changeUserInfo(@Field(value = "user_name") String userName, @Field(value = "user_sex") String userSex, @Field(value = "forceUnique") boolean forceUnique);

    /**
     * Multipart overload of changeUserInfo: the three named values become separate text parts
     * converted by Retrofit's configured converter, and the caller-built avatar part is appended
     * unchanged, so a name, sex and avatar can travel in one request.
     */
    @POST(value = "n/user/modify")
    @Multipart
    Observable<ApiResponse<ModifyUserResponse>> changeUserInfo(@Part(value = "user_name") String userName, @Part(value = "user_sex") String userSex, @Part(value = "forceUnique") boolean forceUnique, @Part MultipartBody.Part avatar);

    @FormUrlEncoded
    @POST(value = "n/user/modify")
    Observable<ApiResponse<ModifyUserResponse>> changeUserName(@Field(value = "user_name") String userName);

    @FormUrlEncoded
    @POST(value = "n/user/modify")
    Observable<ApiResponse<ModifyUserResponse>> changeUserSex(@Field(value = "user_sex") String userSex);

    /**
     * Unlike checkMobile, which returns ActionResponse, the reply here decodes into
     * VerifyResponse.
     */
    @FormUrlEncoded
    @POST(value = "n/user/check/email")
    Observable<ApiResponse<VerifyResponse>> checkEmail(@Field(value = "email") String email);

    /**
     * mobileCountryCode, mobile and mobileCode are kept apart rather than joined into one number.
     */
    @FormUrlEncoded
    @POST(value = "n/user/check/mobile")
    Observable<ApiResponse<ActionResponse>> checkMobile(@Field(value = "mobileCountryCode") String mobileCountryCode, @Field(value = "mobile") String mobile, @Field(value = "mobileCode") String mobileCode);

    /**
     * Takes the same three fields as checkMobile but posts under the o/ prefix instead of n/.
     */
    @FormUrlEncoded
    @POST(value = "o/user/check/mobileCode")
    Observable<ApiResponse<ActionResponse>> checkMobileCode(@Field(value = "mobileCountryCode") String mobileCountryCode, @Field(value = "mobile") String mobile, @Field(value = "mobileCode") String mobileCode);

    @FormUrlEncoded
    @POST(value = "n/photo/checkFilter")
    Observable<ApiResponse<PhotoFilterResponse>> checkPhoto(@Field(value = "photoId") String photoId);

    /**
     * All three fields are strings, so any numeric value such as an SDK level must be converted to
     * text by the caller.
     */
    @FormUrlEncoded
    @POST(value = "n/system/checkupdate")
    Observable<ApiResponse<UpdateResponse>> checkUpdate(@Field(value = "mark") String mark, @Field(value = "data") String data, @Field(value = "sdk") String sdk);

    /**
     * The reply type is UserNameRepeatErrorResponse, not ActionResponse, so callers read the
     * outcome from that class.
     */
    @FormUrlEncoded
    @POST(value = "n/user/check/userName")
    Observable<ApiResponse<UserNameRepeatErrorResponse>> checkUserName(@Field(value = "userName") String userName);

    /**
     * Empty-body POST; openDeviceVerify and deviceVerifyStatus are the sibling calls under
     * n/trust/device.
     */
    @POST(value = "n/trust/device/close")
    Observable<ApiResponse<ActionResponse>> closeDeviceVerify();

    /**
     * order and pcursor select sorting and position; a null pcursor omits the field, as with every
     * paged call here.
     */
    @FormUrlEncoded
    @POST(value = "photo/comment/list")
    Observable<ApiResponse<CommentResponse>> commentList(@Field(value = "token") String token, @Field(value = "photo_id") String photoId, @Field(value = "user_id") String userId, @Field(value = "order") String order, @Field(value = "pcursor") String pcursor);

    @FormUrlEncoded
    @POST(value = "n/user/createKwaiId")
    Observable<ApiResponse<ActionResponse>> createKwaiId(@Field(value = "kwaiId") String kwaiId);

    /**
     * Needs the comment, photo and user identifiers together; any null is simply omitted from the
     * body.
     */
    @FormUrlEncoded
    @POST(value = "n/comment/delete")
    Observable<ApiResponse<ActionResponse>> deleteComment(@Field(value = "comment_id") String commentId, @Field(value = "photo_id") String photoId, @Field(value = "user_id") String userId);

    /**
     * Identifies a message by its id plus the from_id and to_id pair; deleteUserMessages instead
     * removes by pair_id.
     */
    @FormUrlEncoded
    @POST(value = "n/message/delete")
    Observable<ApiResponse<ActionResponse>> deleteMessage(@Field(value = "id") String id, @Field(value = "from_id") String fromId, @Field(value = "to_id") String toId);

    @FormUrlEncoded
    @POST(value = "n/notify/delete")
    Observable<ApiResponse<ActionResponse>> deleteNotice(@Field(value = "id") String id);

    /**
     * The user_id and photo_id order here is the reverse of the parameter order in addComment,
     * though form field order does not change the keys sent.
     */
    @FormUrlEncoded
    @POST(value = "photo/delete")
    Observable<ApiResponse<ActionResponse>> deletePhoto(@Field(value = "user_id") String userId, @Field(value = "photo_id") String photoId);

    /**
     * Shares n/user/modifyProfileBG with modifyProfileBackground: this call sends only delete=true
     * or delete=false, while the multipart one uploads an image; both decode into UserInfo.
     */
    @FormUrlEncoded
    @POST(value = "n/user/modifyProfileBG")
    Observable<ApiResponse<UserInfo>> deleteProfileBackground(@Field(value = "delete") boolean delete);

    /**
     * Decodes into TrustDevicesResponse, the same class trustDeviceList returns.
     */
    @FormUrlEncoded
    @POST(value = "n/trust/device/delete")
    Observable<ApiResponse<TrustDevicesResponse>> deleteTrustDevice(@Field(value = "trustDeviceId") String trustDeviceId);

    /**
     * musicType is a primitive int and is always sent; the same musicId and musicType pair appears
     * in updateUploadedMusic and tagAuthorInfo.
     */
    @FormUrlEncoded
    @POST(value = "n/music/personal/delete")
    Observable<ApiResponse<ActionResponse>> deleteUploadedMusic(@Field(value = "musicId") String musicId, @Field(value = "musicType") int musicType);

    @FormUrlEncoded
    @POST(value = "n/message/dialogdel")
    Observable<ApiResponse<ActionResponse>> deleteUserMessages(@Field(value = "pair_id") String pairId);

    @POST(value = "n/trust/device/userStatus")
    Observable<ApiResponse<AccountSecurityStatusResponse>> deviceVerifyStatus();

    /**
     * The source string selects which dialog is requested; the reply is DialogResponse.
     */
    @FormUrlEncoded
    @POST(value = "n/system/dialog")
    Observable<ApiResponse<DialogResponse>> dialog(@Field(value = "source") String source);

    /**
     * cancel is an int here but a String in likePhoto, so this call always sends it while
     * likePhoto can omit it with null. The photo field is named photoId here but photo_id in
     * likePhoto; both calls send referer, exp_tag0, exp_tag and photoinfo.
     */
    @FormUrlEncoded
    @POST(value = "photo/hate")
    Observable<ApiResponse<ActionResponse>> dislikePhoto(@Field(value = "user_id") String userId, @Field(value = "photoId") String photoId, @Field(value = "cancel") int cancel, @Field(value = "referer") String referer, @Field(value = "exp_tag0") String expTag0, @Field(value = "exp_tag") String expTag, @Field(value = "photoinfo") String photoInfo);

    /**
     * Sends a single opaque value field to system/report.
     */
    @FormUrlEncoded
    @POST(value = "system/report")
    Observable<ApiResponse<ActionResponse>> dotReport(@Field(value = "value") String value);

    /**
     * Like adStatistics, mixes a named text part with a caller-built MultipartBody.Part carrying
     * the cover image.
     */
    @POST(value = "n/tag/edit/cover")
    @Multipart
    Observable<ApiResponse<ActionResponse>> editTagCover(@Part(value = "tag") String tag, @Part MultipartBody.Part cover);

    /**
     * Form-encoded counterpart to editTagCover for the tag's description text.
     */
    @FormUrlEncoded
    @POST(value = "n/tag/edit/desc")
    Observable<ApiResponse<ActionResponse>> editTagDesc(@Field(value = "tag") String tag, @Field(value = "desc") String desc);

    /**
     * Every device metric is a primitive, so all ten fields are always present as decimal text;
     * the numbers pass through unchanged, with no unit conversion in this layer.
     */
    @FormUrlEncoded
    @POST(value = "n/encode/android")
    Observable<ApiResponse<EncodeConfigResponse>> encodeConfig(@Field(value = "screenWidthPixels") int screenWidthPixels, @Field(value = "screenHeightPixels") int screenHeightPixels, @Field(value = "sdkVersion") int sdkVersion, @Field(value = "memoryTotalSize") long memoryTotalSize, @Field(value = "memoryAvailableSize") long memoryAvailableSize, @Field(value = "cpuCoreCount") int cpuCoreCount, @Field(value = "cpuFrequency") int cpuFrequency, @Field(value = "romTotalSize") long romTotalSize, @Field(value = "romAvailableSize") long romAvailableSize, @Field(value = "writeFrameTimeOf720p") long writeFrameTimeOf720p);

    /**
     * Posts to the same n/encode/android path as encodeConfig with all of its fields plus the
     * hardware-encode test fields, booleans written as true or false; the choice of method alone
     * decides whether those extra keys appear in the body.
     */
    @FormUrlEncoded
    @POST(value = "n/encode/android")
    Observable<ApiResponse<EncodeConfigResponse>> encodeConfigWithHardwareTestResult(@Field(value = "screenWidthPixels") int screenWidthPixels, @Field(value = "screenHeightPixels") int screenHeightPixels, @Field(value = "sdkVersion") int sdkVersion, @Field(value = "memoryTotalSize") long memoryTotalSize, @Field(value = "memoryAvailableSize") long memoryAvailableSize, @Field(value = "cpuCoreCount") int cpuCoreCount, @Field(value = "cpuFrequency") int cpuFrequency, @Field(value = "romTotalSize") long romTotalSize, @Field(value = "romAvailableSize") long romAvailableSize, @Field(value = "hardwareEncodeTestResult") boolean hardwareEncodeTestResult, @Field(value = "hardwareEncodeCrashHappened") boolean hardwareEncodeCrashHappened, @Field(value = "hardwareEncodeTestSuccessResolution") int hardwareEncodeTestSuccessResolution, @Field(value = "hardwareEncodeTestSuccessAverageCostTime") long hardwareEncodeTestSuccessAverageCostTime, @Field(value = "hardwareEncodeCount") int hardwareEncodeCount, @Field(value = "hardwareEncodeAverageTimeOfDrawOneFrame") long hardwareEncodeAverageTimeOfDrawOneFrame, @Field(value = "writeFrameTimeOf720p") long writeFrameTimeOf720p);

    @POST(value = "n/system/experiment")
    Observable<ApiResponse<ExperimentResponse>> experiment();

    /**
     * Sends a third-party platform token with a primitive page number, so page is always present,
     * even as 0; twitterFriends, vkFriends and weiboFriends follow the same shape.
     */
    @FormUrlEncoded
    @POST(value = "n/user/facebook_friends")
    Observable<ApiResponse<UsersResponse>> facebookFriends(@Field(value = "fb_platform_token") String fbPlatformToken, @Field(value = "page") int page);

    /**
     * id is a long and type and count are ints, all always sent; pcursor and referer may be
     * omitted with null.
     */
    @FormUrlEncoded
    @POST(value = "n/feed/list")
    Observable<ApiResponse<ProfileFeedResponse>> feedList(@Field(value = "token") String token, @Field(value = "id") long id, @Field(value = "type") int type, @Field(value = "count") int count, @Field(value = "pcursor") String pcursor, @Field(value = "referer") String referer);

    /**
     * feedNearBy takes the identical eight fields against n/feed/nearby; both decode into
     * HomeFeedResponse, as getHotItems and locationAggregation do.
     */
    @FormUrlEncoded
    @POST(value = "n/feed/myfollow")
    Observable<ApiResponse<HomeFeedResponse>> feedMyFollow(@Field(value = "type") int type, @Field(value = "page") int page, @Field(value = "token") String token, @Field(value = "count") int count, @Field(value = "id") long id, @Field(value = "pcursor") String pcursor, @Field(value = "refreshTimes") int refreshTimes, @Field(value = "coldStart") boolean coldStart);

    @FormUrlEncoded
    @POST(value = "n/feed/nearby")
    Observable<ApiResponse<HomeFeedResponse>> feedNearBy(@Field(value = "type") int type, @Field(value = "page") int page, @Field(value = "token") String token, @Field(value = "count") int count, @Field(value = "id") long id, @Field(value = "pcursor") String pcursor, @Field(value = "refreshTimes") int refreshTimes, @Field(value = "coldStart") boolean coldStart);

    /**
     * count is an int here, whereas tagMagicFace and tagSearch send count as a String.
     */
    @FormUrlEncoded
    @POST(value = "n/feed/tag")
    Observable<ApiResponse<TagResponse>> feedTag(@Field(value = "tag") String tag, @Field(value = "count") int count, @Field(value = "pcursor") String pcursor, @Field(value = "ussid") String ussid);

    /**
     * Mirrors liveNegative, which sends liveStreamId instead of photo with the same source,
     * referer and expTag fields.
     */
    @FormUrlEncoded
    @POST(value = "n/feedback/negative")
    Observable<ApiResponse<ActionResponse>> feedbackNegative(@Field(value = "photo") String photo, @Field(value = "source") int source, @Field(value = "referer") String referer, @Field(value = "expTag") String expTag);

    /**
     * Carries free-text rcontent and a reason string alongside the referer pair.
     */
    @FormUrlEncoded
    @POST(value = "n/feedback/reports")
    Observable<ApiResponse<ActionResponse>> feedbackReport(@Field(value = "user_id") String userId, @Field(value = "photo_id") String photoId, @Field(value = "rcontent") String rcontent, @Field(value = "reason") String reason, @Field(value = "referer") String referer, @Field(value = "pre_referer") String preReferer);

    @FormUrlEncoded
    @POST(value = "n/music/baidu/copyright/filter")
    Observable<ApiResponse<MusicIdsResponse>> filterIllegalCopyrightMusics(@Field(value = "musicIds[]") List<String> musicIds);

    /**
     * giftId is an int and always sent; comboKey and liveStreamId identify which combo ends.
     */
    @FormUrlEncoded
    @POST(value = "n/gift/comboSendFinish")
    Observable<ApiResponse<ActionResponse>> finishComboSend(@Field(value = "liveStreamId") String liveStreamId, @Field(value = "comboKey") String comboKey, @Field(value = "giftId") int giftId);

    /**
     * followAccept and followReject post the same single from_id field to paired paths.
     */
    @FormUrlEncoded
    @POST(value = "n/relation/followAccept")
    Observable<ApiResponse<ActionResponse>> followAccept(@Field(value = "from_id") String fromId);

    @FormUrlEncoded
    @POST(value = "n/relation/followReject")
    Observable<ApiResponse<ActionResponse>> followReject(@Field(value = "from_id") String fromId);

    /**
     * ftype is a primitive int and always sent; each String field is omitted when null.
     */
    @FormUrlEncoded
    @POST(value = "n/relation/follow")
    Observable<ApiResponse<ActionResponse>> followUser(@Field(value = "touid") String toUid, @Field(value = "ussid") String ussid, @Field(value = "ftype") int ftype, @Field(value = "act_ref") String actRef, @Field(value = "page_ref") String pageRef, @Field(value = "referer") String referer);

    /**
     * Overload on the same n/relation/follow path that adds exp_tag0, exp_tag and photoinfo; the
     * six-argument form simply leaves those keys out of the body.
     */
    @FormUrlEncoded
    @POST(value = "n/relation/follow")
    Observable<ApiResponse<ActionResponse>> followUser(@Field(value = "touid") String toUid, @Field(value = "ussid") String ussid, @Field(value = "ftype") int ftype, @Field(value = "act_ref") String actRef, @Field(value = "page_ref") String pageRef, @Field(value = "referer") String referer, @Field(value = "exp_tag0") String expTag0, @Field(value = "exp_tag") String expTag, @Field(value = "photoinfo") String photoInfo);

    @POST(value = "n/user/recommend/follow")
    Observable<ApiResponse<UserRecommendResponse>> followUserRecommend();

    /**
     * Closes one recommendation by user_id; profileUserRecommendCloseOne does the same under the
     * profile path.
     */
    @FormUrlEncoded
    @POST(value = "n/user/recommend/follow/delete")
    Observable<ApiResponse<ActionResponse>> followUserRecommendCloseOne(@Field(value = "user_id") String userId);

    /**
     * third_platform_tokens is a single string, so several tokens must be combined by the caller.
     */
    @FormUrlEncoded
    @POST(value = "photo/forward")
    Observable<ApiResponse<ForwardResponse>> forwardPhoto(@Field(value = "photo_id") String photoId, @Field(value = "user_id") String userId, @Field(value = "caption") String caption, @Field(value = "third_platform_tokens") String thirdPlatformTokens, @Field(value = "exp_tag") String expTag);

    @FormUrlEncoded
    @POST(value = "n/at/list")
    Observable<ApiResponse<UsersResponse>> getAtUsers(@Field(value = "touid") String toUid, @Field(value = "ftype") int ftype);

    /**
     * page and latestInsertTime are boxed, so passing null leaves them out of the body; a
     * primitive would always be sent, even as 0. notifyLoad uses the same boxed Long.
     */
    @FormUrlEncoded
    @POST(value = "n/relation/fol")
    Observable<ApiResponse<UsersResponse>> getFollowUsers(@Field(value = "touid") String toUid, @Field(value = "ftype") int ftype, @Field(value = "page") Integer page, @Field(value = "pcursor") String pcursor, @Field(value = "latest_insert_time") Long latestInsertTime);

    /**
     * Shares HomeFeedResponse with the other feed calls but declares its fields in a different
     * order and adds pv.
     */
    @FormUrlEncoded
    @POST(value = "n/feed/hot")
    Observable<ApiResponse<HomeFeedResponse>> getHotItems(@Field(value = "type") int type, @Field(value = "page") int page, @Field(value = "coldStart") boolean coldStart, @Field(value = "count") int count, @Field(value = "pv") boolean pv, @Field(value = "id") long id, @Field(value = "refreshTimes") int refreshTimes, @Field(value = "pcursor") String pcursor);

    /**
     * photoIds is one string, so several ids must be joined by the caller; userInfo and
     * locationInfo follow the same pattern.
     */
    @FormUrlEncoded
    @POST(value = "n/photo/info")
    Observable<ApiResponse<PhotoResponse>> getPhotoInfos(@Field(value = "photoIds") String photoIds);

    /**
     * The reply is decoded straight into PushMessageResponse without the ApiResponse wrapper used
     * by most methods here.
     */
    @POST(value = "n/promotion/get-push-mesage")
    Observable<PushMessageResponse> getPushMessages();

    /**
     * The URL is supplied per call; an absolute value replaces the base URL and a relative one
     * resolves against it. The Standard-SSL header is written as true or false, a null Boolean
     * leaves the header off, and the body comes back as a raw String.
     */
    @FormUrlEncoded
    @POST
    Observable<String> getQQfriends(@Url String url, @Field(value = "access_token") String accessToken, @Field(value = "openid") String openId, @Header(value = "Standard-SSL") Boolean standardSsl);

    @FormUrlEncoded
    @POST(value = "n/report/menu")
    Observable<ApiResponse<ReportMenuResponse>> getReportMenu(@Field(value = "sourceType") String sourceType);

    /**
     * GET to a caller-supplied URL whose reply decodes directly into RoamLocationResponse, with no
     * ApiResponse wrapper.
     */
    @GET
    Observable<RoamLocationResponse> getRoamLocationResponse(@Url String url);

    /**
     * Uses the o/ prefix like checkMobileCode and getStickerResource.
     */
    @FormUrlEncoded
    @POST(value = "o/share/shorten")
    Observable<ApiResponse<ShortUrlResponse>> getShortUrl(@Field(value = "link") String link);

    @POST(value = "o/resource/sticker")
    Observable<ApiResponse<StickerResourceResponse>> getStickerResource();

    @POST(value = "n/user/settings")
    Observable<ApiResponse<UserSettingOption>> getUserSettings();

    @FormUrlEncoded
    @POST(value = "n/gift/list")
    Observable<ApiResponse<GiftListResponse>> giftList(@Field(value = "liveStreamId") String liveStreamId);

    @FormUrlEncoded
    @POST(value = "n/gift/sent/list")
    Observable<ApiResponse<GiftRecordResponse>> giftSendList(@Field(value = "pcursor") String pcursor);

    /**
     * visible and logv are both strings, so any flag or number is converted to text by the caller.
     */
    @FormUrlEncoded
    @POST(value = "n/clock/r")
    Observable<ApiResponse<NotifyResponse>> heartbeat(@Field(value = "visible") String visible, @Field(value = "logv") String logv);

    /**
     * Each map entry becomes one form field. Retrofit throws IllegalArgumentException while
     * building the request if the map, a key or a value is null, so entries must be non-null; an
     * empty map yields an empty form body.
     */
    @FormUrlEncoded
    @POST(value = "n/e/leave")
    Observable<ApiResponse<ActionResponse>> leaveApplicationLog(@FieldMap Map<String, String> params);

    /**
     * cancel is a String, so passing null drops it from the body, unlike dislikePhoto where it is
     * an int.
     */
    @FormUrlEncoded
    @POST(value = "photo/like")
    Observable<ApiResponse<LikePhotoResponse>> likePhoto(@Field(value = "user_id") String userId, @Field(value = "photo_id") String photoId, @Field(value = "cancel") String cancel, @Field(value = "referer") String referer, @Field(value = "exp_tag0") String expTag0, @Field(value = "exp_tag") String expTag, @Field(value = "photoinfo") String photoInfo);

    /**
     * Pages through likers by pcursor and decodes into UsersResponse.
     */
    @FormUrlEncoded
    @POST(value = "n/photo/likeshow2")
    Observable<ApiResponse<UsersResponse>> likers(@Field(value = "photo_id") String photoId, @Field(value = "pcursor") String pcursor);

    @POST(value = "n/live/authStatus")
    Observable<ApiResponse<LiveStreamStatusResponse>> liveAuthStatus();

    /**
     * Returns MagicEmojiResponse like magicFace and magicFacePhotoGraph, while magicFaceGift
     * decodes into MagicFaceResponse.
     */
    @POST(value = "n/magicFace/liveAuthorMagicFace")
    Observable<ApiResponse<MagicEmojiResponse>> liveAuthorMagicFace();

    /**
     * Live counterpart to musicCategory; liveMusicList likewise mirrors musicList with the same
     * type, channel and pcursor fields.
     */
    @FormUrlEncoded
    @POST(value = "n/live/channel")
    Observable<ApiResponse<MusicCategoriesResponse>> liveMusicCategory(@Field(value = "type") int type);

    @FormUrlEncoded
    @POST(value = "n/live/channel/music")
    Observable<ApiResponse<MusicsResponse>> liveMusicList(@Field(value = "type") int type, @Field(value = "channel") long channel, @Field(value = "pcursor") String pcursor);

    @FormUrlEncoded
    @POST(value = "n/live/negative")
    Observable<ApiResponse<ActionResponse>> liveNegative(@Field(value = "liveStreamId") String liveStreamId, @Field(value = "source") int source, @Field(value = "referer") String referer, @Field(value = "expTag") String expTag);

    /**
     * Same report fields as audienceReport minus reportedUserId, sent to n/live/report2.
     */
    @FormUrlEncoded
    @POST(value = "n/live/report2")
    Observable<ApiResponse<ReportResponse>> liveReport(@Field(value = "refer") String refer, @Field(value = "prerefer") String preRefer, @Field(value = "liveStreamId") String liveStreamId, @Field(value = "reportType") int reportType);

    /**
     * poi is a primitive long and always sent.
     */
    @FormUrlEncoded
    @POST(value = "n/location/photo")
    Observable<ApiResponse<HomeFeedResponse>> locationAggregation(@Field(value = "poi") long poi, @Field(value = "pcursor") String pcursor);

    /**
     * The location calls here all decode into LocationResponse; search and suggestion take the
     * same keyword and pcursor pair on different paths.
     */
    @FormUrlEncoded
    @POST(value = "n/location/info")
    Observable<ApiResponse<LocationResponse>> locationInfo(@Field(value = "locationIds") String locationIds);

    @FormUrlEncoded
    @POST(value = "n/location/nearby2")
    Observable<ApiResponse<LocationResponse>> locationRecommend(@Field(value = "pcursor") String pcursor);

    @FormUrlEncoded
    @POST(value = "n/location/search2")
    Observable<ApiResponse<LocationResponse>> locationSearch(@Field(value = "keyword") String keyword, @Field(value = "pcursor") String pcursor);

    @FormUrlEncoded
    @POST(value = "n/location/suggestion2")
    Observable<ApiResponse<LocationResponse>> locationSuggestion(@Field(value = "keyword") String keyword, @Field(value = "pcursor") String pcursor);

    /**
     * Sends the session token together with client_salt.
     */
    @FormUrlEncoded
    @POST(value = "n/user/logout")
    Observable<ApiResponse<ActionResponse>> logout(@Field(value = "token") String token, @Field(value = "client_salt") String clientSalt);

    @POST(value = "n/magicFace")
    Observable<ApiResponse<MagicEmojiResponse>> magicFace();

    @POST(value = "n/magicFace/giftMagicFace")
    Observable<ApiResponse<MagicFaceResponse>> magicFaceGift();

    @POST(value = "n/magicFace/photograph")
    Observable<ApiResponse<MagicEmojiResponse>> magicFacePhotoGraph();

    /**
     * count and page are primitives and always sent, alongside an optional pcursor.
     */
    @FormUrlEncoded
    @POST(value = "n/message/dialog")
    Observable<ApiResponse<MessageSummaryResponse>> messageDialog(@Field(value = "token") String token, @Field(value = "count") int count, @Field(value = "page") int page, @Field(value = "pcursor") String pcursor);

    /**
     * Loads one conversation's messages by user_id, with page always sent and order and pcursor
     * optional.
     */
    @FormUrlEncoded
    @POST(value = "n/message/load")
    Observable<ApiResponse<MessageResponse>> messageLoad(@Field(value = "page") int page, @Field(value = "token") String token, @Field(value = "user_id") String userId, @Field(value = "order") String order, @Field(value = "pcursor") String pcursor);

    @POST(value = "n/user/modifyProfileBG")
    @Multipart
    Observable<ApiResponse<UserInfo>> modifyProfileBackground(@Part MultipartBody.Part background);

    @FormUrlEncoded
    @POST(value = "n/trust/device/modifyName")
    Observable<ApiResponse<ActionResponse>> modifyTrustDeviceName(@Field(value = "deviceName") String deviceName, @Field(value = "trustDeviceId") String trustDeviceId);

    @FormUrlEncoded
    @POST(value = "n/music/url/v2")
    Observable<ApiResponse<Music>> music(@Field(value = "music") String music);

    @FormUrlEncoded
    @POST(value = "n/music/channel")
    Observable<ApiResponse<MusicCategoriesResponse>> musicCategory(@Field(value = "type") int type);

    /**
     * The path begins with a slash, so it is resolved from the host root and ignores any path
     * segment in the base URL, unlike the relative paths around it.
     */
    @FormUrlEncoded
    @POST(value = "/rest/n/music/channel/top")
    Observable<ApiResponse<MusicCategoriesResponse>> musicCategoryTop(@Field(value = "type") int type);

    @FormUrlEncoded
    @POST(value = "n/music/channel/music")
    Observable<ApiResponse<MusicsResponse>> musicList(@Field(value = "type") int type, @Field(value = "channel") long channel, @Field(value = "pcursor") String pcursor);

    /**
     * type is a String here, while the other music calls send type as an int.
     */
    @FormUrlEncoded
    @POST(value = "n/music/name/check")
    Observable<ApiResponse<ActionResponse>> musicNameCheck(@Field(value = "name") String name, @Field(value = "type") String type);

    @FormUrlEncoded
    @POST(value = "n/music/search/v3")
    Observable<ApiResponse<MusicsResponse>> musicSearch(@Field(value = "keyword") String keyword, @Field(value = "type") int type, @Field(value = "pcursor") String pcursor);

    @FormUrlEncoded
    @POST(value = "n/news/load")
    Observable<ApiResponse<NewsResponse>> newsLoad(@Field(value = "token") String token, @Field(value = "count") int count, @Field(value = "page") int page, @Field(value = "pcursor") String pcursor);

    /**
     * stype and page are primitives and always sent; latestInsertTime is a boxed Long and omitted
     * when null.
     */
    @FormUrlEncoded
    @POST(value = "n/notify/load")
    Observable<ApiResponse<NoticeResponse>> notifyLoad(@Field(value = "token") String token, @Field(value = "stype") int stype, @Field(value = "page") int page, @Field(value = "pcursor") String pcursor, @Field(value = "latest_insert_time") Long latestInsertTime);

    @POST(value = "n/trust/device/open")
    Observable<ApiResponse<ActionResponse>> openDeviceVerify();

    @FormUrlEncoded
    @POST(value = "n/music/personal/list")
    Observable<ApiResponse<UploadedMusicsResponse>> personalMusic(@Field(value = "user_id") String userId, @Field(value = "count") int count, @Field(value = "pcursor") String pcursor);

    /**
     * type is always sent; llsid and photos are passed through as strings.
     */
    @FormUrlEncoded
    @POST(value = "n/feed/stat")
    Observable<ApiResponse<ActionResponse>> postFeedStat(@Field(value = "type") int type, @Field(value = "llsid") String llsid, @Field(value = "photos") String photos);

    /**
     * count is always sent; privacy, lang, pcursor and referer may each be omitted with null.
     */
    @FormUrlEncoded
    @POST(value = "n/feed/profile2")
    Observable<ApiResponse<ProfileFeedResponse>> profileFeed(@Field(value = "token") String token, @Field(value = "user_id") String userId, @Field(value = "lang") String lang, @Field(value = "count") int count, @Field(value = "privacy") String privacy, @Field(value = "pcursor") String pcursor, @Field(value = "referer") String referer);

    @FormUrlEncoded
    @POST(value = "n/user/recommend/profile")
    Observable<ApiResponse<UserRecommendResponse>> profileUserRecommend(@Field(value = "user_id") String userId, @Field(value = "originSource") String originSource);

    @FormUrlEncoded
    @POST(value = "n/user/recommend/profile/delete")
    Observable<ApiResponse<ActionResponse>> profileUserRecommendCloseOne(@Field(value = "user_id") String userId);

    /**
     * The daily and weekly analytics calls both decode into GiftRankingResponse and page by
     * pcursor; their details variants add userId and decode into GiftHistoryResponse.
     */
    @FormUrlEncoded
    @POST(value = "n/gift/incoming/analytics/daily")
    Observable<ApiResponse<GiftRankingResponse>> profitAnalyticsDaily(@Field(value = "pcursor") String pcursor);

    @FormUrlEncoded
    @POST(value = "n/gift/incoming/analytics/weekly")
    Observable<ApiResponse<GiftRankingResponse>> profitAnalyticsWeekly(@Field(value = "pcursor") String pcursor);

    @FormUrlEncoded
    @POST(value = "n/gift/incoming/analytics/daily/details")
    Observable<ApiResponse<GiftHistoryResponse>> profitDailyDetail(@Field(value = "userId") String userId, @Field(value = "pcursor") String pcursor);

    @FormUrlEncoded
    @POST(value = "n/gift/incoming/analytics/weekly/details")
    Observable<ApiResponse<GiftHistoryResponse>> profitWeeklyDetail(@Field(value = "userId") String userId, @Field(value = "pcursor") String pcursor);

    /**
     * pushBind, pushClick and pushReceive all identify the push source through the provider field.
     */
    @FormUrlEncoded
    @POST(value = "n/push/bind")
    Observable<ApiResponse<PushRegisterResponse>> pushBind(@Field(value = "provider") String provider, @Field(value = "provider_token") String providerToken, @Field(value = "startup_source") String startupSource);

    @FormUrlEncoded
    @POST(value = "n/push/stat/click")
    Observable<ApiResponse<ActionResponse>> pushClick(@Field(value = "provider") String provider, @Field(value = "message_id") String messageId, @Field(value = "server_key") String serverKey);

    @FormUrlEncoded
    @POST(value = "n/push/stat/receive")
    Observable<ApiResponse<ActionResponse>> pushReceive(@Field(value = "provider") String provider, @Field(value = "message_id") String messageId, @Field(value = "server_key") String serverKey, @Field(value = "process_status") String processStatus, @Field(value = "startup_source") String startupSource);

    /**
     * qrcodeLogin, qrcodeLoginAccept and qrcodeLoginCancel send the same qrLoginToken field and
     * share the QRCodeLoginResponse reply, differing only in path.
     */
    @FormUrlEncoded
    @POST(value = "n/user/login/qrcode/scan")
    Observable<ApiResponse<QRCodeLoginResponse>> qrcodeLogin(@Field(value = "qrLoginToken") String qrLoginToken);

    @FormUrlEncoded
    @POST(value = "n/user/login/qrcode/accept")
    Observable<ApiResponse<QRCodeLoginResponse>> qrcodeLoginAccept(@Field(value = "qrLoginToken") String qrLoginToken);

    @FormUrlEncoded
    @POST(value = "n/user/login/qrcode/cancel")
    Observable<ApiResponse<QRCodeLoginResponse>> qrcodeLoginCancel(@Field(value = "qrLoginToken") String qrLoginToken);

    @GET(value = "n/live/charityAuthor/status")
    Observable<ApiResponse<CharityPlanResponse>> queryCharityPlanState();

    /**
     * Carries the current number with its code and the new number with its own code in six
     * separate fields.
     */
    @FormUrlEncoded
    @POST(value = "n/user/rebind/mobile")
    Observable<ApiResponse<ActionResponse>> rebindMobile(@Field(value = "mobileCountryCode") String mobileCountryCode, @Field(value = "mobile") String mobile, @Field(value = "verifyCode") String verifyCode, @Field(value = "newMobileCountryCode") String newMobileCountryCode, @Field(value = "newMobile") String newMobile, @Field(value = "newVerifyCode") String newVerifyCode);

    @FormUrlEncoded
    @POST(value = "n/tag/unpick")
    Observable<ApiResponse<ActionResponse>> removeTopTag(@Field(value = "photoId") String photoId, @Field(value = "tag") String tag);

    /**
     * crid is a primitive long and always sent; encoding and log are strings.
     */
    @FormUrlEncoded
    @POST(value = "n/log/ad/photo/action")
    Observable<ApiResponse<ActionResponse>> reportAdLog(@Field(value = "crid") long crid, @Field(value = "encoding") String encoding, @Field(value = "log") String log);

    /**
     * Returns the raw body as a String; id and createTime are longs and sourceType an int, so all
     * three are always present.
     */
    @FormUrlEncoded
    @POST(value = "n/log/ad/trackLog")
    Observable<String> reportAdTrackLog(@Field(value = "id") long id, @Field(value = "sourceType") int sourceType, @Field(value = "createTime") long createTime, @Field(value = "adData") String adData);

    @FormUrlEncoded
    @POST(value = "n/message/report")
    Observable<ApiResponse<ActionResponse>> reportMessage(@Field(value = "user_id") String userId, @Field(value = "message_id") String messageId);

    /**
     * reason is a boxed Integer, so a null reason omits the field rather than sending 0.
     */
    @FormUrlEncoded
    @POST(value = "n/user/report")
    Observable<ApiResponse<ActionResponse>> reportUser(@Field(value = "reason") Integer reason, @Field(value = "user_id") String userId, @Field(value = "referer") String referer, @Field(value = "pre_referer") String preReferer, @Field(value = "rcontent") String rcontent);

    /**
     * Combines a per-call URL with a field map; the same null rules as leaveApplicationLog apply,
     * and requestCollect differs only in decoding into OperationCollectResponse.
     */
    @FormUrlEncoded
    @POST
    Observable<ApiResponse<ActionResponse>> requestAction(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ApiResponse<OperationCollectResponse>> requestCollect(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Coordinates travel as strings, so their precision and format are whatever the caller
     * formats.
     */
    @FormUrlEncoded
    @POST(value = "n/nearby/roaming")
    Observable<ApiResponse<PhotosResponse>> roamNearby(@Field(value = "latitude") String latitude, @Field(value = "longitude") String longitude, @Field(value = "count") int count, @Field(value = "pcursor") String pcursor);

    @FormUrlEncoded
    @POST(value = "n/user/sendemailcode")
    Observable<ApiResponse<ActionResponse>> sendEmailCode(@Field(value = "email") String email, @Field(value = "type") int type);

    /**
     * copy is an int here and always sent; photoId, liveStreamId and informedUserId are optional
     * and omitted when null.
     */
    @FormUrlEncoded
    @POST(value = "n/message/send")
    Observable<ApiResponse<SendMessageResponse>> sendMessage(@Field(value = "user_id") String userId, @Field(value = "content") String content, @Field(value = "copy") int copy, @Field(value = "photoId") String photoId, @Field(value = "liveStreamId") String liveStreamId, @Field(value = "informedUserId") String informedUserId);

    /**
     * type is always sent as an int; the seven string fields are optional.
     */
    @FormUrlEncoded
    @POST(value = "n/system/udata")
    Observable<ApiResponse<ActionResponse>> sendShareUdataInfo(@Field(value = "action") String action, @Field(value = "source") String source, @Field(value = "target") String target, @Field(value = "photo_info") String photoInfo, @Field(value = "share_url") String shareUrl, @Field(value = "type") int type, @Field(value = "result") String result, @Field(value = "reason") String reason);

    @FormUrlEncoded
    @POST(value = "n/user/profile/simple")
    Observable<ApiResponse<UserProfileResponse>> simpleProfile(@Field(value = "user") String user);

    /**
     * Overload on the same path that adds exp_tag and page_ref; the one-argument form omits both
     * keys.
     */
    @FormUrlEncoded
    @POST(value = "n/user/profile/simple")
    Observable<ApiResponse<UserProfileResponse>> simpleProfile(@Field(value = "user") String user, @Field(value = "exp_tag") String expTag, @Field(value = "page_ref") String pageRef);

    /**
     * injectKwaiForceLogin is a primitive boolean and always sent as true or false; gpReferer is
     * optional.
     */
    @FormUrlEncoded
    @POST(value = "system/startup")
    Observable<ApiResponse<StartupResponse>> startup(@Field(value = "gp_referer") String gpReferer, @Field(value = "inject_kwai_force_login") boolean injectKwaiForceLogin);

    @FormUrlEncoded
    @POST(value = "n/music/author/info")
    Observable<ApiResponse<TagAuthorInfo>> tagAuthorInfo(@Field(value = "musicId") String musicId, @Field(value = "musicType") int musicType);

    @FormUrlEncoded
    @POST(value = "n/tag/info")
    Observable<ApiResponse<TagDetailItem>> tagDetail(@Field(value = "tag") String tag);

    /**
     * count is a String here, so a null count omits it from the body.
     */
    @FormUrlEncoded
    @POST(value = "n/magicFace/photo")
    Observable<ApiResponse<TagResponse>> tagMagicFace(@Field(value = "magicFace") String magicFace, @Field(value = "count") String count, @Field(value = "pcursor") String pcursor);

    @FormUrlEncoded
    @POST(value = "n/music/photo")
    Observable<ApiResponse<TagResponse>> tagMusic(@Field(value = "music") String music, @Field(value = "type") int type, @Field(value = "pcursor") String pcursor, @Field(value = "ussid") String ussid);

    /**
     * count is a String, so a null value drops it, unlike the int count in feedTag.
     */
    @FormUrlEncoded
    @POST(value = "n/tag/search/v2")
    Observable<ApiResponse<SearchTagResponse>> tagSearch(@Field(value = "keyword") String keyword, @Field(value = "ussid") String ussid, @Field(value = "count") String count);

    @POST(value = "n/tag/recommend/v3")
    Observable<ApiResponse<RecommendTagsResponse>> tagsRecommend();

    @FormUrlEncoded
    @POST(value = "n/tag/top")
    Observable<ApiResponse<ActionResponse>> topTag(@Field(value = "photoId") String photoId, @Field(value = "tag") String tag);

    @POST(value = "n/trust/device/list")
    Observable<ApiResponse<TrustDevicesResponse>> trustDeviceList();

    @FormUrlEncoded
    @POST(value = "n/user/twitter_friends")
    Observable<ApiResponse<UsersResponse>> twitterFriends(@Field(value = "tw_platform_token") String twPlatformToken, @Field(value = "page") int page);

    /**
     * name selects which resource metadata is requested; the reply decodes into ConfigResponse.
     */
    @FormUrlEncoded
    @POST(value = "n/resource/meta")
    Observable<ApiResponse<ConfigResponse>> updateConfig(@Field(value = "name") String name);

    /**
     * musicType is always sent; musicName and artistName are optional strings.
     */
    @FormUrlEncoded
    @POST(value = "n/music/personal/update")
    Observable<ApiResponse<UploadLocalMusicResult>> updateUploadedMusic(@Field(value = "musicId") String musicId, @Field(value = "musicType") int musicType, @Field(value = "musicName") String musicName, @Field(value = "artistName") String artistName);

    /**
     * data, prsid and userId are passed through as strings.
     */
    @FormUrlEncoded
    @POST(value = "n/user/recommend/interested/action")
    Observable<ApiResponse<ActionResponse>> uploadRecommendInterestedAction(@Field(value = "data") String data, @Field(value = "prsid") String prsid, @Field(value = "userId") String userId);

    @FormUrlEncoded
    @POST(value = "n/user/info")
    Observable<ApiResponse<UsersResponse>> userInfo(@Field(value = "userIds") String userIds);

    /**
     * All three fields are strings and omitted when null.
     */
    @FormUrlEncoded
    @POST(value = "n/user/profile/v2")
    Observable<ApiResponse<UserProfileResponse>> userProfileV2(@Field(value = "user") String user, @Field(value = "token") String token, @Field(value = "ussid") String ussid);

    @FormUrlEncoded
    @POST(value = "n/user/recommend")
    Observable<ApiResponse<RecommendUserResponse>> userRecommend(@Field(value = "token") String token, @Field(value = "third_platform_tokens") String thirdPlatformTokens, @Field(value = "pcursor") String pcursor);

    /**
     * Posts to the same path as userRecommendInterested2 with identical fields; only the reply
     * class differs, UsersResponse here and RecommendUserResponse there.
     */
    @FormUrlEncoded
    @POST(value = "n/user/recommend/interested")
    Observable<ApiResponse<UsersResponse>> userRecommendInterested(@Field(value = "token") String token, @Field(value = "page") int page, @Field(value = "pcursor") String pcursor);

    @FormUrlEncoded
    @POST(value = "n/user/recommend/interested")
    Observable<ApiResponse<RecommendUserResponse>> userRecommendInterested2(@Field(value = "token") String token, @Field(value = "page") int page, @Field(value = "pcursor") String pcursor);

    /**
     * page is always sent, so a caller relying only on pcursor still sends a page value.
     */
    @FormUrlEncoded
    @POST(value = "n/user/search")
    Observable<ApiResponse<SearchUsersResponse>> userSearch(@Field(value = "token") String token, @Field(value = "user_name") String userName, @Field(value = "ussid") String ussid, @Field(value = "page") int page, @Field(value = "pcursor") String pcursor);

    /**
     * Field map with the same null rules as leaveApplicationLog; the reply is
     * AdvEditValidResponse.
     */
    @FormUrlEncoded
    @POST(value = "n/detect/advEdit")
    Observable<ApiResponse<AdvEditValidResponse>> validAdvBenchmark(@FieldMap Map<String, String> params);

    /**
     * Field map with the same null rules as leaveApplicationLog, sent to the mobile verification
     * path.
     */
    @FormUrlEncoded
    @POST(value = "n/user/verify/mobile")
    Observable<ApiResponse<ActionResponse>> verifyMobile(@FieldMap Map<String, String> params);

    /**
     * friends is an extra string field absent from the other friend-list calls.
     */
    @FormUrlEncoded
    @POST(value = "n/user/vk_friends")
    Observable<ApiResponse<UsersResponse>> vkFriends(@Field(value = "vk_platform_token") String vkPlatformToken, @Field(value = "friends") String friends, @Field(value = "page") int page);

    /**
     * Per-call URL with a field map and a raw String reply; the URL and null-entry rules match
     * requestAction.
     */
    @FormUrlEncoded
    @POST
    Observable<String> webHttpCall(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(value = "n/user/weibo_friends")
    Observable<ApiResponse<UsersResponse>> weiboFriends(@Field(value = "wb_platform_token") String wbPlatformToken, @Field(value = "page") int page);
}
