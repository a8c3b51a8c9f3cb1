/*
 * Callbacks a task list raises for button, activity and coin-claim actions on a task.
 */
package net.tortara.runtopia.app.spc.listener;

import net.tortara.runtopia.app.spc.model.TaskBean;

public interface TaskListListener {

    void btnClick(TaskBean bean);

    void activityClick(TaskBean bean);

    void getCoin(TaskBean bean, int taskDoneCount, int dayMaxCount);

}
