/*
 * String keys and integer codes shared by the task-card code. Each KEY_ string is declared beside
 * the int codes used with it. Several codes reuse the values 1 and 2, so a number alone does not
 * show which constant produced it. NO_TASK_TYPE (-1) and DEFAULT_TASK_TYPE (0) sit below the
 * positive codes.
 */
package net.tortara.runtopia.app.home.taskCard.model;

public class TaskCardConstants {

    public static final String KEY_TRAIN_FROM = "train_from";
    public static final int FROM_TRAIN_TYPE = 1;

    public static final String KEY_TASK_ID = "task_id";
    public static final int TASK_ID_TYPE = 2;

    public static final String KEY_TASK_STATUS = "task_status";
    public static final int TASK_STATUS_TYPE = 3;

    public static final String KEY_TASK_DETAIL = "task_detail";
    public static final int NO_TASK_TYPE = -1;
    public static final int DEFAULT_TASK_TYPE = 0;
    public static final String KEY_TASK_REWARD = "task_reward";


    public static final String KEY_FROM_TASK_CARD = "from_task_card";
    public static final int FROM_TASK_CARD_TYPE = 1;

    public static final int REWARD_TYPE_TWO = 2;
    /**
     * STATE_ and LEVEL_ codes overlap in value, so compare a value only against its own group.
     */
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;

    public static final int MODE_ONE=1;


}
