/*
 * Display variant that carries its per-month summaries in the data list.
 */
package net.tortara.runtopia.lib.model.sport;

import java.util.List;

/**
 * 月
 */

public class SportDisplayMonth extends SportDisplay{

    public List<SportSummaryMonth> data;

}
