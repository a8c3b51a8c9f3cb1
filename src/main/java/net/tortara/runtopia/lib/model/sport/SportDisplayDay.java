/*
 * Display variant that carries its per-day summaries in the data list.
 */
package net.tortara.runtopia.lib.model.sport;

import java.util.List;

/**
 * 日
 */

public class SportDisplayDay extends SportDisplay{

    public List<SportSummaryDay> data;

}
