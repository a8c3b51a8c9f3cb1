/*
 * Builds the heart-rate section of the record detail. It asks the shared DataCoreInterface for the
 * average and then the maximum heart rate and keeps only the items that are not null.
 */
package net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.sports.recordsdetail.manager.DataManager;

public class HeartRateHandle  implements DataHandle {
    public DataCoreInterface core;

    public HeartRateHandle(DataCoreInterface core) {
        this.core = core;
    }

    @Override
    public List<DataManager.DataItem> getData() {
        List<DataManager.DataItem> dataItems = new ArrayList<>();
        dataItems.clear();
        // Only indices 0 and 1 have cases, so the list holds at most two items, with the average
        // first.
        for (int index = 0; index < 6; index++){
            switch (index){
                case 0:
                    DataManager.DataItem avghr = core.getAvgHeartRate();
                    if (avghr!=null)
                        dataItems.add(avghr);
                    break;
                case 1:
                    DataManager.DataItem maxhr = core.getMaxHeartRate();
                    if (maxhr!=null)
                        dataItems.add(maxhr);
                    break;
            }
        }
        // The returned list is ignored, so an override of postProcess only takes effect by
        // changing this list in place.
        postProcess(dataItems);
        return dataItems;
    }

    public List<DataManager.DataItem> postProcess(List<DataManager.DataItem> originalDataItems){
        return originalDataItems;
    }
}
