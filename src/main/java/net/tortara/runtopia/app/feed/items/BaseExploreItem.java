/*
 * Gives every explore entry an int view type that is fixed when the object is built and read back
 * through getViewType, and declares the named codes that callers pass to its subclasses'
 * constructors. Each subclass in this package adds one payload field and forwards the code
 * unchanged through super.
 */
package net.tortara.runtopia.app.feed.items;

public class BaseExploreItem {
    public static final int TYPE_SPORT = 3;

    public static final int TYPE_ITEM = 2;
    public static final int TYPE_FOOTER = 5;
    /**
     * 广告
     */
    public static final int TYPE_ADS = 4;
    /**
     * 文章
     */
    @Deprecated
    public static final int TYPE_COLLECTION = 7;
    /**
     * 创建话题头部
     */
    @Deprecated
    public static final int TYPE_TOPIC = 0;


    @Deprecated
    public static final int TYPE_MOMENT = 1;
    public static final int TYPE_NO_CONTENT = 401;
    public static final int TYPE_SOCIAL_RECOMMEND = 601;
    public static final int TYPE_DETAIL_HEAD = 700;
    public static final int TYPE_DETAIL_FEED = 701;
    /**
     * 跑步投递水印
     */
    public static final int TYPE_WATER_MARK = 701;

    public static final int TYPE_CLUB_EVENT  = 6;

    /**
     * Poster codes do not follow their word order, e.g. TYPE_POSTER_FIFTEEN is 526 while
     * TYPE_POSTER_FIVE is 505, so look codes up by name rather than by counting.
     */
    public static final int TYPE_POSTER_HEAD = 507;
    public static final int TYPE_POSTER_ONE = 501;
    public static final int TYPE_POSTER_TWO = 502;
    public static final int TYPE_POSTER_THREE = 503;
    public static final int TYPE_POSTER_FOUR = 504;
    public static final int TYPE_POSTER_FIFTEEN = 526;
    public static final int TYPE_POSTER_FIVE = 505;
    public static final int TYPE_POSTER_SIX_VIP = 506;
    public static final int TYPE_POSTER_EIGHT = 508;
    public static final int TYPE_POSTER_ONE_INDOOR = 509;
    public static final int TYPE_POSTER_TWO_INDOOR = 510;
    public static final int TYPE_POSTER_NINE = 520;
    public static final int TYPE_POSTER_TEN = 521;
    public static final int TYPE_POSTER_ELEVEN = 522;
    public static final int TYPE_POSTER_TWELVE = 523;
    public static final int TYPE_POSTER_THREETEEN = 524;
    public static final int TYPE_POSTER_FOURTEEN = 525;

    public static final int TYPE_ME_BANNER = 3003;

    public static final int TYPE_BANNER = 8;

    public static final int TYPE_RUN_LIVE_PK = 9;

    /**
     * Club, follow and coin codes sit in their own thousand ranges (1001 to 1008, 2001, 3001 to
     * 3003), apart from the small feed codes.
     */
    public static final int CLUB_HEAD    = 1001;
    public static final int CLUB_EVENT_ITEM    = 1002;
    public static final int CLUB_FIND    = 1003;
    public static final int CLUB_EVENT_INFO    = 1004;
    public static final int CLUB_MEMBER_ITEM    = 1005;
    public static final int CLUB_EVENT_MEMBER_ITEM    = 1006;
    public static final int CLUB_ALBUM_ITEM    = 1007;
    public static final int CLUB_INVITE_ITEM    = 1008;


    public static final int FOLLOW_ITEM    = 2001;

    public static final   int TYPE_COIN_DETAIL = 3001;
    public static final int TYPE_COIN_ITEM = 3002;
    //没有网络的状态
    public static final int TYPE_NO_NET = 901;
    //加载失败状态
    public static final int TYPE_LOAD_FAIL = 902;

    /**
     * Final, so an entry's type cannot change after construction; showing content as another type
     * needs a new item.
     */
    public final int mViewType;

    /**
     * Accepts any int; the value is not checked against the constants declared here.
     */
    public BaseExploreItem(int viewType) {
        this.mViewType = viewType;
    }

    public int getViewType() {
        return mViewType;
    }
}
