/*
 * Empty base type extended by the day, week, month, year and total display classes.
 */
package net.tortara.runtopia.lib.model.sport;

public class SportDisplay {

}
