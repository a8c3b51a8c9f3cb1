/*
 * Declares no fields or methods, so an instance carries no data.
 */
package net.tortara.runtopia.app.home.taskCard.model.bean;

public class TaskCardPlanCompleteBean {
}
