/*
 * Static helpers for the feed, with no shared state. Two of them scan a list of FeedItemBean
 * backwards for the last positive feed id or sort key, and another strips items flagged as
 * deleted. Others merge a server copy of a post into its locally stored row, or pick and set
 * picture URLs according to the post's show type. Most of the class sends broadcasts with fixed
 * action strings and extra keys such as "bean", "userId" and "sender", which receivers must match
 * exactly.
 */
package net.tortara.runtopia.app.feed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.SportItemBean;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.FollowUser;

/**
 * 说明:bast 工具类
 */
public class FeedUtils {
    /**
     * 获取最后一条数据id
     * @param items
     * @return
     */
    public static long getLastFeedId(List<FeedItemBean> items){
        // Walks from the end and skips entries whose id is zero or negative, so for ids [5, 9, 0]
        // it returns 9; a null or empty list, or one with no positive id, gives 0.
        if (items != null && items.size() > 0) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getFeed_id() > 0) {
                    return items.get(i).getFeed_id();
                }
            }
        }
        return 0;
    }
    /**
     * 获取最后一条数据的sort_key
     * @param items
     * @return
     */
    public static long getLastSortKey(List<FeedItemBean> items){
        // Same backward scan as getLastFeedId but on sort_key, so sort keys [3, 7, 0] give 7 and
        // an empty or all-non-positive list gives 0.
        if (items != null && items.size() > 0) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getSort_key()> 0) {
                    return items.get(i).getSort_key();
                }
            }
        }
        return 0;
    }

    /**
     * 发送正在上传的bast广播
     * @param context
     * @param feedId
     */
    public static void sendUploadingBlastBroadcast(Context context,long feedId){
        // The intent names no component or package, so it reaches every receiver registered for
        // this action; the id travels under the key "id".
        Intent i=new Intent();
        i.setAction("net.blast.app.uploading.blast.action");
        i.putExtra("id",feedId);
        context.sendBroadcast(i);
    }
    public static void sendAddCommonBlastSuccessBroadcast(Context context){
        Intent i=new Intent();
        i.setAction("net.blast.app.add.common.blast.success.action");
        context.sendBroadcast(i);
    }
    public static void sendAddMedalBlastSuccessBroadcast(Context context){
        Intent i=new Intent();
        i.setAction("net.blast.app.add.medal.blast.success.action");
        context.sendBroadcast(i);
    }
    public static void sendRepostSuccessBroadcast(Context context,FeedItemBean bean){
        Intent i=new Intent();
        i.setAction("net.blast.app.repost.blast.success.action");
        // putExtra accepts the bean only because FeedItemBean is Parcelable or Serializable;
        // receivers read it back under "bean", the key shared by the other bean-carrying
        // broadcasts here.
        i.putExtra("bean",bean);
        context.sendBroadcast(i);
    }
    public static void sendRepostFailBroadcast(Context context,FeedItemBean bean){
        Intent i=new Intent();
        i.setAction("net.blast.app.repost.blast.fail.action");
        i.putExtra("bean",bean);
        context.sendBroadcast(i);
    }
    public static void sendAddCommonBlastFailBroadcast(Context context,FeedItemBean bean){
        Intent i=new Intent();
        i.setAction("net.blast.app.add.common.blast.fail.action");
        i.putExtra("bean",bean);
        context.sendBroadcast(i);
    }
    public static void sendAddMedalBlastFailBroadcast(Context context,FeedItemBean bean){
        Intent i=new Intent();
        i.setAction("net.blast.app.add.medal.blast.fail.action");
        i.putExtra("bean",bean);
        context.sendBroadcast(i);
    }
    public static void sendAddSportBlastBroadcast(Context context,FeedItemBean bean){
        Intent i=new Intent();
        i.setAction("net.blast.app.add.sport.blast.action");
        i.putExtra("bean",bean);
        context.sendBroadcast(i);
    }
    public static void sendCommentChangeBroadcast(Context context,FeedItemBean bean){
        Intent i=new Intent();
        i.setAction("net.blast.app.comment.change.action");
        i.putExtra("bean",bean);
        context.sendBroadcast(i);
    }
    public static void sendReplySuccessBroadcast(Context context,FeedItemBean bean){
        Intent i=new Intent();
        i.setAction("net.blast.app.reply.success.action");
        i.putExtra("bean",bean);
        context.sendBroadcast(i);
    }
    /**
     * Mutates and returns the same list instance; only items whose is_delete is exactly -1 are
     * removed, and a null list comes back as null because the removal step is skipped.
     */
    public static List<FeedItemBean> removeDeletedItems(List<FeedItemBean> items){
        List<FeedItemBean> deleted_items=new ArrayList<FeedItemBean>();
        if(items!=null&&items.size()>0){
            // Matches are collected first and removed afterwards, because removing from the list
            // inside this for-each loop would throw ConcurrentModificationException.
            for(FeedItemBean c:items){
                Logger.debug("FeedUtils","is_delete="+c.getIs_delete());
                if(c.getIs_delete()==-1){
                    deleted_items.add(c);
                }
            }
        }
        if(deleted_items.size()>0){
            items.removeAll(deleted_items);
        }
        return items;
    }
    public static void sendDeleteBlastSuccessBroadcast(Context context,FeedItemBean bean){
        Intent i=new Intent();
        i.setAction("net.blast.app.delete.blast.success.action");
        i.putExtra("bean",bean);
        context.sendBroadcast(i);
    }
    public static void sendPraiseChangeBroadcast(Context context,FeedItemBean bean){
        Intent i=new Intent();
        // When bean is null the extra is left out, so a receiver reading "bean" gets null.
        if(bean!=null){
            i.putExtra("bean",bean);
        }
        // This is the same action that sendPraiseStateChangeBroadcast uses, so receivers can tell
        // the two apart only by whether the "praise" and "sender" extras are present.
        i.setAction("net.blast.app.praise.change.action");
        context.sendBroadcast(i);
    }
    public static void sendAddSportBlastSuccessBroadcast(Context context){
        Intent i=new Intent();
        i.setAction("net.blast.app.add.sport.blast.success.action");
        context.sendBroadcast(i);
    }

    /**
     * Sends the same action, with no extras, as sendBackgroundUploadBroadcast.
     */
    public static void sendUpdateBackgroundUploadBroadcast(Context context) {
        Intent i = new Intent();
        i.setAction("net.blast.app.update.background.upload.action");
        context.sendBroadcast(i);
    }

    public static void sendNeedRefreshBlastListBroadcast(Context context) {
        Intent i = new Intent();
        i.setAction("net.blast.app.need.refresh.blast.list.action");
        context.sendBroadcast(i);
    }

    public static void sendUnblockUserSuccessBroadcast(Context context, long userId) {
        Intent i = new Intent();
        i.setAction("net.blast.app.unblock.user.success.action");
        i.putExtra("userId", userId);
        context.sendBroadcast(i);
    }

    public static void sendFollowChangeBroadcast(Context context, FollowUser user, boolean isFollow) {
        Intent i = new Intent();
        // The follow state is carried twice, once by which action is chosen and once by the "flag"
        // extra.
        if (isFollow) {
            i.setAction("net.blast.app.follow.success.action");
        } else {
            i.setAction("net.blast.app.unfollow.success.action");
        }
        Logger.debug("follow", "action =" + i.getAction());
        i.putExtra("follow_user_bean", user);
        i.putExtra("flag", isFollow);
        // The sender's hashCode lets a receiver compare it with its own hashCode to recognise a
        // broadcast that came from itself.
        i.putExtra("sender", context.hashCode());
        context.sendBroadcast(i);
    }

    public static void sendPraiseStateChangeBroadcast(Context context,FeedItemBean mFeedItemBean,boolean isPraise){
        Intent i=new Intent();
        i.putExtra("bean",mFeedItemBean);
        i.putExtra("praise", isPraise);
        i.putExtra("sender", context.hashCode());
        i.setAction("net.blast.app.praise.change.action");
        context.sendBroadcast(i);
    }

    public static void sendUpdateBackgroundBroadcast(Context context, String bg) {
        // The Intent(String) constructor sets the action directly; the background value goes under
        // "bg".
        Intent i = new Intent("net.blast.app.update.background.action");
        i.putExtra("bg", bg);
        context.sendBroadcast(i);
    }

    public static void sendBackgroundUploadBroadcast(Context context) {
        Intent i = new Intent("net.blast.app.update.background.upload.action");
        context.sendBroadcast(i);
    }

    public static void sendBlockUserSuccessBroadcast(Context context, long userId){
        Intent i = new Intent();
        i.setAction("net.blast.app.block.user.success.action");
        i.putExtra("userId", userId);
        context.sendBroadcast(i);
    }
    public static void sendFeedDeleteSuccessBroadcast(Context context,FeedItemBean mFeedItemBean){
        Intent i=new Intent();
        i.setAction("net.blast.app.feed.delete.success.action");
        i.putExtra("bean",mFeedItemBean);
        context.sendBroadcast(i);
    }

    public static FeedItemBean mergeUploadedFeed(FeedItemBean oldFeedItem, FeedItemBean newFeedItem) {
        // Returns null before touching newFeedItem when there is no local item to merge into.
        if (oldFeedItem == null) return null;
        newFeedItem.setIsUpload(1);
        // Copies the server's feed_id onto the in-memory local item.
        oldFeedItem.setFeed_id(newFeedItem.getFeed_id());
        // The new item takes the local row id before saving, so the save overwrites that row
        // instead of adding a second one.
        newFeedItem.setId(oldFeedItem.getId());
        newFeedItem.saveOrUpdateFeedToDatabaseById(oldFeedItem.getId());
        // Reloads from the database, so the caller gets the stored state rather than either
        // argument.
        return FeedItemBean.getFeedItemByID(oldFeedItem.getId());
    }

    public static FeedItemBean applyPicture(int showType, String picUrl, FeedItemBean feedItemBean) {
        // An empty or null URL leaves the bean unchanged.
        if (!TextUtils.isEmpty(picUrl)) {
            // show types 1 and 2 keep their picture on the sport item
            if (showType == 2
                    || showType == 1) {
                // For types 1 and 2 with no sport object, nothing is set; the URL does not fall
                // back to the post's own picture.
                if (feedItemBean != null && feedItemBean.getSport() != null) {
                    SportItemBean sb = feedItemBean.getSport();
                    sb.setPic_long(picUrl);
                    feedItemBean.setSport(sb);
                }
            } else {
                // Every other show type stores the URL on the post itself: for example showType 4
                // with "x" calls setPic("x").
                if (feedItemBean != null) {
                    feedItemBean.setPic(picUrl);
                }
            }
        }
        // Returns the same bean it was given, possibly modified in place, or null if null was
        // passed.
        return feedItemBean;
    }

    public  static  String getCoverPicUrl(FeedItemBean feedItemBean){
        if (feedItemBean == null)return null;
        int showType = feedItemBean.getShow_type();
        // Types 1 and 2 return the sport's pic_long even when it is empty; they fall back to
        // getPic only when sport is null.
        if(showType==1||showType==2){
            if(feedItemBean.getSport()!=null){
                return feedItemBean.getSport().getPic_long();
            }
        }else if(showType == 4){
            if(feedItemBean.getVideo()!=null){
               return feedItemBean.getVideo().getCover();
            }
        }
        return feedItemBean.getPic();
    }


    /**
     * The picture a post is shown by in thumbnails: a video's cover, else the post's picture, else
     * its workout's small map picture; "" when it has none.
     */
    public static String getFeedImageUrl(FeedItemBean item) {
        // Unlike getCoverPicUrl, this ignores show_type, skips empty values at each step, and
        // returns "" rather than null.
        if (item == null) {
            return "";
        }
        if (item.getVideo() != null && !TextUtils.isEmpty(item.getVideo().getCover())) {
            return item.getVideo().getCover();
        }
        if (!TextUtils.isEmpty(item.getPic())) {
            return item.getPic();
        }
        if (item.getSport() != null && !TextUtils.isEmpty(item.getSport().getPic_small())) {
            return item.getSport().getPic_small();
        }
        return "";
    }
}
