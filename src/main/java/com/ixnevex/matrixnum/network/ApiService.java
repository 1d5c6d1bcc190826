/*
 * Declares the HTTP calls of the media-account module as a Retrofit interface, which Api creates
 * once through NetManager. Each method returns a cold RxJava2 Observable: nothing is sent until
 * subscription, and each new subscription sends the request again. The converter parses every
 * answer into the bean named as the type argument. Three names are overloaded on different paths
 * (addArticle, micInfoList, updateManusVideo), and Java picks the endpoint from the argument
 * types, so a changed signature can silently move a call site to the other path. A few calls reach
 * the fcinformation, themeinformation and member modules under the same base URL.
 */
package com.ixnevex.matrixnum.network;

import com.ixnevex.matrixnum.bean.AdvisoryPlat;
import com.ixnevex.matrixnum.bean.AllShortsResp;
import com.ixnevex.matrixnum.bean.AreaCityResp;
import com.ixnevex.matrixnum.bean.AreaList;
import com.ixnevex.matrixnum.bean.AreaMatrix;
import com.ixnevex.matrixnum.bean.AreaMedia;
import com.ixnevex.matrixnum.bean.AttentionBean;
import com.ixnevex.matrixnum.bean.BannerResp;
import com.ixnevex.matrixnum.bean.BasePerPageResp;
import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.bean.BaseResutlList;
import com.ixnevex.matrixnum.bean.CityMatrixResp;
import com.ixnevex.matrixnum.bean.ClassShortResp;
import com.ixnevex.matrixnum.bean.CoinResp;
import com.ixnevex.matrixnum.bean.ColumnPageResp;
import com.ixnevex.matrixnum.bean.FllowResp;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.InformationResp;
import com.ixnevex.matrixnum.bean.ManusVideoInfo;
import com.ixnevex.matrixnum.bean.ManuscriptQaInfo;
import com.ixnevex.matrixnum.bean.ManuscriptResp;
import com.ixnevex.matrixnum.bean.MatrixBean;
import com.ixnevex.matrixnum.bean.MatrixConfig;
import com.ixnevex.matrixnum.bean.MatrixContentBean;
import com.ixnevex.matrixnum.bean.MatrixIdResp;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.MediaTabInfo;
import com.ixnevex.matrixnum.bean.MicCommentResp;
import com.ixnevex.matrixnum.bean.MicDetailsResp;
import com.ixnevex.matrixnum.bean.MicInfoResp;
import com.ixnevex.matrixnum.bean.MicLikeResp;
import com.ixnevex.matrixnum.bean.PersonMatrixInfo;
import com.ixnevex.matrixnum.bean.PersonShortResp;
import com.ixnevex.matrixnum.bean.PostImageData;
import com.ixnevex.matrixnum.bean.QuestionResp;
import com.ixnevex.matrixnum.bean.RegisterMicResp;
import com.ixnevex.matrixnum.bean.TResult;
import com.ixnevex.matrixnum.bean.TRPageResult;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.bean.WithDrawResp;

import java.util.List;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Endpoints of the media-account ("matrix") module, relative to ServerConfig.VERSION_URL. Reads
 * are GET with query parameters, writes are form posts, and @Body parameters go out as JSON.
 * Every answer is the envelope {"code":200,"msg":"...","data":...}; code 500 arrives as a
 * DataException. A null String argument is left out of the request.
 */
public interface ApiService {

    // ---------------------------------------------------------------- 关注 / 粉丝

    @FormUrlEncoded
    @POST("fcmatrix/Follow/add")
    Observable<BaseResult> followMatrix(@Field("matrix_id") int matrix_id,
                                        @Field("member_id") int member_id);

    /**
     * Also removes a fan from the owner's fan list (member_id = the fan).
     */
    @FormUrlEncoded
    @POST("fcmatrix/Follow/cancel")
    Observable<BaseResult> cancelFollowMatrix(@Field("matrix_id") int matrix_id,
                                              @Field("member_id") int member_id);

    /**
     * type 0 = accounts the member does not follow yet, 1 = accounts the member follows.
     */
    @GET("fcmatrix/Follow/getList")
    Observable<AttentionBean> getFollowList(@Query("member_id") int member_id,
                                            @Query("page") int page,
                                            @Query("type") int type);

    /**
     * Fans of one account.
     */
    @GET("fcmatrix/Follow/getFans")
    Observable<FllowResp> getFollows(@Query("matrix_id") int matrix_id, @Query("page") int page);

    // ---------------------------------------------------------------- 媒体号

    @GET("fcmatrix/Matrix/getInfo")
    Observable<PersonMatrixInfo> getInfomation(@Query("matrix_id") int matrix_id,
                                               @Query("member_id") int member_id);

    /**
     * Recommended accounts.
     */
    @GET("fcmatrix/Matrix/getList")
    Observable<AttentionBean> getList(@Query("member_id") int member_id, @Query("page") int page);

    /**
     * Accounts of one field (category); plate_type may be null.
     */
    @GET("fcmatrix/Matrix/getFieldMatrix")
    Observable<AttentionBean> getFieldMatrix(@Query("field_id") int field_id,
                                             @Query("member_id") int member_id,
                                             @Query("plate_type") String plate_type,
                                             @Query("page") int page);

    /**
     * Retrofit URL-encodes keyword, so callers pass the raw user text, spaces and Chinese
     * included. The answer has the same AttentionBean shape as getList and getFieldMatrix, so one
     * list screen can show the results of all three.
     */
    @GET("fcmatrix/Matrix/search")
    Observable<AttentionBean> searchMatrix(@Query("member_id") int member_id,
                                           @Query("keyword") String keyword,
                                           @Query("plate_type") String plate_type,
                                           @Query("page") int page);

    /**
     * type 1 = recommended, 2 = followed.
     */
    @GET("fcmatrix/Matrix/getHongxinMatrixs")
    Observable<BaseResutlList<MatrixInfo>> getHongxinMatrixs(@Query("member_id") int member_id,
                                                             @Query("type") int type,
                                                             @Query("plate_type") String plate_type);

    /**
     * The account that belongs to a member.
     */
    @GET("fcmatrix/Matrix/getMatrixId")
    Observable<MatrixIdResp> getMatrixId(@Query("member_id") int member_id);

    /**
     * An empty msg means the account may publish; otherwise msg says why not.
     */
    @GET("fcmatrix/Matrix/getStatus")
    Observable<BaseResult> getMatrixStates(@Query("matrix_id") long matrix_id);

    @POST("fcmatrix/Matrix/updateLogo")
    Observable<BaseResult> updateLogo(@Body PostImageData imageData);

    /**
     * Fields (categories) of accounts, as Matrixlist rows (matrix_id = field id).
     */
    @GET("fcmatrix/Field/getHot")
    Observable<MatrixContentBean> gethot(@Query("page") int page);

    /**
     * The tags arrive as the envelope's data and are read through TResult.data, a List<GroupResp>
     * that is null when data is missing. Chosen tag ids later go out comma-joined as tag_ids in
     * the add and update calls.
     */
    @GET("fcmatrix/Tag/getList")
    Observable<TResult<List<GroupResp>>> getTagResp(@Query("matrix_id") int matrix_id,
                                                    @Query("type") int type);

    // ---------------------------------------------------------------- 首页 / 配置

    @GET("fcmatrix/Config/getSetting")
    Observable<MatrixConfig> getSetting();

    /**
     * Sends no parameters, so the tab list does not depend on the member or on any plate type.
     */
    @GET("fcmatrix/Config/getTab")
    Observable<MediaTabInfo> getTabList();

    /**
     * Read through TResult.data as a List<BannerResp>. No member or page is sent, so every caller
     * gets the same list, and the list is null when data is absent.
     */
    @GET("fcmatrix/Banner/getList")
    Observable<TResult<List<BannerResp>>> getBannerList();

    /**
     * Parsed into BaseResutlList rather than the TResult or TRPageResult envelopes of this module,
     * so callers read the plates through that class and not through a data field.
     */
    @GET("fcmatrix/Plate/getList")
    Observable<BaseResutlList<AdvisoryPlat>> getPlats();

    /**
     * Home page plates.
     */
    @GET("fcmatrix/Index/getList")
    Observable<MatrixBean> getInformationList(@Query("page") int page,
                                              @Query("member_id") int member_id,
                                              @Query("plate_type") String plate_type);

    /**
     * Plates of the "followed" page.
     */
    @GET("fcmatrix/Index/getFollowData")
    Observable<MatrixBean> getFollowData(@Query("member_id") int member_id, @Query("page") int page);

    // ---------------------------------------------------------------- 地区

    @GET("fcmatrix/Area/getCityList")
    Observable<BaseResutlList<AreaCityResp>> getAreaCodeByCode();

    /**
     * area_code travels here as text, so any leading zeros in a code are sent unchanged.
     * getAreaMatrix takes the code as an int.
     */
    @GET("fcmatrix/Area/getList")
    Observable<TResult<List<AreaList>>> getAreaList(@Query("area_code") String area_code);

    /**
     * area_code is an int here and goes out as its decimal text, for example 330100 as "330100". A
     * code written with leading zeros loses them on the way, unlike in the String-typed area
     * calls.
     */
    @GET("fcmatrix/Area/getMatrix")
    Observable<CityMatrixResp> getAreaMatrix(@Query("area_code") int area_code);

    /**
     * Paged through TRPageResult, so rows are read as data.datas. The name differs from
     * getAreaMatrix only by the trailing s, and the two return different types, so check which one
     * a call site needs.
     */
    @GET("fcmatrix/Area/getMatrixList")
    Observable<TRPageResult<AreaMatrix>> getAreaMatrixs(@Query("member_id") int member_id,
                                                        @Query("area_code") String area_code,
                                                        @Query("plate_type") String plate_type,
                                                        @Query("keyword") String keyword,
                                                        @Query("page") int page);

    /**
     * No page parameter, so the whole media list of the area comes back in one answer.
     */
    @GET("fcmatrix/Area/getMedia")
    Observable<BaseResutlList<AreaMedia>> getAreaMedia(@Query("area_code") String area_code);

    // ---------------------------------------------------------------- 稿件

    /**
     * Content of one account, type = function id (fuc_id).
     */
    @GET("fcmatrix/Content/getList")
    Observable<MatrixContentBean> getContentList(@Query("type") int type,
                                                 @Query("matrix_id") int matrix_id,
                                                 @Query("page") int page,
                                                 @Query("member_id") int member_id);

    /**
     * Content of one media tab (code from getTabList).
     */
    @GET("fcmatrix/Content/contentList")
    Observable<MatrixContentBean> contentList(@Query("member_id") int member_id,
                                              @Query("code") String code,
                                              @Query("plate_type") String plate_type,
                                              @Query("page") int page);

    /**
     * The member's own manuscripts.
     */
    @GET("fcmatrix/Content/myList")
    Observable<ManuscriptResp> myContentList(@Query("member_id") int member_id,
                                             @Query("status") int status,
                                             @Query("state") int state,
                                             @Query("page") int page);

    /**
     * The Information object parsed here has the same type that updataManusInfo later sends back
     * as its JSON body.
     */
    @GET("fcmatrix/Content/getArticle")
    Observable<InformationResp> getManusInformation(@Query("content_id") int content_id);

    /**
     * Video manuscripts load here instead of through getManusInformation; both calls take the
     * manuscript's content_id.
     */
    @GET("fcmatrix/Content/getVideo")
    Observable<ManusVideoInfo> getManusVideo(@Query("content_id") int content_id);

    /**
     * New picture set: JSON of PostAtlasInfo.
     */
    @POST("fcmatrix/Content/addAtlas")
    Observable<BaseResult> addArticle(@Body RequestBody json);

    /**
     * This form overload posts to Content/addArticle, while the single-RequestBody overload above
     * posts to addAtlas. Java picks this one when the eleven form arguments are passed. Here
     * img_arr is one String field, where the JSON variant carries a list of objects.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Content/addArticle")
    Observable<BaseResult> addArticle(@Field("member_id") int member_id,
                                      @Field("title") String title,
                                      @Field("content") String content,
                                      @Field("img") String img,
                                      @Field("is_check_comment") int is_check_comment,
                                      @Field("is_comment") int is_comment,
                                      @Field("is_original") int is_original,
                                      @Field("plate_id") int plate_id,
                                      @Field("type") int type,
                                      @Field("img_arr") String img_arr,
                                      @Field("tag_ids") String tag_ids);

    /**
     * Article or picture set update: JSON of InformationResp.Information.
     */
    @POST("fcmatrix/Content/updateArticle")
    Observable<BaseResult> updataManusInfo(@Body RequestBody json);

    /**
     * Sends no size, place, group or topic, unlike addShortVideo. is_comment comes before
     * is_check_comment here, the reverse of the form addArticle, so positional int arguments must
     * follow this order; the compiler cannot catch a swap.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Content/addVideo")
    Observable<BaseResult> addVideo(@Field("member_id") int member_id,
                                    @Field("title") String title,
                                    @Field("img") String img,
                                    @Field("video_src") String video_src,
                                    @Field("intro") String intro,
                                    @Field("is_comment") int is_comment,
                                    @Field("is_check_comment") int is_check_comment,
                                    @Field("is_original") int is_original,
                                    @Field("tag_ids") String tag_ids);

    /**
     * Has the same name and parameter count as the Short/update method below; the two differ only
     * in the eighth parameter, int is_comment here and String position there. A call with an int
     * in that slot lands on Content/updateVideo. A String, or a null, lands on Short/update.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Content/updateVideo")
    Observable<BaseResult> updateManusVideo(@Field("video_id") int video_id,
                                            @Field("title") String title,
                                            @Field("video_src") String video_src,
                                            @Field("img") String img,
                                            @Field("intro") String intro,
                                            @Field("video_width") String video_width,
                                            @Field("video_height") String video_height,
                                            @Field("is_comment") int is_comment,
                                            @Field("is_check_comment") int is_check_comment,
                                            @Field("is_original") int is_original,
                                            @Field("tag_ids") String tag_ids);

    /**
     * A manuscript deleted by its author.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Content/delete")
    Observable<BaseResult> deleteContent(@Field("content_id") int content_id, @Field("type") int type);

    /**
     * Content removed from an account's page by its owner (lives go through Api2).
     */
    @FormUrlEncoded
    @POST("fcmatrix/Content/deleteMatrixContent")
    Observable<BaseResult> deletContent(@Field("matrix_id") int matrix_id,
                                        @Field("content_type") int content_type,
                                        @Field("content_id") int content_id);

    /**
     * type comes before content_id, the opposite of deleteContent. Both parameters are ints, so
     * swapped arguments compile. The answer is the bare envelope with no data.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Content/addScan")
    Observable<BaseResult> addContentScan(@Field("type") int type, @Field("content_id") int content_id);

    /**
     * matrix_id, member_id, content_type and content_id are all ints, so only their order tells
     * them apart. content is the free report text that Retrofit form-encodes.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Complaint/add")
    Observable<BaseResult> addComplaint(@Field("matrix_id") int matrix_id,
                                        @Field("member_id") int member_id,
                                        @Field("content_type") int content_type,
                                        @Field("content_id") int content_id,
                                        @Field("content") String content);

    // ---------------------------------------------------------------- 认证

    /**
     * Personal account application (type 1).
     */
    @FormUrlEncoded
    @POST("fcmatrix/Identity/add")
    Observable<BaseResult> addIdentity(@Field("member_id") int member_id,
                                       @Field("type") int type,
                                       @Field("matrix_name") String matrix_name,
                                       @Field("password") String password,
                                       @Field("logo") String logo,
                                       @Field("field_id") int field_id,
                                       @Field("phone") String phone,
                                       @Field("name") String name,
                                       @Field("id_card") String id_card,
                                       @Field("card_front") String card_front,
                                       @Field("card_back") String card_back,
                                       @Field("notes") String notes,
                                       @Field("intro") String intro);

    /**
     * Organisation account application.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Identity/addOrg")
    Observable<BaseResult> addIdentity2(@Field("member_id") int member_id,
                                        @Field("asset_type") int asset_type,
                                        @Field("matrix_name") String matrix_name,
                                        @Field("password") String password,
                                        @Field("logo") String logo,
                                        @Field("field_id") int field_id,
                                        @Field("phone") String phone,
                                        @Field("name") String name,
                                        @Field("id_card") String id_card,
                                        @Field("notes") String notes,
                                        @Field("intro") String intro,
                                        @Field("org_name") String org_name,
                                        @Field("org_code") String org_code,
                                        @Field("license_img") String license_img,
                                        @Field("email") String email);

    // ---------------------------------------------------------------- 金币 / 收益

    @GET("fcmatrix/Coin/getList")
    Observable<CoinResp> getCoinList(@Query("matrix_id") int matrix_id, @Query("page") int page);

    /**
     * month is "yyyy-MM".
     */
    @GET("fcmatrix/Coin/getIncome")
    Observable<WithDrawResp> getIncomeList(@Query("matrix_id") int matrix_id,
                                           @Query("page") int page,
                                           @Query("month") String month);

    /**
     * Withdrawal records for one account and month, parsed into the same WithDrawResp as
     * getIncomeList. month takes the same text form as there. In each record a type of 0 or less
     * marks a withdrawal.
     */
    @GET("fcmatrix/Coin/getWithdraw")
    Observable<WithDrawResp> getTixianList(@Query("matrix_id") int matrix_id,
                                           @Query("page") int page,
                                           @Query("month") String month);

    // ---------------------------------------------------------------- 问答

    @FormUrlEncoded
    @POST("fcmatrix/Qa/add")
    Observable<BaseResult> addQa(@Field("member_id") int member_id,
                                 @Field("matrix_id") int matrix_id,
                                 @Field("question") String question,
                                 @Field("content") String content,
                                 @Field("qa_img") String qa_img,
                                 @Field("is_anonymous") int is_anonymous);

    /**
     * Paged questions of one account. getQaInfo, likeQa and replyAnswer each address a single
     * question by qa_id.
     */
    @GET("fcmatrix/Qa/getList")
    Observable<QuestionResp> getQaList(@Query("matrix_id") int matrix_id,
                                       @Query("member_id") int member_id,
                                       @Query("page") int page);

    /**
     * One question with its detail, parsed into ManuscriptQaInfo rather than into an entry of the
     * QuestionResp list.
     */
    @GET("fcmatrix/Qa/getInfo")
    Observable<ManuscriptQaInfo> getQaInfo(@Query("qa_id") int qa_id);

    /**
     * Toggles the member's like.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Qa/like")
    Observable<BaseResult> likeQa(@Field("qa_id") int qa_id, @Field("member_id") int member_id);

    /**
     * The form has no member_id field, only the question id, the answer text and the comma-joined
     * tag_ids.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Qa/answer")
    Observable<BaseResult> replyAnswer(@Field("qa_id") int qa_id,
                                       @Field("answer") String answer,
                                       @Field("tag_ids") String tag_ids);

    // ---------------------------------------------------------------- 社区 (图文)

    /**
     * img is a comma list of picture URLs.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Micinfo/add")
    Observable<BaseResult> addMicinfo(@Field("member_id") int member_id,
                                      @Field("content") String content,
                                      @Field("img") String img,
                                      @Field("group_id") int group_id,
                                      @Field("topic_id") int topic_id,
                                      @Field("tag_ids") String tag_ids);

    /**
     * The field order differs from addMicinfo: img comes before content, and topic_id comes before
     * group_id. Each pair has the same type, so the compiler cannot catch a swap. id is the post's
     * long id, as in MicDetailsResp.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Micinfo/update")
    Observable<BaseResult> updateMicrographic(@Field("id") long id,
                                              @Field("img") String img,
                                              @Field("content") String content,
                                              @Field("position") String position,
                                              @Field("topic_id") int topic_id,
                                              @Field("group_id") int group_id,
                                              @Field("tag_ids") String tag_ids);

    /**
     * Both ids are long, so an int member id widens without a cast. The answer's details field is
     * null when data is absent.
     */
    @GET("fcmatrix/Micinfo/details")
    Observable<MicDetailsResp> micDetails(@Query("member_id") long member_id, @Query("mic_id") long mic_id);

    /**
     * Posts of one community.
     */
    @GET("fcmatrix/Micinfo/getList")
    Observable<MicInfoResp> micInfoList(@Query("member_id") int member_id,
                                        @Query("page") int page,
                                        @Query("matrix_id") long matrix_id);

    /**
     * Posts of one group (cls_type 1) or topic (other cls_type), id = group or topic id.
     */
    @GET("fcmatrix/Micinfo/getClassList")
    Observable<MicInfoResp> micInfoList(@Query("member_id") int member_id,
                                        @Query("page") int page,
                                        @Query("cls_type") int cls_type,
                                        @Query("id") int id);

    /**
     * Has the same two long fields as likeMic and differs only in path and answer type, so a call
     * site that picks the wrong method still compiles.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Micinfo/addScan")
    Observable<BaseResult> micinfoScan(@Field("mic_id") long mic_id, @Field("member_id") long member_id);

    /**
     * Toggles the like; data.like_id is the new state (1 = liked).
     */
    @FormUrlEncoded
    @POST("fcmatrix/Micinfo/like")
    Observable<MicLikeResp> likeMic(@Field("mic_id") long mic_id, @Field("member_id") long member_id);

    /**
     * pid = the comment answered, 0 for a top-level comment.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Comment/add")
    Observable<BaseResult> commentMic(@Field("mic_id") long mic_id,
                                      @Field("member_id") int member_id,
                                      @Field("content") String content,
                                      @Field("pid") long pid);

    /**
     * Paged comments of one post through BasePerPageResp. Each MicCommentResp.comment_id is what
     * commentMic takes as pid for a reply and what report takes as comment_id.
     */
    @GET("fcmatrix/Comment/getList")
    Observable<BasePerPageResp<MicCommentResp>> getMicComments(@Query("member_id") long member_id,
                                                               @Query("mic_id") long mic_id,
                                                               @Query("page") int page);

    /**
     * Opens (or finds) the member's community; data.matrix_id is its id.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Community/register")
    Observable<RegisterMicResp> regCommunity(@Field("member_id") int member_id);

    /**
     * Only member_id is sent, so the page is chosen by member, not by community id.
     */
    @GET("fcmatrix/Community/getColumn")
    Observable<ColumnPageResp> getColumnPage(@Query("member_id") int member_id);

    /**
     * Paged groups. A group's id is what followGroup, addMicinfo and addShortVideo send as
     * group_id.
     */
    @GET("fcmatrix/Group/getList")
    Observable<BasePerPageResp<GroupResp>> getCircle(@Query("page") int page);

    /**
     * Toggles the member's membership of a group.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Group/follow")
    Observable<BaseResult> followGroup(@Field("group_id") int group_id, @Field("member_id") int member_id);

    /**
     * Paged topics as TopicResp. A topic's id is what the post and short-video calls send as
     * topic_id.
     */
    @GET("fcmatrix/Topic/getList")
    Observable<BasePerPageResp<TopicResp>> getTopic(@Query("page") int page);

    // ---------------------------------------------------------------- 短视频

    @GET("fcmatrix/Short/getList")
    Observable<AllShortsResp> shortVideos(@Query("page") int page, @Query("page_size") int page_size);

    /**
     * The answer is PersonShortResp, whose data is the VideoItem list itself and is not wrapped in
     * a page object. The parameter order is matrix_id, page, member_id, unlike getContentList.
     */
    @GET("fcmatrix/Short/getMatrixList")
    Observable<PersonShortResp> getShortVideoByMatrix(@Query("matrix_id") int matrix_id,
                                                      @Query("page") int page,
                                                      @Query("member_id") int member_id);

    /**
     * Short videos of a group (cls_type 1) or topic (other cls_type), id = group or topic id.
     */
    @GET("fcmatrix/Short/getClassList")
    Observable<ClassShortResp> getShotVideoList(@Query("cls_type") int cls_type,
                                                @Query("type") int type,
                                                @Query("member_id") int member_id,
                                                @Query("id") int id,
                                                @Query("page") int page);

    /**
     * longitude and latitude are doubles and go out as their decimal text, for example 120.5 as
     * "120.5". video_width and video_height are Strings, matching VideoInfo, which keeps the frame
     * size as text.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Short/add")
    Observable<BaseResult> addShortVideo(@Field("member_id") int member_id,
                                         @Field("title") String title,
                                         @Field("img") String img,
                                         @Field("video_src") String video_src,
                                         @Field("intro") String intro,
                                         @Field("group_id") int group_id,
                                         @Field("topic_id") int topic_id,
                                         @Field("position") String position,
                                         @Field("video_width") String video_width,
                                         @Field("video_height") String video_height,
                                         @Field("longitude") double longitude,
                                         @Field("latitude") double latitude,
                                         @Field("tag_ids") String tag_ids);

    /**
     * The Short/update overload of updateManusVideo, told apart from Content/updateVideo only by
     * the String position in the eighth slot. It sends group and topic but no longitude or
     * latitude.
     */
    @FormUrlEncoded
    @POST("fcmatrix/Short/update")
    Observable<BaseResult> updateManusVideo(@Field("video_id") int video_id,
                                            @Field("title") String title,
                                            @Field("video_src") String video_src,
                                            @Field("img") String img,
                                            @Field("intro") String intro,
                                            @Field("video_width") String video_width,
                                            @Field("video_height") String video_height,
                                            @Field("position") String position,
                                            @Field("group_id") int group_id,
                                            @Field("topic_id") int topic_id,
                                            @Field("tag_ids") String tag_ids);

    // ---------------------------------------------------------------- 资讯收藏 / 计数 (fcinformation, themeinformation)

    /**
     * param is the JSON of ui.web.Star.
     */
    @FormUrlEncoded
    @POST("fcinformation/Star/add")
    Observable<BaseResult> addStar(@Field("information_id") int information_id,
                                   @Field("member_id") int member_id,
                                   @Field("is_h5") boolean is_h5,
                                   @Field("img") String img,
                                   @Field("param") String param,
                                   @Field("type") int type);

    /**
     * Same fields as addStar, posted to the themeinformation module. is_h5 is a String here, so
     * the caller chooses the exact text sent, whereas addStar's boolean goes out as "true" or
     * "false".
     */
    @FormUrlEncoded
    @POST("themeinformation/Star/add")
    Observable<BaseResult> addThemeStar(@Field("information_id") int information_id,
                                        @Field("member_id") int member_id,
                                        @Field("is_h5") String is_h5,
                                        @Field("img") String img,
                                        @Field("param") String param,
                                        @Field("type") int type);

    /**
     * Only information_id and member_id identify the star to remove; no type or param is sent.
     */
    @FormUrlEncoded
    @POST("fcinformation/Star/delete")
    Observable<BaseResult> deleteStar(@Field("information_id") int information_id,
                                      @Field("member_id") int member_id);

    /**
     * Same two fields as deleteStar, posted to the themeinformation path.
     */
    @FormUrlEncoded
    @POST("themeinformation/Star/delete")
    Observable<BaseResult> deleteThemeinStar(@Field("information_id") int information_id,
                                             @Field("member_id") int member_id);

    /**
     * Adds one to the counter column named by words, e.g. "forward_num" or "scan_num".
     */
    @FormUrlEncoded
    @POST("fcinformation/Information/incNum")
    Observable<BaseResult> incInformationNum(@Field("member_id") int member_id,
                                             @Field("information_id") int information_id,
                                             @Field("words") String words);

    /**
     * The themeinformation counterpart of incInformationNum, with the same three fields; words
     * names the counter column in the same way.
     */
    @FormUrlEncoded
    @POST("themeinformation/Information/incNum")
    Observable<BaseResult> incThemeInInformationNum(@Field("member_id") int member_id,
                                                    @Field("information_id") int information_id,
                                                    @Field("words") String words);

    // ---------------------------------------------------------------- 会员 (member)

    /**
     * Viewing history. app_id = the module of the article ("fcinformation", "themeinformation");
     * param is the JSON of ui.web.Star; article_type is 1 for news and external links.
     */
    @FormUrlEncoded
    @POST("member/Footprint/add")
    Observable<BaseResult> addFootprint(@Field("information_id") int information_id,
                                        @Field("member_id") int member_id,
                                        @Field("title") String title,
                                        @Field("intro") String intro,
                                        @Field("img") String img,
                                        @Field("app_id") String app_id,
                                        @Field("type") int type,
                                        @Field("param") String param,
                                        @Field("article_type") int article_type);

    /**
     * Report (or hide) a comment. app_id names the module the comment lives in ("fcmatrix").
     */
    @FormUrlEncoded
    @POST("member/Report/add")
    Observable<BaseResult> report(@Field("member_id") int member_id,
                                  @Field("member_name") String member_name,
                                  @Field("comment_id") long comment_id,
                                  @Field("content") String content,
                                  @Field("comment_member_id") long comment_member_id,
                                  @Field("comment_member_name") String comment_member_name,
                                  @Field("app_id") String app_id,
                                  @Field("report_content") String report_content);
}
