/*
 * Pairs a session's sample list with its computed summary. Both start as empty objects, not null.
 */
package net.tortara.runtopia.app.accessory.base.bean;

import java.util.ArrayList;

/**
 *
 * 心率的bean
 */

public class HeartRateData {

    public ArrayList<HeartRate> heartRates = new ArrayList<>();

    public HeartRateTotal heartRateTotal = new HeartRateTotal();
}
