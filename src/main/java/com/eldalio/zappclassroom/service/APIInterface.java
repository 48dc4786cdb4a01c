/*
 * Declares the app's server endpoints for Retrofit, which builds an implementation whose methods
 * each return a Call for the caller to execute or enqueue. Every endpoint is a POST. Only the
 * login sends a form body; every other call carries its arguments as path segments and sends no
 * body. Replies are read as LoginResponse, ListResponse, SupportingAppResponse or
 * DownloadResponse, and most routes share ListResponse.
 */
package com.eldalio.zappclassroom.service;

import com.eldalio.zappclassroom.response.DownloadResponse;
import com.eldalio.zappclassroom.response.ListResponse;
import com.eldalio.zappclassroom.response.LoginResponse;
import com.eldalio.zappclassroom.response.SupportingAppResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface APIInterface {
    @FormUrlEncoded
    @POST("student-login1")
    Call<LoginResponse> userLogin(@Field("email") String email,
                                  @Field("password") String password,
                                  @Field("device_id") String device_id);

    @POST("student-data/{id}")
    Call<ListResponse> profile(@Path("id") String id);

    @POST("student-fees/{id}")
    Call<ListResponse> student_fees(@Path("id") String id);

    @POST("student-status/{id}")
    Call<ListResponse> student_status(@Path("id") String id);

    @POST("student-pta/{id}")
    Call<ListResponse> pta(@Path("id") String id);

    /**
     * This call takes no argument, so the route is the same for every caller.
     */
    @POST("student-supporting-apps")
    Call<SupportingAppResponse> supporting_apps();

    @POST("student-live-video/{id}")
    Call<ListResponse> live_video_list(@Path("id") String id);

    @POST("student-live-stream-video/{id}")
    Call<ListResponse> stream_video_list(@Path("id") String id);

    @POST("student-subject/{id}")
    Call<ListResponse> subject_list(@Path("id") String id);

    @POST("student-notes/{id}/{sid}")
    Call<ListResponse> student_notes_list(@Path("id") String id,
                                          @Path("sid") String sid);

    @POST("student-chapter-notes/{id}/{sid}/{chid}")
    Call<ListResponse> student_chapter_notes(@Path("id") String id,
                                             @Path("sid") String sid,@Path("chid") String chid);

    @POST("student-notes-chapter/{id}/{subid}")
    Call<ListResponse> student_notes_chapter(@Path("id") String id,
                                             @Path("subid") String subid);

    @POST("student-notes-preview/{id}")
    Call<ListResponse> notes_preview(@Path("id") String id);

    @POST("student-video/{id}/{sid}")
    Call<ListResponse> video_class_list(@Path("id") String id,
                                        @Path("sid") String sid);

    @POST("student-chapter-video/{id}/{sid}/{chid}")
    Call<ListResponse> student_chapter_video(@Path("id") String id,
                                             @Path("sid") String sid,@Path("chid") String chid);

    @POST("student-videos-chapter/{id}/{subid}")
    Call<ListResponse> student_videos_chapter(@Path("id") String id,
                                              @Path("subid") String subid);

    @POST("student-exam/{id}")
    Call<ListResponse> exam_list(@Path("id") String id);

    /**
     * The three IDs go into the URL in the fixed order uid, sid, eid. Because all three are
     * Strings, swapped arguments still build a valid URL.
     */
    @POST("student-exam-marks/{uid}/{sid}/{eid}")
    Call<ListResponse> exam_marklist(@Path("uid") String uid,
                                     @Path("sid") String sid,
                                     @Path("eid") String eid);

    /**
     * All the notification routes are keyed by sid, and the single-item ones add snid.
     */
    @POST("student-notification/{sid}")
    Call<ListResponse> notification_list(@Path("sid") String sid);

    @POST("student-new-notifications/{sid}")
    Call<ListResponse> new_notification(@Path("sid") String sid);

    @POST("student-notification-single-delete/{sid}/{snid}")
    Call<ListResponse> notification_single_delete(@Path("sid") String sid,
                                                  @Path("snid") String snid);


    @POST("student-notification-single-read/{sid}/{snid}")
    Call<ListResponse> notification_single_read(@Path("sid") String sid,
                                                @Path("snid") String snid);

    @POST("student-notification-mark-all-read/{sid}")
    Call<ListResponse> notification_mark_all(@Path("sid") String sid);

    @POST("student-notification-delete-all-read/{sid}")
    Call<ListResponse> notification_delete_all(@Path("sid") String sid);

    @POST("student-push-notification-id/{stid}/{n_id}")
    Call<ListResponse> firebase_id(@Path("stid") String stid,
                                   @Path("n_id") String n_id);

    /**
     * The three download routes reply with DownloadResponse rather than ListResponse.
     */
    @POST("student-downloaded-store-file-data/{stid}/{fid}")
    Call<DownloadResponse> download_store_file(@Path("stid") String stid,
                                               @Path("fid") String fid);

    @POST("student-store-file-data/{stid}/{fid}/{ftype}")
    Call<DownloadResponse> store_file(@Path("stid") String stid,
                                                @Path("fid") String fid,
                                      @Path("ftype") String ftype);

    @POST("student-download/{id}")
    Call<DownloadResponse> student_download(@Path("id") String id);

    @POST("student-apk-version/{stid}/{v_no}")
    Call<ListResponse> apk_version(@Path("stid") String stid,
                                   @Path("v_no") String v_no);

    @POST("student-check-device-id/{stid}/{d_id}")
    Call<ListResponse> check_device_id(@Path("stid") String stid,
                                       @Path("d_id") String d_id);

    @POST("student-store-live-class/{stid}/{lvid}")
    Call<ListResponse> check_live_class(@Path("stid") String stid,
                                        @Path("lvid") String lvid);

    @POST("user-image/{uid}")
    Call<ListResponse> banner_image(@Path("uid") String stid);
}
