/*
 * Builds the summary items of a workout record from a DataCoreInterface: up to nine values taken
 * in a fixed order, skipping any the core returns as null. When the unit preference equals 1,
 * formatUnits then rewrites distance, altitude, pace and speed values from metric to imperial in
 * place. Items are recognized by checking whether their title contains a localized resource
 * string.
 */
package net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.manager.DataManager;
import net.tortara.runtopia.lib.common.util.CalculationUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.ui.MyApplication;

public class BaseDataHandle implements DataHandle {

    public DataCoreInterface dataCore;
    public Context context;

    public BaseDataHandle(Context context, DataCoreInterface dataCore) {
        this.dataCore = dataCore;
        this.context = context;
    }

    public List<DataManager.DataItem> formatUnits(List<DataManager.DataItem> dataItems) {
        // Any preference other than 1 leaves the items unchanged.
        if (CommonUtil.getUnitPreference(MyApplication.getInstance()) !=1) {
            return dataItems;
        }
        int size=dataItems.size();
        for (int i=0;i<size;i++){
            DataManager.DataItem dataItem=dataItems.get(i);

            // Branches are tried in order and the first title match wins; items matching none keep
            // their value, and a non-numeric value makes the parse throw.
            if (dataItem.getTitle().contains(context.getResources().getString(R.string.distance))){
                float distance= Constans.kmToMiles(Float.parseFloat(dataItem.getValue()));
                // Building the BigDecimal from Float.toString and flooring to 2 decimals
                // truncates, e.g. 3.1068 becomes 3.10 and is then written back as 3.1.
                BigDecimal distanceDecimal=new BigDecimal(Float.toString(distance));
                distanceDecimal = distanceDecimal.setScale(2, BigDecimal.ROUND_FLOOR);

                dataItem.setValue(""+distanceDecimal.floatValue());
            }else if (dataItem.getTitle().contains(context.getResources().getString(R.string.avg_alititude))){
                int altititude = Integer.parseInt(dataItem.getValue());
                dataItem.setValue(""+(int)Constans.metersToFeet(altititude));
            }else if (dataItem.getTitle().contains(context.getResources().getString(R.string.avg_pace)) ||
                    dataItem.getTitle().contains(context.getResources().getString(R.string.max_pace))){
                long pace = CommonUtil.parsePaceSeconds(dataItem.getValue());
                // Seconds per km divided by 0.62137 give seconds per mile; 300 s becomes 482
                // because the cast drops the fraction.
                pace= (long) (pace/0.62137);
                String paceText= CommonUtil.formatPaceMinSec(pace);
                dataItem.setValue(paceText);
            }else if (dataItem.getTitle().contains(context.getResources().getString(R.string.avg_speed)) ||
                    dataItem.getTitle().contains(context.getResources().getString(R.string.max_speed))){
                double speed =  Float.parseFloat(dataItem.getValue());
                // km/h times 0.62137 gives mph, e.g. 10 becomes 6.2137 before formatting.
                speed *=0.62137;
                String speeText=CalculationUtils.formatSpeed((float)speed);
                dataItem.setValue(speeText);
            }
        }
        return dataItems;
    }

    @Override
    public List<DataManager.DataItem> getData() {
        List<DataManager.DataItem> dataItemList = new ArrayList<>();

        DataManager.DataItem dataItem;

        // Index order fixes the display order: distance, duration, calorie, cadence, stride
        // length, average and maximum pace, average and maximum speed.
        for (int index = 0; index < 9; index++) {

            dataItem = null;
            switch (index) {
                case 0:
                    dataItem = dataCore.getDistance();
                    break;
                case 1:
                    dataItem = dataCore.getDuration();
                    break;
                case 2:
                    dataItem = dataCore.getCalorie();
                    break;
                case 3:
                    dataItem = dataCore.getCadence();
                    break;
                case 4:
                    dataItem = dataCore.getStrideLength();
                    break;
                case 5:
                    dataItem = dataCore.getAvgPace();
                    break;

                case 6:
                    dataItem = dataCore.getMaxPace();
                    break;
                case 7:
                    dataItem = dataCore.getAvgSpeed();
                    break;
                case 8:
                    dataItem = dataCore.getMaxSpeed();
                    break;

            }
            if (dataItem != null) {
                dataItemList.add(dataItem);
            }
        }

        // Conversion runs after collection; formatUnits changes the items themselves and returns
        // the same list.
        dataItemList=formatUnits(dataItemList);

        return dataItemList;
    }
}
