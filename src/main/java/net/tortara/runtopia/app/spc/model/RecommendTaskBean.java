/*
 * Holds the recommended-task bubble data from the server, and uses showType to decide whether a
 * prompt should appear.
 */
package net.tortara.runtopia.app.spc.model;

import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

public class RecommendTaskBean {

    public float balance;

    public int ad_id;

    public int type;

    public String task_desc;

    public String ref_url;

    public int task_code;

    /**
     * 服务器会返回balance和unaccalimed_balance，如果没有待领取的 SPC 的话，unaccalimed_balance = 0f
     * 则引导弹窗不展示
     */
    public float unaccalimed_balance;

    //服务器返回的消息是否已读
    public boolean un_read;

    /**
     * 显示新礼品 <italic>
     */
    public static final int TYPE_SHOW_NEW = 1;
    /**
     * 显示推荐任务 <italic>
     */
    public static final int TYPE_SHOW_RECOMMEND = 2;
    /**
     * 显示领取 SPC 提醒 <italic>
     */
    public static final int TYPE_SHOW_GET_SPC = 3;


    /**
     * 不需要展示
     */
    public static final int TYPE_NONE = 0;

    /**
     * Returns type unchanged except for TYPE_SHOW_GET_SPC, which also needs the stored
     * showNotiGetSpc flag and at least 5 unclaimed SPC. For example, type 3 with 4.5 unclaimed
     * gives TYPE_NONE, while 5.0 with the flag set gives 3.
     */
    public int showType() {
        /**
         * 如果待领 SPC 较小，则不给出提醒，
         */
        if (type == TYPE_SHOW_GET_SPC) {
            if (SharePreUtil.getInstance(MyApplication.getInstance()).showNotiGetSpc() && unaccalimed_balance >= 5 * 1f) {
                return type;
            } else {
                return TYPE_NONE;
            }
        }
        return type;
    }
}
