/*
 * Gives one shared entry point for club, event, album and invite requests. Nearly every method
 * checks connectivity through NetUtil, then passes its arguments and the caller's callback to one
 * static ClubApi call, and the result arrives later through that callback. Offline handling
 * differs by method: some only show a no_net toast and never call the callback, most
 * NetStatusRespCallback methods call onNoNet, and the album and photo methods call onError with a
 * RetrofitError carrying the no_net text. The class keeps no request state. requestLocation is
 * separate: it chains a GPS fix into a background address lookup.
 */
package net.tortara.runtopia.app.me.club.manager;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.me.club.model.ClubAlbumBean;
import net.tortara.runtopia.app.me.club.model.ClubAlbumPhotos;
import net.tortara.runtopia.app.me.club.model.ClubAndEventBean;
import net.tortara.runtopia.app.me.club.model.ClubApplyParseBean;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubCommonBean;
import net.tortara.runtopia.app.me.club.model.ClubCreateParseBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.club.model.ClubEventInfo;
import net.tortara.runtopia.app.me.club.model.ClubInfo;
import net.tortara.runtopia.app.me.club.model.ClubInvite;
import net.tortara.runtopia.app.me.club.model.ClubMemberBean;
import net.tortara.runtopia.app.me.club.model.ClubMemberInfo;
import net.tortara.runtopia.app.me.club.model.ClubStatusParseBean;
import net.tortara.runtopia.app.me.club.net.ClubApi;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.app.sports.service.GpsManager;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ClubManager {
    public static final String TAG = "ClubManager";
    /**
     * Created on demand by getInstance and cleared by resetInstance; the next getInstance after a
     * reset builds a new manager.
     */
    public static ClubManager instance = null;

    /**
     * The method is synchronized on the class, so only one thread at a time runs the null check
     * and the creation; the inner block takes the same class monitor again, which Java allows
     * because monitors are reentrant.
     */
    public static synchronized ClubManager getInstance() {
        if (instance == null) {

            synchronized (ClubManager.class) {
                if (instance == null) {
                    instance = new ClubManager();
                }
            }
        }

        return instance;
    }

    /**
     * Clears the shared instance so the next getInstance builds a new one; references that callers
     * already hold keep working, since the manager has no fields of its own.
     */
    public static synchronized void resetInstance(){
        if (instance != null){
            synchronized (FeedModelManager.class){
                if (instance != null){
                    instance = null;
                }
            }
        }
    }

    /**
     * Sends the bean through ClubApi.updateClubInfo. When offline it only shows a toast and never
     * calls callback, so a caller must not wait on the callback for a no-network result.
     */
    public void createClub(Context context, ClubBean clubBean , Class clazz,
                           RespCallback<ClubCreateParseBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.updateClubInfo(clubBean , callback);
        } else {
            ToastUtils.showResourceToast(context, R.string.no_net);
        }
    }

    /**
     * Sends the bean through ClubApi.createClub; when offline it behaves like createClub, with a
     * toast only and no callback call.
     */
    public void submitClub(Context context, ClubBean clubBean , Class clazz,
                           RespCallback<ClubCreateParseBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.createClub(clubBean , callback);
        } else {
            ToastUtils.showResourceToast(context, R.string.no_net);
        }
    }

    /**
     * Calls ClubApi.applyRunningClub. Java picks this overload over the one below by the callback
     * type, here RespCallback; when offline only a toast is shown.
     */
    public void checkClubApply(Context context, long clubId, RespCallback<ClubApplyParseBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.applyRunningClub(clubId , callback);
        } else {
            ToastUtils.showResourceToast(context, R.string.no_net);
        }
    }

    /**
     * Loads one club through ClubApi.getRunningClubInfo; when offline the callback's onNoNet runs
     * at once, so the caller can show its own empty state.
     */
    public void getClubInfo(Context context, long clubId, NetStatusRespCallback<ClubInfo> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.getRunningClubInfo(clubId , callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * Calls ClubApi.goingClubEvent with the club id; when offline it calls onNoNet.
     */
    public void getClubApply(Context context, long clubId, NetStatusRespCallback<ClubApplyParseBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.goingClubEvent(clubId , callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * Fetches a page through ClubApi.getClubEventMemberList and receives a plain list of
     * ClubMemberInfo, unlike getClubMemberPage, whose result is a ClubMemberBean wrapper.
     */
    public void getClubMembers(Context context, long clubId, int page, int pageSize,
                             NetStatusRespCallback<List<ClubMemberInfo>> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.getClubEventMemberList(clubId , page, pageSize, callback);
        } else {
            callback.onNoNet();
        }
    }


    /**
     * Calls ClubApi.cancelClubEvent with the club id and expects a ClubApplyParseBean back.
     */
    public void getClubApplies(Context context, long clubId,
                             NetStatusRespCallback<ClubApplyParseBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.cancelClubEvent(clubId , callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * This overload takes a NetStatusRespCallback and calls ClubApi.checkInClubEvent, so when
     * offline it calls onNoNet rather than showing a toast.
     */
    public void checkClubApply(Context context, long clubId,
                               NetStatusRespCallback<ClubApplyParseBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.checkInClubEvent(clubId , callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * Pages through ClubApi.getClubMemberList; the caller chooses both page and pageSize.
     */
    public void getClubMemberPage(Context context, long clubId, int page, int pageSize,
                                  NetStatusRespCallback<ClubMemberBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.getClubMemberList(clubId , page, pageSize, callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * Passes both the club id and the user id to ClubApi.postClubInvite.
     */
    public void getClubCommon(Context context, long clubId, long userId,
                              NetStatusRespCallback<ClubCommonBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.postClubInvite(clubId , userId, callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * Calls ClubApi.deleteClubMember for the given club and user pair.
     */
    public void handleClubApply(Context context, long clubId, long userId,
                              NetStatusRespCallback<ClubCreateParseBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.deleteClubMember(clubId , userId, callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * Pages through ClubApi.getClubEvent4ClubList; the caller sets page and pageSize.
     */
    public void getClubEvents(Context context, long clubId, int page, int pageSize,
                              NetStatusRespCallback<List<ClubEventBean>> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.getClubEvent4ClubList(clubId , page, pageSize, callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * Takes no club id: ClubApi.getApplyClubStatus receives only the callback.
     */
    public void getClubStatus(Context context,
                              NetStatusRespCallback<ClubStatusParseBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.getApplyClubStatus(callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * Calls ClubApi.confirmClubMember for the given club and user pair.
     */
    public void handleClubJoin(Context context, long clubId, long userId,
                                NetStatusRespCallback<ClubCreateParseBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.confirmClubMember(clubId , userId, callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * Passes the id to ClubApi.deleteClubEvent; when offline it calls onNoNet.
     */
    public void deleteClub(Context context, long clubId,
                               NetStatusRespCallback<ClubCreateParseBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.deleteClubEvent(clubId, callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * Calls ClubApi.quitClub; like the other RespCallback methods that show a toast, it leaves the
     * callback uncalled when offline.
     */
    public void quitClub(Context context, long clubId, RespCallback<ClubApplyParseBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.quitClub(clubId , callback);
        } else {
            ToastUtils.showResourceToast(context, R.string.no_net);
        }
    }

    /**
     * Calls ClubApi.getExploreClubEventList with no paging arguments.
     */
    public void getAllClubEvents(Context context, NetStatusRespCallback<List<ClubEventBean>> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.getExploreClubEventList(callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * One call to ClubApi.getFindClubAndEvent returns clubs and events together in a
     * ClubAndEventBean.
     */
    public void getClubAndEvents(Context context, NetStatusRespCallback<ClubAndEventBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.getFindClubAndEvent(callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * The page size is fixed at 18 here. When offline, onError receives a RetrofitError built from
     * the no_net text, so the caller's normal error path also covers the offline case.
     */
    public void getClubAlbumPhotos(Context context, long clubId, long albumId,
                                   RespCallback<ClubAlbumPhotos> callback){
        if (NetUtil.isNetworkConnected(context)){
            ClubApi.getClubAlbumPhotoList(clubId, albumId, 18,callback);
        }else{
            callback.onError(new RetrofitError(context.getString(R.string.no_net)));
        }
    }

    /**
     * Passes the club id and the photo strings to ClubApi.deleteClubPhotos; when offline it calls
     * onError in the same way as getClubAlbumPhotos.
     */
    public void uploadClubAlbumPhotos(Context context, long clubId, ArrayList<String> photos,
                                   RespCallback<ClubAlbumPhotos> callback){
        if (NetUtil.isNetworkConnected(context)){
            ClubApi.deleteClubPhotos(clubId, photos,callback);
        }else{
            callback.onError(new RetrofitError(context.getString(R.string.no_net)));
        }
    }

    /**
     * Sends one photo string for the club through ClubApi.uploadClubPhoto; when offline it calls
     * onError with the no_net text.
     */
    public void updateClub(Context context, long clubId, String photo,
                                      RespCallback<ClubCreateParseBean> callback){
        if (NetUtil.isNetworkConnected(context)){
            ClubApi.uploadClubPhoto(clubId, photo,callback);
        }else{
            callback.onError(new RetrofitError(context.getString(R.string.no_net)));
        }
    }

    /**
     * Pages through ClubApi.getClubAlbumList; unlike the other album methods, it calls onNoNet
     * when offline.
     */
    public void getClubAlbums(Context context, long clubId, int page, int pageSize,
                                      NetStatusRespCallback<List<ClubAlbumBean>> callback){
        if (NetUtil.isNetworkConnected(context)){
            ClubApi.getClubAlbumList(clubId, page, pageSize,callback);
        }else{
            callback.onNoNet();
        }
    }

    /**
     * Takes an event id, not a club id, and passes it to ClubApi.getRunningClubEventInfo.
     */
    public void getClubEventInfo(Context context, long eventId,
                                 NetStatusRespCallback<ClubEventInfo> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.getRunningClubEventInfo(eventId , callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * Only the page number can be chosen; the page size is fixed at 20 for
     * ClubApi.getFollowingInviteList.
     */
    public void getClubInvites(Context context, long clubId, int page,
                               NetStatusRespCallback<List<ClubInvite>> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.getFollowingInviteList(clubId,page, 20,callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * Same as getClubInvites but calls ClubApi.getFollowerInviteList, also with 20 per page.
     */
    public void getPendingClubInvites(Context context, long clubId, int page,
                               NetStatusRespCallback<List<ClubInvite>> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.getFollowerInviteList(clubId,page, 20,callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * Unlike most methods that take a NetStatusRespCallback, this one shows a toast when offline
     * and does not call onNoNet.
     */
    public void updateClubEvent(Context context, ClubEventBean clubEvent,
                                NetStatusRespCallback<ClubCreateParseBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.updateClubEvent(clubEvent,callback);
        } else {
            ToastUtils.showResourceToast(context, R.string.no_net);
        }
    }

    /**
     * Same offline handling as updateClubEvent: a toast, with the callback left uncalled.
     */
    public void createClubEvent(Context context, ClubEventBean clubEvent, NetStatusRespCallback<ClubCreateParseBean> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.createClubEvent(clubEvent,callback);
        } else {
            ToastUtils.showResourceToast(context, R.string.no_net);
        }
    }

    /**
     * Passes page and pageSize to ClubApi.getMyClubEventList; no club id is involved.
     */
    public void getRecommendEvents(Context context, int page, int pageSize,
                              NetStatusRespCallback<List<ClubEventBean>> callback){
        if (NetUtil.isNetworkConnected(context)) {
            ClubApi.getMyClubEventList(page, pageSize,callback);
        } else {
            callback.onNoNet();
        }
    }

    /**
     * A narrower listener for getMyJoinClubList: the request type and the success message are
     * dropped, and the no-network case arrives as onNoNet.
     */
    public interface OnMyJoinClubListListener{
        void onSuccess(List<ClubBean> clubBean);
        void onError(RetrofitError error);
        void onDataError(String msg);
        void onNoNet();
    }

    /**
     * Adapts ClubApi's RespCallback to OnMyJoinClubListListener. callback may be null: each branch
     * checks it, so the request can run with no listener.
     */
    public void getMyJoinClubList(Context context, OnMyJoinClubListListener callback){
        if (NetUtil.isNetworkConnected(context)){
            ClubApi.getMyClubs(new RespCallback<List<ClubBean>>() {
                @Override
                public void onSuccess(String requestType, List<ClubBean> clubBeans, String message) {
                    Logger.error(TAG, "getMyJoinClubList>>onSuccess");
                    if (callback != null) {
                        callback.onSuccess(clubBeans);
                    }
                }

                @Override
                public void onDataError(String requestType, Object obj, String message) {
                    // Shows the server message as a toast with the application context, then
                    // passes the same message to onDataError.
                    ToastUtils.showToastText(MyApplication.getInstance(),message);
                    if (callback != null) {
                        callback.onDataError(message);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        }else{
            if (callback != null) {
                callback.onNoNet();
            }
        }
    }

    /**
     * onLocationSuccess is called only with a non-null address; a fix whose address cannot be
     * resolved is reported through onLocationFail.
     */
    public interface LocationCallBack{
        void onLocationSuccess(Location location, android.location.Address address);
        void onLocationFail();
    }

    /**
     * Creates a new GpsManager on each call. A fix starts a reverse lookup on a new thread, so the
     * success callback and the address-failure callback arrive on that background thread, and UI
     * work must be posted back to the main thread.
     */
    public void requestLocation(final Context context, final LocationCallBack callback){
        GpsManager gpsManager = new GpsManager(context);
        gpsManager.setLocationSuccessListener(new GpsManager.LocationSuccessListener() {
            @Override
            public void onLocatFail() {
                if (callback != null){
                    callback.onLocationFail();
                }
            }

            @Override
            public void onLocatSuccess(final Location location) {
                // address lookup is blocking, so it runs off the calling thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("getAddressOne","start reqauest adress list");
                        // Resolves the fix's latitude and longitude into an Address; a null result
                        // turns the whole request into onLocationFail.
                        android.location.Address outAddr = GoogleGpsManager.getInstance(context)
                                .resolveAddress(location.getLatitude(),location.getLongitude());
                        // When callback is null the lookup still runs and its result is thrown
                        // away.
                        if (callback != null){
                            if (outAddr != null) {
                                callback.onLocationSuccess(location, outAddr);
                            }else{
                                callback.onLocationFail();
                            }
                        }
                        Logger.debug("getAddressOne","end reqauest adress list ");
                    }
                }).start();
            }
        });
        // The listener is attached before locating starts, so it is in place for the first result.
        gpsManager.startLocating();
    }
}
