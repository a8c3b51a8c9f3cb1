/*
 * Display variant that carries its per-year summaries in the data list.
 */
package net.tortara.runtopia.lib.model.sport;

import java.util.List;

/**
 * 年
 */

public class SportDisplayYear extends SportDisplay{

    public List<SportSummaryYear> data;


}
