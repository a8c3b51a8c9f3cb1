/*
 * Display variant that carries its per-week summaries in the data list.
 */
package net.tortara.runtopia.lib.model.sport;

import java.util.List;

/**
 * 周
 */

public class SportDisplayWeek extends SportDisplay{

    public List<SportSummaryWeek> data;

}
