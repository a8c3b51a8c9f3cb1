/*
 * Builds the "more data" section. getData collects up to eight optional items from a
 * DataCoreInterface in a fixed order and drops the nulls. convertUnits then rewrites the numbers
 * in place when the user prefers imperial units. It identifies each item by searching getValue()
 * for a localized label string, then parses and replaces getTitle(). If parsing fails, the stack
 * trace is printed and the item keeps its old title. The indoor core in this package already picks
 * the imperial label itself, so only the number changes here.
 */
package net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.manager.DataManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.ui.MyApplication;

public class MoreDataHandle implements DataHandle {

    public DataCoreInterface core;
    public Context context;
    /**
     * Label strings are resolved with the application context, not with a context passed in by the
     * caller.
     */
    public MoreDataHandle(DataCoreInterface core) {
        this.core = core;
        context = MyApplication.getContext();
    }
    public List<DataManager.DataItem> convertUnits(List<DataManager.DataItem> originalDataItems){
        // A preference of 1 is the imperial setting. With any other value the list is returned
        // untouched.
        if (CommonUtil.getUnitPreference(MyApplication.getContext())==1) {
            int itemnum = originalDataItems.size();
            for (int i = 0; i < itemnum; i++) {
                DataManager.DataItem dataItem = originalDataItems.get(i);
                // The branches are tried in order and the first label found in getValue() wins. A
                // label whose text contains another label's text must therefore be checked before
                // that other label.
                if (dataItem.getValue().contains(context.getString(R.string.max_atitude))) {
                    try {
                        // Altitude is parsed as an int, so a title containing a decimal point
                        // throws and keeps its metric value. The converted result is truncated to
                        // an int.
                        dataItem.setTitle((int) Constans.toImperial(Integer.parseInt(dataItem.getTitle())) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (dataItem.getValue().contains(context.getString(R.string.min_altitude))) {
                    try {
                        dataItem.setTitle((int) Constans.toImperial(Integer.parseInt(dataItem.getTitle())) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (dataItem.getValue().contains(context.getString(R.string.steplength_upper))) {
                    try {
                        // The stride title holds the stride times 100, so it is divided by 100
                        // before Constans.toImperial and then formatted with
                        // CommonUtil.formatDecimalHashPattern.
                        dataItem.setTitle(CommonUtil.formatDecimalHashPattern(Constans.toImperial(Float.parseFloat(dataItem.getTitle()) / 100.0f)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (dataItem.getValue().contains(context.getString(R.string.total_acent))) {
                    // Ascent and descent use the same int parse and truncation as altitude.
                    try {
                        dataItem.setTitle((int) Constans.toImperial(Integer.parseInt(dataItem.getTitle())) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (dataItem.getValue().contains(context.getString(R.string.total_decent))) {
                    try {
                        dataItem.setTitle((int) Constans.toImperial(Integer.parseInt(dataItem.getTitle())) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (dataItem.getValue().contains(context.getString(R.string.max_pace))) {
                    try {
                        long pace = CommonUtil.parsePaceSeconds(dataItem.getTitle());
                        // Dividing by 0.62137 miles per km turns seconds per km into seconds per
                        // mile, truncated. For example, 300 s gives 482 s, which is then formatted
                        // back into a pace string.
                        pace = (long) (pace / 0.62137);
                        dataItem.setTitle(CommonUtil.formatPaceMinSec(pace));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (dataItem.getValue().contains(context.getString(R.string.avg_speed))) {
                    try {
                        // The speed is converted by Constans.toImperial, then floored to two
                        // decimals through Float.toString.
                        float speed = Constans.toImperial(Float.parseFloat(dataItem.getTitle()));
                        dataItem.setTitle( new BigDecimal(Float.toString(speed)).setScale(2, BigDecimal.ROUND_FLOOR).floatValue() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (dataItem.getValue().contains(context.getString(R.string.max_speed))) {
                    try {
                        float speed = Constans.toImperial(Float.parseFloat(dataItem.getTitle()));
                        dataItem.setTitle( new BigDecimal(Float.toString(speed)).setScale(2, BigDecimal.ROUND_FLOOR).floatValue() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return originalDataItems;
    }
    @Override
    public List<DataManager.DataItem> getData() {
        List<DataManager.DataItem> dataItems = new ArrayList<>();
        dataItems.clear();
        // The order of the cases fixes the display order, and items the core reports as null are
        // skipped. The indoor core returns null for altitude, ascent, descent and max pace, so it
        // can add only stride length and the two speeds.
        for (int index = 0; index < 8; index++){
            switch (index){
                case 0:
                    DataManager.DataItem maxaltitude = core.getMaxAltitude();
                    if (maxaltitude!=null)
                        dataItems.add(maxaltitude);
                    break;
                case 1:
                    DataManager.DataItem minaltitude = core.getMinAltitude();
                    if (minaltitude!=null)
                        dataItems.add(minaltitude);
                    break;
                case 2:
                    DataManager.DataItem strideLength = core.getStrideLength();
                    if (strideLength!=null)
                        dataItems.add(strideLength);
                    break;
                case 3:
                    DataManager.DataItem totalAscent = core.getTotalAscent();
                    if (totalAscent!=null)
                        dataItems.add(totalAscent);
                    break;
                case 4:
                    DataManager.DataItem totalDescent = core.getTotalDescent();
                    if (totalDescent!=null)
                        dataItems.add(totalDescent);
                    break;
                case 5:
                    DataManager.DataItem maxPace = core.getMaxPace();
                    if (maxPace!=null)
                        dataItems.add(maxPace);
                    break;

                case 6:
                    DataManager.DataItem avgSpeed = core.getAvgSpeed();
                    if (avgSpeed!=null)
                        dataItems.add(avgSpeed);
                    break;

                case 7:
                    DataManager.DataItem maxSpeed = core.getMaxSpeed();
                    if (maxSpeed!=null)
                        dataItems.add(maxSpeed);
                    break;
            }
        }
        // Converts in place; the value it returns is the same list.
        convertUnits(dataItems);
        return dataItems;
    }
}
