/*
 * Builds the running-posture section. It asks the DataCoreInterface for foot-strike and pronation
 * items in a fixed order and keeps the ones that are not null. With the indoor core, each item is
 * a percentage that comes back null when the record has no shoe data or the share is zero.
 */
package net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.sports.recordsdetail.manager.DataManager;

public class RunPoseHandle implements DataHandle {
    public DataCoreInterface core;

    public RunPoseHandle(DataCoreInterface core) {
        this.core = core;
    }

    @Override
    public List<DataManager.DataItem> getData() {
        List<DataManager.DataItem> dataItems = new ArrayList<>();
        dataItems.clear();
        // Indices run only from 0 to 5. At most six items are collected: fore, normal and heel
        // strike, then over, normal and under pronation.
        for (int index = 0; index < 6; index++){
            switch (index){
                case 0:
                    DataManager.DataItem forefootstrike = core.getForeFootStrike();
                    if (forefootstrike!=null)
                        dataItems.add(forefootstrike);
                    break;
                case 1:
                    DataManager.DataItem normalfootstrike = core.getNormalFootStricke();
                    if (normalfootstrike!=null)
                        dataItems.add(normalfootstrike);
                    break;
                case 2:
                    DataManager.DataItem lastfootstrike = core.getHeelStrike();
                    if (lastfootstrike!=null)
                        dataItems.add(lastfootstrike);
                    break;
                case 3:
                    DataManager.DataItem overpronation = core.getOverPronation();
                    if (overpronation!=null)
                        dataItems.add(overpronation);
                    break;
                case 4:
                    DataManager.DataItem normalpronation = core.getNormalPronation();
                    if (normalpronation!=null)
                        dataItems.add(normalpronation);
                    break;
                case 5:
                    DataManager.DataItem underpronation = core.getUnderPronation();
                    if (underpronation!=null)
                        dataItems.add(underpronation);
                    break;
                case 6:
                    DataManager.DataItem groundForce = core.getGroundForce();
                    if (groundForce!=null)
                        dataItems.add(groundForce);
                    break;
                case 7:
                    DataManager.DataItem groundTime = core.getAvgGroundTime();
                    if (groundTime!=null)
                        dataItems.add(groundTime);
                    break;
            }
        }
        // The returned list is ignored, so an override of postProcess must change this list in
        // place for its changes to show.
        postProcess(dataItems);
        return dataItems;
    }

    /**
     * This hook returns the list unchanged.
     */
    public List<DataManager.DataItem> postProcess(List<DataManager.DataItem> originalDataItems){
        return originalDataItems;
    }
}
