/*
 * Carries no fields, so only its type tells it apart from other events.
 */
package net.tortara.runtopia.app.home.taskCard.event;

public class ResumeSportDataEvent {
    public ResumeSportDataEvent(){}
}
