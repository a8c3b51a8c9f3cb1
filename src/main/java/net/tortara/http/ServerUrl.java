package net.tortara.http;

/**
 * Addresses of the backend for this package's tasks. Every host comes from one setting, the
 * system property "tortara.server" (default "http://127.0.0.1:8808/"), the same one the current
 * net.tortara.runtopia.lib.http.ServerUrl reads. A trailing "/" means the caller appends an id,
 * and "%s" marks the slots callers fill with String.format. Addresses the current ServerUrl has
 * too are inherited from it.
 */
public class ServerUrl extends net.tortara.runtopia.lib.http.ServerUrl {

    private static final String SERVER_ROOT = withSlash(System.getProperty("tortara.server", "http://127.0.0.1:8808/"));

    private static final String API = SERVER_ROOT + "api/";

    /**
     * Api root. BaseHttpTask switches it after a failed request; the addresses below were fixed
     * when this class loaded and do not follow it.
     */
    public static String baseUrl = SERVER_ROOT + "api";

    private static String withSlash(String root) {
        return root.endsWith("/") ? root : root + "/";
    }

    public static final String LOGOUT = API + "users/logout";
    public static final String PHONE_REGISTERED = API + "users/phone_is_registered";
    public static final String EMAIL_FORGET_PASSWORD = API + "users/email_forget_password";
    public static final String GET_USER_INFO = API + "users/";
    public static final String USER_SETTING = API + "users/";
    public static final String GET_USER_BASE_INFO = API + "users/";
    public static final String UPLOAD_USER_LOCATION = API + "users/location";
    public static final String POST_BLOCK = API + "users/block/";
    public static final String UNBLOCK_USER = API + "users/unblock/";
    public static final String GET_FACEBOOK_FRIEND_LIST = API + "users/facebook_friends/";
    public static final String VERSION_INFO = API + "apps/versioninfo_v2";
    public static final String FOLLOW_FRIEND = API + "users/follow/";
    public static final String UNFOLLOW_FRIEND = API + "users/unfollow/";
    public static final String GET_USER_RELATION_COUNT = API + "users/relation_count";
    public static final String GET_FRIEND_BLOCK_STATE = API + "users/%s/block_state";
    public static final String GET_FRIEND_FOLLOW_STATE = API + "users/follow_state";
    public static final String GET_FOLLOW_STATE_LIST = API + "users/follow_states/";
    public static final String GET_MY_FOLLOWER_LIST = API + "users/followers";
    public static final String GET_MY_FOLLOWING_LIST = API + "users/followings";
    public static final String GET_FRIEND_FOLLOWER_LIST = API + "users/people_followers";
    public static final String GET_FRIEND_FOLLOWING_LIST = API + "users/people_followings";
    public static final String GET_RECOMMEND_FRIEND_LIST = API + "users/recommend_friends";
    public static final String GET_NEW_FOLLOW_NUM = API + "users/new_follow_num/";
    public static final String GET_LIKES_LIST = API + "users/likes";
    public static final String GET_NOTIFICATION_LIST = API + "users/notifications";
    public static final String POST_FEED = API + "feeds";
    public static final String GET_FEED_DETAIL_INFO = API + "feeds/";
    public static final String FEED_SHARE = API + "feeds/share/";
    public static final String PRAISE_FEED = API + "feeds/praise";
    public static final String FEED_COMMENT = API + "feeds/comment";
    public static final String POST_ACCUSE = API + "feeds/accuse/";
    public static final String GET_COMMENTS_LIST = API + "feeds/comments";
    public static final String GET_ONLY_COMMENTS_LIST = API + "feeds/only_comments";
    public static final String GET_PRAISE_LIST = API + "feeds/praises";
    public static final String GET_ONLY_PRAISE_LIST = API + "feeds/only_praises";
    public static final String GET_MY_FEED = API + "feeds/mine";
    public static final String GET_FRIEND_DYNAMIC_INFO = API + "feeds/profile";
    public static final String GET_HOT = API + "feeds/hot";
    public static final String GET_MOMENT_INFO = API + "feeds/moment";
    public static final String GET_HASH_TAG_FEED = API + "feeds/tag";
    public static final String GET_HASH_TAG = API + "tag/%s";
    public static final String GET_ALL_TOPIC = API + "tag/all";
    public static final String GET_PENDANT = API + "feeds/pendant/%s";
    public static final String GET_NEW_COMMENT_NUM = API + "feeds/new_comment_num/";
    public static final String GET_NEW_FEED_NUM = API + "feeds/new_feed_num/";
    public static final String GET_IS_PRAISE = API + "feeds/is_praise";
    public static final String GET_PUBLIC_DYNAMIC_INFO = API + "feeds/public";
    public static final String GET_PUBLIC_STATIC_INFO = API + "feeds/public_static";
    public static final String GET_BLAST_LIST_BY_TOPIC = API + "feeds/topic";
    public static final String GET_FOLLOW_USER_LAST_SPORT_INFO = API + "gps/followings_last";
    public static final String COMMON_COMMENT = API + "common_comments/comment";
    public static final String COMMON_COMMENTS_LIST = API + "common_comments/comments_list";
    public static final String COMMON_COMMENTS_NUM = API + "common_comments/comments_num";
    public static final String COMMON_COMMENT_DELETE = API + "common_comments/del_comment/%s";
    public static final String NEWS_COMMENT = API + "common_comments/comment";
    public static final String NEWS_COMMENTS_LIST = API + "common_comments/comments_list";
    public static final String NEWS_COMMENT_DELETE = API + "common_comments/del_comment/%s";
    public static final String NEWS_DETAIL = API + "news_articles/view_article";
    public static final String NEWS_TOPIC_LIST = API + "news_articles/topic_list";
    public static final String GPS_UPLOAD = API + "gps";
    public static final String GPS_MEDAL = API + "gps/medal";
    public static final String HISTORY_TOTAL = API + "gps/total";
    public static final String HISTORY_UPDATE = API + "gps/update";
    public static final String PUT_SHARE_IMG = API + "gps/share_img";
    public static final String GET_DEVICE_LIST = API + "third_gps/device/get_device_list";
    public static final String UNBIND_DEVICE = API + "third_gps/device/unbind";
    public static final String GET_USER_SPORT_ADS = API + "ads/user_sport";
    public static final String ME_HOME_INFO_TO_USER = API + "users/%s/homeinfo/%s";
    public static final String ME_HOME_MEDAL = API + "users/%s/home_medals";
    public static final String ME_MEDAL = API + "users/%s/medals";
    public static final String REWARD_ACTIVITIES = API + "reward/activity";
    public static final String REWARD_INFO = API + "reward/account";
    public static final String REWARD_USE_CODE = API + "reward/use_invite_code";
    public static final String REWARD_WITHDRAW_APPLY = API + "reward/withdraw";
    public static final String MARATHON_JOIN = API + "reward/marathon_join";
    public static final String PUSH_INFO = API + "apps/push_info/";
    public static final String localPushUrl = API + "apps/push_infos";

    /**
     * Replies from this address skip the 401/403 session handling: the refresh call reports its
     * own failure.
     */
    public static final String authExemptUrl = REFRESH_TOKEN;
}
