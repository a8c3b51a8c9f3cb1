/*
 * Holds one feed entry, filled from JSON by Gson and persisted through LitePal, together with its
 * attached user, sport, medal, PB, video and club-activity beans. Saving goes through the save and
 * saveOrUpdate methods, which write the feed row first and then each of those attached beans that
 * is non-null. Loading goes through static queries that fetch rows eagerly and pass each row
 * through getFeedItem4DB, which re-reads the attached beans by the feed's row id in their
 * feeditembean_id column. The static update methods change columns such as comment_num,
 * is_followed and isUpload directly in the table, without loading any bean.
 */
package net.tortara.runtopia.app.feed.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.Pendant;

import org.litepal.crud.DataSupport;

public class FeedItemBean extends DataSupport implements Serializable {
    /**
     * Gson fills this from the JSON key id; the local row id is read through getId instead.
     */
    @SerializedName("id")
    public long feed_id;

    public long create_time;
    public String pic;
    public BlastUserInfo user;
    public SportItemBean sport;
    public MedalItemBean medal;
    public PbItemBean pb;
    public VideoItemBean video;
    public String local_video_path;
    public GpsFeedListItem gps_live;
    public ClubEventBean club_activity;
    public boolean is_followed;
    public String content;
    /**
     * Starts as an empty list, so getTag returns non-null unless setTag is given null.
     */
    public List<String> tag = new ArrayList<String>();
    public int show_type;
    public int praise_num;
    public boolean is_praised;
    public int comment_num;
    public int is_delete;
    public String small_pic;
    public String share_url;
    public String address;
    public long sort_key;
    public float balance;
    public String link_url;
    public String link_title;
    public FeedListBean normalBean;
    public long feedUserId;
    public Pendant pendant;
    /**
     * Starts at 1; deleteUploadFeed removes every row that still holds 1, and
     * updateFeedUploadingStatus rewrites the value for one row.
     */
    public int isUpload = 1;
    public int progress = 0;
    public boolean mIsUploading = false;
    public String short_url;
    public boolean is_recommended;
    public boolean isHaveRecommend = false;
    /**
     * Caches LitePal's row id as it was when the bean was built; setId refreshes it from
     * getBaseObjId, and getId and equals read this cache.
     */
    public long objId = getBaseObjId();
    public boolean issharetoblast = false;

    /**
     * Matches on the local row id when both sides have a non-zero one, otherwise on feed_id when
     * both sides have a non-zero one. For example, row ids 0 and 7 with feed ids 42 and 42 compare
     * equal. If neither pair is fully non-zero, the result is false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FeedItemBean) {
            FeedItemBean temp = (FeedItemBean) obj;
            long curId = temp.getId();
            if (curId != 0 && getId() != 0) {
                return curId == getId();
            }

            long curFeedId = temp.getFeed_id();
            if (curFeedId != 0 && getFeed_id() != 0) {
                return curFeedId == getFeed_id();
            }
        }
        return false;
    }

    public String getAddress() {
        return address;
    }

    public float getBalance() {
        return balance;
    }

    public ClubEventBean getClub_activity() {
        return club_activity;
    }

    public int getComment_num() {
        return comment_num;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getFeedUserId() {
        return feedUserId;
    }

    public long getFeed_id() {
        return feed_id;
    }

    public GpsFeedListItem getGps_live() {
        return gps_live;
    }

    /**
     * Returns the cached objId rather than a fresh getBaseObjId, so the value lags behind until
     * setId is called after a save or load.
     */
    public long getId() {
        return objId;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public String getLink_title() {
        return link_title;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getLocal_video_path() {
        return local_video_path;
    }

    public MedalItemBean getMedal() {
        return medal;
    }

    public FeedListBean getNormalBean() {
        return normalBean;
    }

    public PbItemBean getPb() {
        return pb;
    }

    public Pendant getPendant() {
        return pendant;
    }

    public String getPic() {
        return pic;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public String getShort_url() {
        return short_url;
    }

    public int getShow_type() {
        return show_type;
    }

    public String getSmall_pic() {
        return small_pic;
    }

    public long getSort_key() {
        return sort_key;
    }

    public SportItemBean getSport() {
        return sport;
    }

    public List<String> getTag() {
        return tag;
    }

    public BlastUserInfo getUser() {
        return user;
    }

    public VideoItemBean getVideo() {
        return video;
    }

    /**
     * Only checks whether a row with this feed_id is stored, with eager loading off because no
     * associations are needed; the fields of the receiving instance are not read.
     */
    public boolean isFeedExitDB(long feed_id) {
        FeedItemBean feedItem = DataSupport.where("feed_id=" + feed_id).findFirst(FeedItemBean.class, false);
        if (feedItem != null) {
            return true;
        }
        return false;
    }

    public boolean isHaveRecommend() {
        return isHaveRecommend;
    }

    public boolean isIs_followed() {
        return is_followed;
    }

    public boolean isIs_praised() {
        return is_praised;
    }

    public boolean isIs_recommended() {
        return is_recommended;
    }

    /**
     * Saves the feed and its attached beans unless a feed with this feed_id is already stored.
     */
    public synchronized boolean saveFeedToDatabase(long feed_id) {
        // If the feed_id is already stored, nothing is written and true is returned.
        if (!isFeedExitDB(feed_id)) {
            // The feed row is saved before the attached beans. Each later save overwrites result,
            // so the return value reflects only the last save performed; for example, it is the
            // video's result even when the feed row itself saved.
            boolean result = save();
            if (user != null) {
                result = user.save();
            }
            if (sport != null) {
                result = sport.save();
            }
            // The sport's expression is saved only when the sport itself is present.
            if (sport != null && sport.getExpression() != null) {
                result = sport.getExpression().save();
            }
            if (medal != null) {
                result = medal.save();
            }
            if (pb != null) {
                result = pb.save();
            }
            if (video != null) {
                result = video.save();
            }
            if (club_activity != null) {
                result = club_activity.save();
            }
            return result;
        }
        return true;

    }

    /**
     * Overridden only to add synchronized, so this call takes the same instance lock as the save
     * methods.
     */
    @Override
    public synchronized boolean saveOrUpdate(String... conditions) {
        return super.saveOrUpdate(conditions);
    }

    /**
     * Refreshes the objId cache, then writes the feed row keyed on feed_id: LitePal updates the
     * matching rows or inserts a new row when none match. Each attached bean is then upserted on
     * its own id column (user_id, route_id, express_id, medal_id, pb_id, video_id, activity_id).
     * As in saveFeedToDatabase, only the result of the last write is returned.
     */
    public synchronized boolean saveOrUpdateFeedToDatabase(long feed_id) {
        setId(getBaseObjId());
        boolean result = saveOrUpdate("feed_id = ?", String.valueOf(feed_id));
        if (user != null) {
            result = user.saveOrUpdate("user_id = ?", String.valueOf(user.getUser_id()));
        }
        if (sport != null) {
            result = sport.saveOrUpdate("route_id = ?", String.valueOf(sport.getRoute_id()));
        }
        if (sport != null && sport.getExpression() != null) {
            result = sport.getExpression().saveOrUpdate("express_id = ?", String.valueOf(sport.getExpression().getExpress_id()));
        }
        if (medal != null) {
            result = medal.saveOrUpdate("medal_id = ?", String.valueOf(medal.getMedal_id()));
        }
        if (pb != null) {
            result = pb.saveOrUpdate("pb_id = ?", String.valueOf(pb.getPb_id()));
        }
        if (video != null) {
            result = video.saveOrUpdate("video_id = ?", String.valueOf(video.getVideo_id()));
        }
        if (club_activity != null) {
            result = club_activity.saveOrUpdate("activity_id = ?", String.valueOf(club_activity.getActivity_id()));
        }
        return result;
    }

    /**
     * Follows the same flow as saveOrUpdateFeedToDatabase, but the feed row is matched on the
     * local id column, so the argument must be a row id, not a server feed id.
     */
    public synchronized boolean saveOrUpdateFeedToDatabaseById(long feed_id) {
        setId(getBaseObjId());
        boolean result = saveOrUpdate("id = ?", String.valueOf(feed_id));
        if (user != null) {
            result = user.saveOrUpdate("user_id = ?", String.valueOf(user.getUser_id()));
        }
        if (sport != null) {
            result = sport.saveOrUpdate("route_id = ?", String.valueOf(sport.getRoute_id()));
        }
        if (sport != null && sport.getExpression() != null) {
            result = sport.getExpression().saveOrUpdate("express_id = ?", String.valueOf(sport.getExpression().getExpress_id()));
        }
        if (medal != null) {
            result = medal.saveOrUpdate("medal_id = ?", String.valueOf(medal.getMedal_id()));
        }
        if (pb != null) {
            result = pb.saveOrUpdate("pb_id = ?", String.valueOf(pb.getPb_id()));
        }
        if (video != null) {
            result = video.saveOrUpdate("video_id = ?", String.valueOf(video.getVideo_id()));
        }
        if (club_activity != null) {
            result = club_activity.saveOrUpdate("activity_id = ?", String.valueOf(club_activity.getActivity_id()));
        }
        return result;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setClub_activity(ClubEventBean club_activity) {
        this.club_activity = club_activity;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setFeedUserId(long feedUserId) {
        this.feedUserId = feedUserId;
    }

    public void setFeed_id(long feed_id) {
        this.feed_id = feed_id;
    }

    public void setGps_live(GpsFeedListItem gps_live) {
        this.gps_live = gps_live;
    }

    public void setHaveRecommend(boolean haveRecommend) {
        isHaveRecommend = haveRecommend;
    }

    /**
     * Copies LitePal's current base id into objId, so that getId and equals use the row id
     * assigned by a save or a query.
     */
    public void setId(long id) {
        this.objId = getBaseObjId();
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public void setIs_followed(boolean is_followed) {
        this.is_followed = is_followed;
    }

    public void setIs_praised(boolean is_praised) {
        this.is_praised = is_praised;
    }

    public void setIs_recommended(boolean is_recommended) {
        this.is_recommended = is_recommended;
    }

    public void setLink_title(String link_title) {
        this.link_title = link_title;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setLocal_video_path(String local_video_path) {
        this.local_video_path = local_video_path;
    }

    public void setMedal(MedalItemBean medal) {
        this.medal = medal;
    }

    public void setNormalBean(FeedListBean normalBean) {
        this.normalBean = normalBean;
    }

    public void setPb(PbItemBean pb) {
        this.pb = pb;
    }

    public void setPendant(Pendant pendant) {
        this.pendant = pendant;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public void setSmall_pic(String small_pic) {
        this.small_pic = small_pic;
    }

    public void setSort_key(long sort_key) {
        this.sort_key = sort_key;
    }

    public void setSport(SportItemBean sport) {
        this.sport = sport;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public void setUser(BlastUserInfo user) {
        this.user = user;
    }

    public void setVideo(VideoItemBean video) {
        this.video = video;
    }

    /**
     * Writes isUpload for the row with the given local id, without touching the fields of this
     * instance.
     */
    public void updateFeedUploadingStatus(long id, int uploadStatus) {
        Logger.debug("post", "更新上传状态：" + uploadStatus);
        ContentValues values = new ContentValues();
        values.put("isUpload", uploadStatus);
        DataSupport.update(FeedItemBean.class, values, id);
    }

    /**
     * Deletes by local row id and returns true only when at least one row was removed.
     */
    public static boolean deleteItemById(long id) {
        return DataSupport.delete(FeedItemBean.class, id) > 0;
    }

    /**
     * Removes every row whose isUpload is 1, which is also the field's default, and reports
     * whether any row was deleted.
     */
    public static boolean deleteUploadFeed() {
        return DataSupport.deleteAll(FeedItemBean.class, "isUpload=1") > 0;
    }

    /**
     * Static synchronized methods lock on the class, not on an instance, so they do not exclude
     * the instance save methods. This one looks up by server feed_id with eager loading and
     * completes the result through getFeedItem4DB; it returns null when no row matches.
     */
    public synchronized static FeedItemBean getFeedItemByFeedID(long feedID) {
        return getFeedItem4DB(DataSupport.where("feed_id = ?", String.valueOf(feedID)).findFirst(FeedItemBean.class, true));
    }

    /**
     * Same as getFeedItemByFeedID, but matched on the local row id.
     */
    public synchronized static FeedItemBean getFeedItemByID(long feedID) {
        return getFeedItem4DB(DataSupport.where("id = ?", String.valueOf(feedID)).findFirst(FeedItemBean.class, true));
    }

    /**
     * Conditions follow LitePal's where format, with the clause first and its ? arguments after
     * it. Each eagerly loaded row is replaced in place with its getFeedItem4DB result, and a null
     * query result is passed through.
     */
    public static List<FeedItemBean> getFeedItemBySQL(String... conditions) {
        List<FeedItemBean> feedItem = DataSupport.where(conditions).find(FeedItemBean.class, true);
        if (feedItem == null) {
            return null;
        } else {
            ListIterator<FeedItemBean> iterator = feedItem.listIterator();
            while (iterator.hasNext()) {
                iterator.set(getFeedItem4DB(iterator.next()));
            }
            return feedItem;
        }
    }

    /**
     * Adds an order clause; otherwise it completes each row the same way as the varargs overload.
     */
    public static List<FeedItemBean> getFeedItemBySQL(String conditions, String orderBy) {
        List<FeedItemBean> feedItem = DataSupport.where(conditions).order(orderBy).find(FeedItemBean.class, true);
        if (feedItem == null) {
            return null;
        } else {
            ListIterator<FeedItemBean> iterator = feedItem.listIterator();
            while (iterator.hasNext()) {
                iterator.set(getFeedItem4DB(iterator.next()));
            }
            return feedItem;
        }
    }

    /**
     * <p/>
     * 该方法用来查询FeedItemBean,主要用来给开发者实现分页时使用。
     */
    public static List<FeedItemBean> getFeedItemBySQL4Page(String conditions, String orderBy, int limit) {
        // limit caps the row count; no offset is applied, so reaching later pages depends on the
        // conditions, for example a bound on the sort column.
        List<FeedItemBean> feedItem = DataSupport.where(conditions).order(orderBy).limit(limit).find(FeedItemBean.class, true);
        if (feedItem == null) {
            return null;
        } else {
            ListIterator<FeedItemBean> iterator = feedItem.listIterator();
            while (iterator.hasNext()) {
                iterator.set(getFeedItem4DB(iterator.next()));
            }
            return feedItem;
        }
    }

    /**
     * Refills the attached beans of a bean read from the database by querying each bean type's
     * feeditembean_id column for this bean's row id. A lookup replaces the field only when it
     * finds a row, so an existing value survives a miss. Returns the same instance, or null for
     * null input.
     */
    public static FeedItemBean getFeedItem4DB(FeedItemBean bean) {
        if (bean == null) {
            return null;
        }
        Logger.info("FeedItemBean", "getFeedItemByFeedID size == " + bean);
        // The user is re-read only when one is already attached.
        if (bean.getUser() != null) {
            BlastUserInfo temp = bean.getUserInfoByObjId(bean.getBaseObjId());
            if (temp != null) {
                bean.setUser(temp);
            }
        }
        // Sport is re-read only for show types 1, 2, 5 and 6, whatever its current value; for
        // example, with show_type 3 the bean keeps whatever sport it already holds.
        if (bean.getShow_type() == 1 || bean.getShow_type() == 2 || bean.getShow_type() == 5 || bean.getShow_type() == 6) {
            SportItemBean sport = bean.getSportByObjId(bean.getBaseObjId());
            if (sport != null) {
                bean.setSport(sport);
            }
        }
        // Medal, PB, video and club activity follow one rule: each is re-read when its field is
        // null or when show_type equals that bean's value (3, 7, 4 and 8 in order).
        if (bean.getMedal() == null || bean.getShow_type() == 3) {
            MedalItemBean medal = bean.getMedalByObjId(bean.getBaseObjId());
            if (medal != null) {
                bean.setMedal(medal);
            }
        }
        if (bean.getPb() == null || bean.getShow_type() == 7) {
            PbItemBean pb = bean.getPBByObjId(bean.getBaseObjId());
            if (pb != null) {
                bean.setPb(pb);
            }
        }
        if (bean.getVideo() == null || bean.getShow_type() == 4) {
            VideoItemBean video = bean.getVideoItemByObjId(bean.getBaseObjId());
            if (video != null) {
                bean.setVideo(video);
            }
        }
        if (bean.getClub_activity() == null || bean.show_type == 8) {
            ClubEventBean club = bean.getClubEventItemByObjId(bean.getBaseObjId());
            if (club != null) {
                bean.setClub_activity(club);
            }
        }
        // objId is synced last, so getId reflects the row this bean came from.
        bean.setId(bean.getBaseObjId());
        return bean;
    }

    /**
     * Raises or lowers the stored comment count of the feed by one.
     */
    public static void updateFeedCommentNum(long feed_id, boolean isIncrease) {

        // Reads the current count from the first matching row only, then writes the new count to
        // every row with this feed_id. For example, a stored 5 becomes 6 on increase and 4 on
        // decrease, with no floor at zero.
        List<FeedItemBean> feedItemBeanList = DataSupport.where("feed_id=" + feed_id).find(FeedItemBean.class);
        if (feedItemBeanList != null && feedItemBeanList.size() > 0) {
            ContentValues values = new ContentValues();
            values.put("comment_num", isIncrease ? feedItemBeanList.get(0).getComment_num() + 1 : feedItemBeanList.get(0).getComment_num() - 1);
            // isUpload becomes 1 for a positive feed_id and 0 otherwise.
            values.put("isUpload", feed_id > 0 ? 1 : 0);
            DataSupport.updateAll(FeedItemBean.class, values, "feed_id=" + feed_id);

        }
    }

    /**
     * Sets comment_num to the given count on every row with this feed_id, with the same isUpload
     * rule; nothing is written when no row matches.
     */
    public static void updateFeedCommentNum(long feed_id, int comment_count) {

        List<FeedItemBean> feedItemBeanList = DataSupport.where("feed_id=" + feed_id).find(FeedItemBean.class);
        if (feedItemBeanList != null && feedItemBeanList.size() > 0) {
            ContentValues values = new ContentValues();
            values.put("comment_num", comment_count);
            values.put("isUpload", feed_id > 0 ? 1 : 0);
            DataSupport.updateAll(FeedItemBean.class, values, "feed_id=" + feed_id);

        }
    }

    /**
     * Updates the stored follow status of all feeds by this user.
     */
    public static void updateFeedFollowStatusDB(long feedUserId, boolean isFollowed) {

        // Keyed on feedUserId, which updateVideoLocalPathEx fills from the attached user's id;
        // every matching row also gets isUpload set to 1.
        List<FeedItemBean> feedItemBeanList = DataSupport.where("feedUserId=" + feedUserId).find(FeedItemBean.class);
        if (feedItemBeanList != null && feedItemBeanList.size() > 0) {
            ContentValues values = new ContentValues();
            values.put("is_followed", isFollowed);
            values.put("isUpload", 1);
            DataSupport.updateAll(FeedItemBean.class, values, "feedUserId=" + feedUserId);

        }
    }

    /**
     * The six private lookups share one query on feeditembean_id and return null when no row
     * matches; the user and sport lookups also load their own associations eagerly, and the other
     * four do not.
     */
    private BlastUserInfo getUserInfoByObjId(long objId) {
        BlastUserInfo userInfo = DataSupport.where("feeditembean_id = ?", String.valueOf(objId)).findFirst(BlastUserInfo.class, true);
        if (userInfo == null) {
            return null;
        } else {
            return userInfo;
        }
    }

    private SportItemBean getSportByObjId(long objId) {
        SportItemBean sport = DataSupport.where("feeditembean_id = ?", String.valueOf(objId)).findFirst(SportItemBean.class, true);
        if (sport == null) {
            return null;
        } else {
            return sport;
        }
    }

    private MedalItemBean getMedalByObjId(long objId) {
        MedalItemBean medal = DataSupport.where("feeditembean_id = ?", String.valueOf(objId)).findFirst(MedalItemBean.class);
        if (medal == null) {
            return null;
        } else {
            return medal;
        }
    }

    private PbItemBean getPBByObjId(long objId) {
        PbItemBean pb = DataSupport.where("feeditembean_id = ?", String.valueOf(objId)).findFirst(PbItemBean.class);
        if (pb == null) {
            return null;
        } else {
            return pb;
        }
    }

    private VideoItemBean getVideoItemByObjId(long objId) {
        VideoItemBean videoBean = DataSupport.where("feeditembean_id = ?", String.valueOf(objId)).findFirst(VideoItemBean.class);
        if (videoBean == null) {
            return null;
        } else {
            return videoBean;
        }
    }

    private ClubEventBean getClubEventItemByObjId(long objId) {
        ClubEventBean clubEventBean = DataSupport.where("feeditembean_id = ?", String.valueOf(objId)).findFirst(ClubEventBean.class);
        if (clubEventBean == null) {
            return null;
        } else {
            return clubEventBean;
        }
    }

    /**
     * Loads the feed by server id, stores the local video path, copies the user's id into
     * feedUserId and upserts the feed and its attached beans on feed_id. When no row matches,
     * nothing is written, but the completion message is still logged.
     */
    public static void updateVideoLocalPathEx(long feedId, String videoPath) {
        FeedItemBean feedItemBean = getFeedItemByFeedID(feedId);
        if (feedItemBean != null) {
            feedItemBean.setLocal_video_path(videoPath);
            if (feedItemBean.getUser() != null) {
                feedItemBean.setFeedUserId(feedItemBean.getUser().getUser_id());
            }
            feedItemBean.saveOrUpdateFeedToDatabase(feedId);
        }
        Logger.debug("detail", "VideoLocalPath完成更新");
    }

}
