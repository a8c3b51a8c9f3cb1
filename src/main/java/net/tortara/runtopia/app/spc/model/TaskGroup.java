/*
 * Groups TaskBean items under a name, with type matching TYPE_NOVICE, TYPE_DAILY or TYPE_ACTIVITY,
 * and isMore marking that more items exist.
 */
package net.tortara.runtopia.app.spc.model;

import java.util.List;

/**
 * 任务列表数据，主UI展开依赖列表数据的信息
 */

public class TaskGroup {
    /**
     * 1 表示日活动，2表示活动，0：新手任务
     */
    public int type;

    public static final int TYPE_DAILY =1;
    public static final int TYPE_NOVICE =0;
    public static final int TYPE_ACTIVITY =2;
    /**
     * 分组名称
     */
    public String name;
    /**
     * 是否有更多数据
     */
    public boolean isMore;
    /**
     * 子 item 内容
     */
    public List<TaskBean> data;

}
