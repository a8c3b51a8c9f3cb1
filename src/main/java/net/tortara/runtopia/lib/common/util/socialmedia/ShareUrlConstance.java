/*
 * Holds the web addresses that the app opens or shares. The non-final URL fields start with
 * test-host values, and when Constans.IS_RELEASE is true the static block replaces them with
 * production-host values as the class loads. The alias fields at the end copy whichever values
 * were chosen, and the final fields (the short link and the share images) are the same in every
 * build.
 */
package net.tortara.runtopia.lib.common.util.socialmedia;

import net.tortara.runtopia.lib.common.util.Constans;

public class ShareUrlConstance {

    /**
     * These fields are non-final so the static block can reassign them. A write at run time
     * changes the URL for every later reader of that field, but not for the aliases below, which
     * keep the value they copied.
     */
    public static String COIN_HISTORY_URL = "https://wwwtest.stridehub.example/m/calorie#/history/coin/";
    public static String ORDER_LIST_URL = "https://wwwtest.stridehub.example/m/calorie#/list/order";
    public static String GOODS_DETAIL_URL = "https://wwwtest.stridehub.example/m/calorie#/detail/goods/";
    /**
     * BUY_SHOES_URL has the same value in both builds.
     */
    public static String BUY_SHOES_URL = "https://api.stridehub.example/buyshoes";
    /**
     * The test value of RANKING_URL uses http; its release value uses https.
     */
    public static String RANKING_URL = "http://wwwtest.stridehub.example/m/calorie#/list/ranking";
    public static String ADDRESS_LIST_URL = "https://wwwtest.stridehub.example/m/calorie#/address/list";
    public static String HELP_URL = "https://wwwtest.stridehub.example/m/user/help";
    public static String REGISTER_URL = "https://wwwtest.stridehub.example/m/user/register?code=i";
    public static String WEEKLY_URL = "https://wwwtest.stridehub.example/m/user/redirect/page/weekly";
    public static String VIP_URL = "https://wwwtest.stridehub.example/share_web/dist/vip.html#/";
    public static String FAQ_URL = "https://wwwtest.stridehub.example/m/settings/faq";
    public static String AMAZON_GOTO_URL = "https://apitest.stridehub.example/api/amazon_goto?type=";
    public static String LAND_WAY_URL = "https://wwwtest.stridehub.example/m/runSprite/landWay";
    public static String IN_OUT_DEGREE_URL = "https://wwwtest.stridehub.example/m/runSprite/inOutDegree";
    public static String LAND_AND_JUMP_URL = "https://wwwtest.stridehub.example/m/runSprite/landAndJump";
    public static String LAND_IMPACT_URL = "https://wwwtest.stridehub.example/m/runSprite/landImpact";
    public static String STEP_SPEED_RATIO_URL = "https://wwwtest.stridehub.example/m/runSprite/stepSpeedRatio";
    public static String QUICK_GUIDE_URL = "http://wwwtest.stridehub.example/m/spc/quickGuide";

    /**
     * The static block does not touch the final fields below, so each holds one value for every
     * build.
     */
    public static final String SHORT_URL = "http://t.cn/RkK4RtI";

    public static final String SHARE_IMAGE_1 = "https://image.stridehub.example/2018/08/01/1_22_35_17_235235798_raw.jpeg";
    public static final String SHARE_IMAGE_2 = "https://image.stridehub.example/2018/08/23/1_02_22_30_658068774_raw.jpeg";
    public static final String SHARE_IMAGE_3 = "https://image.stridehub.example/2018/08/30/1_01_51_08_120350446_raw.jpeg";
    public static final String SHARE_IMAGE_4 = "https://image.stridehub.example/2018/09/26/1_19_28_24_861219374_raw.jpeg?1200*630";
    public static final String SHARE_IMAGE_5 = "https://image.stridehub.example/2018/10/25/1_17_02_27_123442042_raw.jpeg?1200*630";
    public static final String SHARE_IMAGE_6 = "https://image.stridehub.example/2018/11/13/1_17_52_54_865351110_raw.jpeg?1200*630";

    static {
        // 正式环境使用线上地址，否则保留测试地址
        if (Constans.IS_RELEASE) {
            // Runs once, when the class is first used. Every non-final URL above must be
            // reassigned here, or a release build keeps its test host.
            COIN_HISTORY_URL = "https://www.stridehub.example/m/calorie#/history/coin/";
            ORDER_LIST_URL = "https://www.stridehub.example/m/calorie#/list/order";
            GOODS_DETAIL_URL = "https://www.stridehub.example/m/calorie#/detail/goods/";
            BUY_SHOES_URL = "https://api.stridehub.example/buyshoes";
            RANKING_URL = "https://www.stridehub.example/m/calorie#/list/ranking";
            ADDRESS_LIST_URL = "https://www.stridehub.example/m/calorie#/address/list";
            HELP_URL = "https://www.stridehub.example/m/user/help";
            REGISTER_URL = "https://www.stridehub.example/m/user/register?code=i";
            WEEKLY_URL = "https://www.stridehub.example/m/user/redirect/page/weekly";
            VIP_URL = "https://www.stridehub.example/share_web/dist/vip.html#/";
            FAQ_URL = "https://www.stridehub.example/m/settings/faq";
            AMAZON_GOTO_URL = "https://api.stridehub.example/api/amazon_goto?type=";
            LAND_WAY_URL = "https://www.stridehub.example/m/runSprite/landWay";
            IN_OUT_DEGREE_URL = "https://www.stridehub.example/m/runSprite/inOutDegree";
            LAND_AND_JUMP_URL = "https://www.stridehub.example/m/runSprite/landAndJump";
            LAND_IMPACT_URL = "https://www.stridehub.example/m/runSprite/landImpact";
            STEP_SPEED_RATIO_URL = "https://www.stridehub.example/m/runSprite/stepSpeedRatio";
            QUICK_GUIDE_URL = "http://www.stridehub.example/m/spc/quickGuide";
        }
    }

    // Names the callers use for the pages above, set after the block above so they follow the
    // build's hosts.
    public static String ORDER_URL = ORDER_LIST_URL;
    /** A product id appended gives its page. */
    public static String PRODUCT_DETAIL_URL = GOODS_DETAIL_URL;
    /** A runtopia id appended gives the sign-up link carrying it as the invitation code. */
    public static String INVITE_FRIEND_URL = REGISTER_URL;
    /**
     * INVITE_URL_PREFIX and INVITE_FRIEND_URL hold the same value. Both copy REGISTER_URL once, at
     * class load, so a later write to REGISTER_URL reaches neither of them.
     */
    public static String INVITE_URL_PREFIX = REGISTER_URL;
    /**
     * Each GENIE_ alias copies one runSprite page: foot strike from LAND_WAY, pronation from
     * IN_OUT_DEGREE, cadence from STEP_SPEED_RATIO, contact time from LAND_AND_JUMP and impact
     * force from LAND_IMPACT. Moving any of them above the static block would fix the test value
     * even in a release build.
     */
    public static String GENIE_FOOT_STRIKE_URL = LAND_WAY_URL;
    public static String GENIE_PRONATION_URL = IN_OUT_DEGREE_URL;
    public static String GENIE_CADENCE_URL = STEP_SPEED_RATIO_URL;
    public static String GENIE_CONTACT_TIME_URL = LAND_AND_JUMP_URL;
    public static String GENIE_IMPACT_FORCE_URL = LAND_IMPACT_URL;
}
