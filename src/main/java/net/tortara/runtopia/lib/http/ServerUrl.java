package net.tortara.runtopia.lib.http;

import android.net.Uri;

import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;

/**
 * Addresses of the app's backend. Every host comes from one setting, the system property
 * {@value #SERVER_PROPERTY} (default {@value #DEFAULT_SERVER}), so runs and tests reach the server
 * named there and no other. Paths hang off {@link #BASE_URL}; a trailing "/" means the caller
 * appends an id, and "%s" marks the slots callers fill with String.format.
 */
public class ServerUrl {

    private static final String SERVER_PROPERTY = "tortara.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8808/";

    /**
     * Root of the server, always ending in "/". Web pages (share, club events) live under it.
     */
    public static final String SERVER_ROOT = withSlash(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));

    /**
     * Api root without a trailing "/": RetrofitClient and HttpMethods add it.
     */
    public static final String BASE_URL = SERVER_ROOT + "api";
    public static final String apiBaseUrl = BASE_URL;

    private static final String API = BASE_URL + "/";

    private static String withSlash(String root) {
        return root.endsWith("/") ? root : root + "/";
    }

    /**
     * Whether url is a page of the app's own: on this server's host or on the host of the app's web
     * pages (store, coins, help: ShareUrlConstance).
     */
    public static boolean isOwnPageHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(SERVER_ROOT).getHost())
                || host.equalsIgnoreCase(Uri.parse(ShareUrlConstance.HELP_URL).getHost()));
    }

    // account / start
    public static final String LOGIN = API + "users/login";
    public static final String EMAIL_LOGIN = API + "users/email_login";
    public static final String PHONE_LOGIN = API + "users/phone_login";
    public static final String REFRESH_TOKEN = API + "users/refresh_token";
    public static final String LOGOUT = API + "users/logout";
    public static final String EMAIL_REGISTER = API + "users/email_register";
    public static final String EMAIL_REGISTER_NEW = API + "v1/users/email_register";
    public static final String PHONE_REGISTER = API + "users/phone_register";
    public static final String EMAIL_IS_REGISTER = API + "users/email_is_registered";
    public static final String IS_PHONE_REGISTERED = API + "users/phone_is_registered";
    public static final String SEND_VERIFY_CODE = API + "users/send_verify_code";
    public static final String CHECK_VERIFY_CODE = API + "users/check_verify_code";
    public static final String SEND_EMAIL_VERIFY_CODE = API + "users/send_email_verify_code";
    public static final String SEND_EMAIL_CODE = API + "users/send_email_verify_code";
    public static final String CHECK_EMAIL_VERIFY_CODE = API + "users/check_email_verify_code";
    public static final String EMAIL_FORGET_PW = API + "users/email_forget_password";
    public static final String UPDATE_CONTACT_EMAIL = API + "users/update_contact_email";
    public static final String USER_INFO = API + "users/";
    public static final String USER_BASE_INFO = API + "users/";
    public static final String USER_HAS_PHONE = API + "users/has_phone";
    public static final String USER_LOCATION = API + "users/location";
    public static final String USER_PRIVACY = API + "users/%s/privacy";
    public static final String BLOCK_LIST = API + "users/%s/blacklist";
    public static final String BLOCK_USER = API + "users/block/";
    public static final String UNBLOCK_USER = API + "users/unblock/";
    public static final String IGNORE_USER = API + "users/ignore/";
    public static final String UPLOAD_FACEBOOK_FRIENDS = API + "users/facebook_friends/";
    public static final String GET_FACEBOOK_FRIENDS = API + "users/facebook_friends/";
    public static final String VERSION_INFO_V2 = API + "apps/versioninfo_v2";
    public static final String SCREEN_ADS = API + "ads/screen";
    public static final String GET_FEEDBACK = API + "sns/users/feedback";
    public static final String POST_FEEDBACK = API + "sns/users/feedback";
    public static final String COMMIT_FEEDBACK = API + "sns/users/feedback";
    public static final String REPLY_FEEDBACK = API + "sns/users/feedback";
    public static final String COMMIT_FEEDBACK_CONTENT = API + "sns/users/feedback";
    public static final String UPLOAD_PICTURE = API + "images/jpeg";
    public static final String UPLOAD_IMAGE = API + "images/jpeg";
    public static final String IM_LOG_UPLOAD = API + "logs/im";
    public static final String CUR_USER_HOME_INFO = API + "users/%s/homeinfo";
    public static final String QUESTIONNAIRE_STATISTIC = API + "questionnaire/statistic";
    public static final String COMMIT_QUESTIONNAIRE = API + "questionnaire/commit";

    // friends / discover
    public static final String CONTACT_FRIENDS = API + "users/contact_friends/";
    public static final String EXT_FRIENDS_COUNT = API + "users/%s/ext_friends_count";
    public static final String FOLLOW_ALL_FACEBOOK_FRIENDS = API + "users/%s/follow_all_facebook_friends";
    public static final String FOLLOW_ALL_CONTACT_FRIENDS = API + "users/%s/follow_all_contact_friends";
    public static final String RECOMMEND_FRIENDS = API + "users/recommend_friends";
    public static final String SEARCH_RECOMMEND_USER = API + "search/recommend_user";
    public static final String SEARCH_USER = API + "search/user";
    public static final String ACTIVE_FRIENDS = API + "users/active_friends";
    public static final String ALL_ACTIVE_FRIENDS = API + "users/active_friends/all";
    public static final String RELATION_COUNT = API + "users/relation_count";
    public static final String FOLLOW_USER = API + "users/follow/";
    public static final String UNFOLLOW_USER = API + "users/unfollow/";
    public static final String FRIEND_BLOCK_STATE = API + "users/%s/block_state";
    public static final String FRIEND_FOLLOW_STATE = API + "users/follow_state";
    public static final String GET_PEOPLE_FOLLOW_STATE = API + "users/people_follow_state";
    public static final String MY_FOLLOWER_LIST = API + "users/followers";
    public static final String MY_FOLLOWING_LIST = API + "users/followings";
    public static final String FRIEND_FOLLOWER_LIST = API + "users/people_followers";
    public static final String FRIEND_FOLLOWING_LIST = API + "users/people_followings";
    public static final String MY_ACTIVE_LIST = API + "users/active_list";
    public static final String MY_ACTIVE_LIST_315 = API + "v315/users/active_list";
    public static final String MY_INACTIVE_LIST = API + "users/inactive_list";
    public static final String MY_INACTIVE_LIST_315 = API + "v315/users/inactive_list";
    public static final String NEW_FOLLOW_NUM = API + "users/new_follow_num/";
    public static final String LIKES_LIST = API + "users/likes";
    public static final String NOTIFICATION_LIST = API + "users/notifications";

    // feed
    public static final String POST_FEED = API + "feeds";
    public static final String PUBLISH_FEED = API + "feeds";
    public static final String FEED_DETAIL_INFO = API + "feeds/";
    public static final String DELETE_FEED = API + "feeds/";
    public static final String FEED_DETAILS = API + "feeds/%s";
    public static final String DELETE_FEED_BY_ID = API + "feeds/%s";
    public static final String FEED_SHARE = API + "feeds/share/";
    public static final String FEED_SHARE_URL = API + "feeds/share_link/";
    public static final String PRAISE_FEED = API + "feeds/praise";
    public static final String POST_FEED_COMMENT = API + "feeds/comment";
    public static final String DELETE_FEED_COMMENT = API + "feeds/comment/%s";
    public static final String ACCUSE_FEED = API + "feeds/accuse/";
    public static final String COMMENTS_LIST = API + "feeds/comments";
    public static final String ONLY_COMMENTS_LIST = API + "feeds/only_comments";
    public static final String PRAISE_LIST = API + "feeds/praises";
    public static final String ONLY_PRAISE_LIST = API + "feeds/only_praises";
    public static final String MY_FEED = API + "feeds/mine";
    public static final String FRIEND_DYNAMIC_INFO = API + "feeds/profile";
    public static final String PROFILE_FEED = API + "feeds/profile";
    public static final String FRIEND_FEED = API + "feeds/friend";
    public static final String HOT = API + "feeds/hot";
    public static final String HOT_FEED = API + "feeds/hot";
    public static final String MOMENT_INFO = API + "feeds/moment";
    public static final String MOMENT_FEED = API + "feeds/moment";
    public static final String MOMENT_CONFIG = API + "feeds/moment_config";
    public static final String HASH_TAG_FEED = API + "feeds/tag";
    public static final String TAG_FEED = API + "feeds/tag";
    public static final String HASH_TAG = API + "tag/%s";
    public static final String ALL_TOPIC = API + "tag/all";
    public static final String ACTIVITY_TAG_LIST = API + "tag/list";
    public static final String ACTIVITY_TAG_DETAIL = API + "tag/detail";
    public static final String TAG_DETAIL = API + "tag/detail";
    public static final String PENDANT = API + "feeds/pendant/%s";
    public static final String NEW_COMMENT_NUM = API + "feeds/new_comment_num/";
    public static final String NEW_FEED_NUM = API + "feeds/new_feed_num/";
    public static final String EXPLORE_ADS = API + "ads/explore";
    public static final String WATER_MARKS = API + "feeds/water_marks";
    public static final String BACKGROUND_MUSIC = API + "feeds/background_music";
    public static final String GET_LIVE_LIST = API + "gps/live/list";
    public static final String VIDEO_UPLOAD_URL = API + "videos";

    // comments / news
    public static final String POST_COMMON_COMMENT = API + "common_comments/comment";
    public static final String URL_POST_COMMENT = API + "common_comments/comment";
    public static final String LIST_COMMON_COMMENTS = API + "common_comments/comments_list";
    public static final String URL_COMMENT_LIST = API + "common_comments/comments_list";
    public static final String COUNT_COMMON_COMMENTS = API + "common_comments/comments_num";
    public static final String URL_COMMENTS_NUM = API + "common_comments/comments_num";
    public static final String DELETE_COMMON_COMMENT = API + "common_comments/del_comment/%s";
    public static final String URL_DELETE_COMMENT = API + "common_comments/del_comment/%s";
    public static final String postCommentsUrl = API + "comments";
    public static final String URL_UPLOAD_COMMENT = API + "comments";
    public static final String getCommentsUrl = API + "comments";
    public static final String URL_CLOUD_COMMENTS = API + "comments";
    public static final String deleteCommentsUrl = API + "comments/delete";
    public static final String NEWS_LIST = API + "news_articles/articles_list";
    public static final String URL_NEWS_LIST = API + "news_articles/articles_list";
    public static final String URL_NEWS_DETAILS = API + "news_articles/view_article";
    public static final String URL_NEWS_TOPIC_LIST = API + "news_articles/topic_list";

    // sport / gps / me
    public static final String GPS_LIST = API + "gps/list";
    public static final String GPS_DETAIL = API + "gps/detail";
    public static final String DELETE_GPS = API + "gps/delete";
    public static final String SPORT_NOTE = API + "gps/note";
    public static final String SPORTS_NOTE_UPLOAD = API + "gps/note";
    public static final String GET_3RD_GPS_LIST = API + "third_gps/list";
    public static final String GPS_EXPRESSION_URL = API + "gps/gps_expression";
    public static final String GPS_EXPRESSIONS = API + "gps/gps_expression";
    public static final String START_LOCATION_SHARING = API + "gps/start_location_sharing";
    public static final String UPLOAD_LIVE_GPS = API + "gps/live";
    public static final String HONOR_MARK_LIST = API + "gps/honor_mark_list";
    public static final String DATA_HISTORY_BAR_ADS = API + "ads/data_history_bar";
    public static final String HOME_BAR_ADS = API + "ads/home_bar";
    public static final String EXPRESSION_BAR_ADS = API + "ads/expression_bar";
    public static final String SHARE_URL = API + "gps/share_link";
    public static final String SPORT_SHARE_URL = API + "gps/share_link";
    public static final String FOLLOW_USER_LAST_SPORT_INFO = API + "gps/followings_last";
    public static final String WEEK_REPORT = API + "gps/week_report";
    public static final String WEEK_REPORT_LIST = API + "gps/week_report";
    public static final String ME_ADS = API + "users/%s/ads";
    public static final String ME_HOME_INFO = API + "users/%s/homeinfo";
    public static final String OTHER_HOME_INFO = API + "users/%s/homeinfo/%s";
    public static final String ME_MEDALS = API + "users/%s/medals";
    public static final String SINGLE_MEDAL = API + "users/%s/medals/%s";
    public static final String ME_PBS = API + "users/%s/pbs";
    public static final String LEVEL_INFO = API + "users/%s/level";
    public static final String PB_DETAIL = API + "pb/%s";
    public static final String PB_HISTORY = API + "pb/history";
    public static final String medalShareUrl = API + "medal/share";
    public static final String MedalShareLink = API + "medal/share";
    public static final String weeklyRankUrl = API + "rank/weekly/%s/%s";

    // home / push / task cards
    public static final String WARM_UP = API + "apps/warm_up";
    public static final String SHOE_ADS = API + "ads/shoe";
    public static final String SIGN_IN_DETAILS = API + "activity/query_7_day";
    public static final String COMMIT_SIGN_IN = API + "activity/sign_7_day";
    public static final String PUSH_INFO_LIST = API + "apps/push_infos";
    public static final String PUSH_ARRIVE_CLICK = API + "apps/push_arrive_click";
    public static final String HOME_ADS = API + "ads/home";
    public static final String PUSH_INFO_URL = API + "apps/push_info/";
    public static final String TASK_CARDS = API + "task_card/cards";
    public static final String TASK_CARD_ADJUST_LEVEL = API + "task_card/adjust_level";
    public static final String TASK_CARD_FEEDBACK = API + "task_card/feedback";

    // wallet / spc / mall
    public static final String SPC_INFO = API + "wallet/ethereum_account";
    public static final String SPC_CONFIG = API + "wallet/config";
    public static final String SPC_HOME = API + "v1/wallet/home";
    public static final String GOODS_LIST = API + "mall/product_list";
    public static final String SPC_MALL_ADS = API + "ads";
    public static final String SPC_RECOMMEND_TASK = API + "wallet/recommended_task";
    public static final String COMPLETE_AD_VIDEO = API + "wallet/task/finish/111";
    public static final String FINISH_SPC_TASK = API + "wallet/task/finish/%s";
    public static final String RECEIVE_SPC_COIN = API + "wallet/task/%s/receive_award";
    public static final String FINISH_INS_FOLLOW = API + "wallet/task/finish/";
    public static final String ACTIVITY_DETAIL = API + "mall/product_activity/%s";
    public static final String SPC_RECOMMEND_CLICK = API + "users/event";
    public static final String GET_ACCOUNT_URL = API + "wallet/account";
    public static final String POST_WALLET_ACCOUNT_URL = API + "wallet/account";
    public static final String GET_TODAY_INFO_URL = API + "wallet/today_info";
    public static final String POST_WALLET_OUTDOOR_STEP_URL = API + "wallet/outdoor_step";
    public static final String WITHDRAW_COIN_URL = API + "wallet/withdraw";
    public static final String CLICK_VIDEO_AD_URL = API + "wallet/click_video_ad";

    // iap / coupons / reward
    public static final String IAP_VERIFY = API + "iap/verify";
    public static final String IAP_USE_GIFT_CODE = API + "iap/use_gift_code";
    public static final String Sc = API + "iap/use_gift_code";
    public static final String IAP_VERIFY_COUPON = API + "iap/verify_coupon";
    public static final String Pb = API + "iap/verify_coupon";
    public static final String QueryCoupon = API + "iap/verify_coupon";
    public static final String IAP_USE_COUPON = API + "iap/use_coupon";
    public static final String Qb = API + "iap/use_coupon";
    public static final String UseCoupon = API + "iap/use_coupon";
    public static final String IAP_GET_USED_COUPON = API + "iap/get_used_coupon";
    public static final String Ob = API + "iap/get_used_coupon";
    public static final String CouponHisctory = API + "iap/get_used_coupon";
    public static final String IAP_VIP_INFO = API + "iap/vipinfo/%s";
    public static final String REWARD_ACTIVITY = API + "reward/activity";
    public static final String REWARD_ACCOUNT = API + "reward/account";
    public static final String REWARD_INVITE_CODE = API + "reward/invite_code";
    public static final String REWARD_INVITE_LOGS = API + "reward/invite_logs";
    public static final String REWARD_COMPLETE_ACTIVITY = API + "reward/complete_activity";
    public static final String REWARD_JOIN_ACTIVITY = API + "reward/join_activity";
    public static final String REWARD_USE_INVITE_CODE = API + "reward/use_invite_code";
    public static final String REWARD_WITHDRAW_VERIFY_CODE = API + "reward/withdraw_verify_code";
    public static final String REWARD_WITHDRAW = API + "reward/withdraw";
    public static final String REWARD_LOGS = API + "reward/logs";

    // accessories
    public static final String GET_THIRD_DEVICE_LIST = API + "third_gps/device/get_device_list";
    public static final String UNBIND_THIRD_DEVICE = API + "third_gps/device/unbind";
    public static final String BIND_BLUETOOTH_DEVICE = API + "third_gps/bluetooth/bind";
    public static final String UNBIND_BLUETOOTH_DEVICE = API + "third_gps/bluetooth/unbind";
    public static final String CHECK_BLUETOOTH_BIND_STATUS = API + "third_gps/bluetooth/check_bind_status";

    // clubs
    public static final String SEARCH_CLUB = API + "running_club/search";
    public static final String UPDATE_CLUB = API + "running_club/%s";
    public static final String EXPLORE_CLUB = API + "running_club/explore_club";
    public static final String MY_JOINED_CLUBS = API + "running_club/my_joined_club";
    public static final String CLUB_EVENT_INFO = API + "running_club/activity/%s";
    public static final String CLUB_INFO = API + "running_club/%s";
    public static final String JOIN_CLUB_EVENT = API + "running_club/activity/%s/join";
    public static final String QUIT_CLUB = API + "running_club/%s/quit";
    public static final String CREATE_CLUB = API + "running_club";
    public static final String CLUB_EVENT_MEMBERS = API + "running_club/activity/%s/join_members";
    public static final String CLUB_MEMBERS = API + "running_club/%s/members";
    public static final String CLUB_INVITE_FOLLOWERS = API + "running_club/followers";
    public static final String CLUB_INVITE_FOLLOWINGS = API + "running_club/followings";
    public static final String CLUB_EVENT_SIGN_IN = API + "running_club/activity/%s/sign";
    public static final String DELETE_CLUB_EVENT = API + "running_club/activity/%s";
    public static final String INVITE_CLUB_FRIEND = API + "running_club/invite_friend";
    public static final String APPLY_CLUB_STATUS = API + "running_club/apply_club_status";
    public static final String CLUB_EVENTS = API + "running_club/%s/activities";
    public static final String MY_JOINED_CLUB_EVENTS = API + "running_club/my_joined_activity";
    public static final String DELETE_CLUB_MEMBER = API + "running_club/%s/member/%s";
    public static final String APPLY_CLUB = API + "running_club/%s/apply";
    public static final String UPDATE_CLUB_EVENT = API + "running_club/activity/%s";
    public static final String CONFIRM_CLUB_MEMBER = API + "running_club/confirm_member";
    public static final String CLUB_ALBUMS = API + "running_club/%s/albums";
    public static final String CLUB_ALBUM_PHOTOS = API + "running_club/album/%s/pics";
    public static final String UPLOAD_CLUB_PHOTO = API + "running_club/album/%s/upload_pic";
    public static final String DELETE_CLUB_PHOTOS = API + "running_club/album/%s/delete_pics";
    public static final String CREATE_CLUB_EVENT = API + "running_club/activity";
    public static final String EXPLORE_CLUB_EVENTS = API + "running_club/explore_club_activity";
    public static final String CANCEL_CLUB_EVENT = API + "running_club/activity/%s/cancel";
    public static final String CLUB_RANKING_LIST = API + "running_club/%s/ranking_list/%s";
    public static final String CLUB_EVENT_CANCEL_URL = API + "running_club/activity/%s/cancel";
    public static final String CLUB_ALBUM_URL = API + "running_club/%s/albums";
    public static final String CLUB_EVENT_4_ME_LIST_URL = API + "running_club/my_joined_activity";
    public static final String QUIT_CLUB_URL = API + "running_club/%s/quit";
    public static final String CLUB_ALBUM_PHOTOS_URL = API + "running_club/album/%s/pics";
    public static final String CONFIRM_CLUB_MEMBER_URL = API + "running_club/confirm_member";
    public static final String CREATE_CLUB_URL = API + "running_club";
    public static final String CLUB_DELETE_PHOTO_URL = API + "running_club/album/%s/delete_pics";
    public static final String CLUB_EVENT_INFO_URL = API + "running_club/activity/%s";
    public static final String CLUB_EVENT_JOIN_URL = API + "running_club/activity/%s/join";
    public static final String CREATE_CLUB_EVENT_URL = API + "running_club/activity";
    public static final String CLUB_AND_EVENT_FIND_URL = API + "running_club/explore_club";
    public static final String FOLLOWING_4_CLUB_URL = API + "running_club/followings";
    public static final String CLUB_EVENT_EXPLORE_URL = API + "running_club/explore_club_activity";
    public static final String DELETE_CLUB_EVENT_URL = API + "running_club/activity/%s";
    public static final String CLUB_UPLOAD_PHOTO_URL = API + "running_club/album/%s/upload_pic";
    public static final String CLUB_STATUS_URL = API + "running_club/apply_club_status";
    public static final String CLUB_INVITE_URL = API + "running_club/invite_friend";
    public static final String CLUB_EVENT_MEMBER_LIST_URL = API + "running_club/activity/%s/join_members";
    public static final String UPDATE_CLUB_URL = API + "running_club/%s";
    public static final String CLUB_LIST_URL = API + "running_club/my_joined_club";
    public static final String CLUB_MEMBER_LIST_URL = API + "running_club/%s/members";
    public static final String UPDATE_CLUB_EVENT_URL = API + "running_club/activity/%s";
    public static final String DELETE_CLUB_MEMBER_URL = API + "running_club/%s/member/%s";
    public static final String FOLLOWER_4_CLUB_URL = API + "running_club/followers";
    public static final String CLUB_EVENT_SIGN_URL = API + "running_club/activity/%s/sign";
    public static final String CLUB_EVENT_4_CLUB_LIST_URL = API + "running_club/%s/activities";
    public static final String CLUB_APPLY_URL = API + "running_club/%s/apply";
    public static final String CLUB_INFO_URL = API + "running_club/%s";

    // events
    public static final String URL_EVENTS = API + "events";
    public static final String URL_RACES = API + "races";
    public static final String URL_MY_EVENTS = API + "events/mine";
    public static final String URL_MY_RACES = API + "races/mine";
    public static final String URL_GROUP_EVENTS = API + "events/group";
    public static final String URL_GROUP_RACES = API + "races/group";

    // pages
    public static final String CLUB_EVENT_SHARE_URL = SERVER_ROOT + "m/club/activity/";

    /**
     * Volley replies from this address skip the 401/403 session handling: the refresh call
     * reports its own failure.
     */
    public static final String AUTH_EXEMPT_URL = REFRESH_TOKEN;

    /**
     * Retrofit replies from this address skip the 401/403 session handling: the app config is
     * read before any session exists.
     */
    public static final String TOKEN_EXEMPT_URL = API + "apps/get_app_config";
}
