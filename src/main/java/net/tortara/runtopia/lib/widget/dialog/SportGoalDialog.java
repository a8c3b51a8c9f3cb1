/*
 * Bottom dialog for picking a sport goal on two wheels: the first lists goal kinds (distance,
 * duration, plus pace for Run and Walk or speed for Riding), and the second lists the values for
 * the chosen kind. On creation it reads the stored goal, builds one option list per kind keyed by
 * the label strings the first wheel shows, and works out which entries to preselect. The two
 * selected-index fields are state shared by the builders, the kind wheel's listener,
 * setUiBeforShow and onClick. Confirm turns wheel positions back into a goal type and number
 * through getRange arithmetic; no-goal reports 0, 0.
 */
package net.tortara.runtopia.lib.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.view.GoalSpinnerView;
import net.tortara.runtopia.lib.view.dialog.base.BottomBaseDialog;
import net.tortara.runtopia.lib.widget.WheelView;

public class SportGoalDialog extends BottomBaseDialog {

    @Bind(R.id.goal_setting_close)
    public ImageView closeButton;
    @Bind(R.id.goal_wheel_type)
    public WheelView typeWheel;
    @Bind(R.id.goal_wheel_num)
    public WheelView numWheel;

    @Bind(R.id.goal_confirm)
    public Button confirmButton;
    @Bind(R.id.goal_cancel)
    public Button noGoalButton;

    /**
     * Each label is both shown text and a map key. typeItems is filled from the same string
     * resources, so the kind wheel's item text finds its value list in optionsByType. These must
     * be loaded before buildOptionsMap runs.
     */
    public String distanceLabel;
    public String durationLabel;
    public String paceLabel;
    public String speedLabel;
    public String halfMarathonLabel;
    public String fullMarathonLabel;
    public String kmLabel;
    public String miLabel;
    public String minLabel;

    public List<String> typeItems;
    /**
     * Holds a pace list only for Run and Walk and a speed list only for Riding, matching the third
     * entry of typeItems.
     */
    public HashMap<String, List<String>> optionsByType;

    /**
     * Positions on the kind and value wheels to restore when the dialog is shown. They are kept
     * after confirm and reset to 0 by no-goal or by a change of kind.
     */
    public int selectedTypeIndex = 0;
    public int selectedNumIndex = 0;

    public SportsDataType sportType;

    /**
     * True when the unit preference equals 1. It picks the imperial ranges and mile labels, so it
     * must be set before any option list is built.
     */
    public boolean useImperial;

    public SportSettingsManager.GoalSelectCallBack goalCallback;

    public SportGoalDialog(Context context, SportsDataType sportType, SportSettingsManager.GoalSelectCallBack callback) {
        super(context);
        this.goalCallback = callback;
        this.sportType = sportType;
    }

    @OnClick({R.id.goal_setting_close, R.id.goal_confirm, R.id.goal_cancel})
    public void onClick(View view) {
        // Every branch falls through to dismiss(). Close does nothing else, so the stored indices
        // and the goal stay unchanged.
        switch (view.getId()) {
            case R.id.goal_setting_close:
                break;
            case R.id.goal_confirm:
                // 将选中的位置转换为目标类型和目标值
                int goalType = toGoalType(typeWheel.getSeletedIndex());
                // Example: Run, metric, duration at value index 5 gives goal type 2 and (5 +
                // 5*5)*60 = 1800 seconds.
                int goalValue = valueFromIndex(goalType, numWheel.getSeletedIndex(), useImperial);
                //保存当前的选中状态到弹窗
                if (this.goalCallback != null) {
                    // The wheel positions are kept only when a callback exists, so the next show
                    // restores them; without a callback, confirm just closes the dialog.
                    this.selectedTypeIndex = typeWheel.getSeletedIndex();
                    this.selectedNumIndex = numWheel.getSeletedIndex();
                    this.goalCallback.handleGoalResult(goalType, goalValue);
                }
                break;
            case R.id.goal_cancel:
                // 取消的时候，那么就将选中的信息清空
                this.selectedNumIndex = 0;
                this.selectedTypeIndex = 0;
                if (this.goalCallback != null) {
                    // Goal type 0 stands for no goal. On the next build, toTypeIndex maps it to
                    // the first kind.
                    this.goalCallback.handleGoalResult(0, 0);
                }
                break;
            default:
        }
        dismiss();
    }

    @Override
    public void setUiBeforShow() {
        // Runs before each show, so reopening restores the last confirmed positions, or the first
        // entries after no-goal.
        typeWheel.setSeletion(selectedTypeIndex);
        numWheel.setSeletion(selectedNumIndex);
    }

    @Override
    public View onCreateView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_goal_picker_new, null);
        ButterKnife.bind(this, inflate);
        // Read before initViews because the ranges, labels and distance list all depend on it. Any
        // value set earlier through setUseImperial is replaced here.
        useImperial = CommonUtil.getUnitPreference(mContext) == 1;
        initViews();
        return inflate;
    }

    private void initViews() {
        distanceLabel = mContext.getString(R.string.ldistance);
        durationLabel = mContext.getString(R.string.Duration);
        paceLabel = mContext.getString(R.string.avg_pace);
        speedLabel = mContext.getString(R.string.Speed);
        halfMarathonLabel = mContext.getResources().getString(R.string.halfma);
        fullMarathonLabel = mContext.getResources().getString(R.string.fullma);
        kmLabel = mContext.getResources().getString(R.string.km);
        miLabel = mContext.getResources().getString(R.string.mi);
        minLabel = mContext.getResources().getString(R.string.min);

        typeWheel.setOffset(1);
        numWheel.setOffset(1);
        typeItems = buildTypeItems(mContext);
        typeWheel.setItems(typeItems);
        // buildOptionsMap also sets selectedTypeIndex and selectedNumIndex from the stored goal,
        // so it must run before the selection at the end of this method.
        optionsByType = buildOptionsMap();
        typeWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // 点击了另一个选项
                if (selectedIndex-1 != selectedTypeIndex){
                    // When the kind differs from the stored one, both indices drop to 0 and the
                    // value wheel opens on its first entry. Reselecting the stored kind keeps its
                    // preselected value.
                    selectedNumIndex = 0;
                    selectedTypeIndex = 0;
                }
                numWheel.setItems(optionsByType.get(item));
                numWheel.setSeletion(selectedNumIndex);
            }
        });
        typeWheel.setSeletion(selectedTypeIndex);
    }

    /**
     * Reads the stored goal as {type, value}. selectedTypeIndex is set first because the metric
     * distance, duration and speed builders check it. The other builders overwrite
     * selectedNumIndex on any match, so the last builder with a match wins; keep this order.
     */
    private HashMap<String, List<String>> buildOptionsMap() {
        HashMap<String, List<String>> optionsByType = new HashMap<>();
        int[] flagValue = SportSettingsManager.getInstance().getGoalSettings(this.mContext, this.sportType);
        this.selectedTypeIndex = toTypeIndex(flagValue[0]);

        // The same stored number is offered to every builder, and each reads it in its own unit:
        // metres for distance, seconds for duration, seconds per km or mile for pace, and metres
        // per hour for speed.
        int numValue = flagValue[1];
        optionsByType.put(this.distanceLabel, buildDistanceOptions(numValue));
        optionsByType.put(this.durationLabel, buildDurationOptions(numValue));
        if (this.sportType == SportsDataType.Run ||
                this.sportType == SportsDataType.Walk) {
            optionsByType.put(this.paceLabel, buildPaceOptions(numValue));
        } else if (this.sportType == SportsDataType.Riding) {
            optionsByType.put(this.speedLabel, buildSpeedOptions(numValue));
        }

        return optionsByType;
    }

    /**
     * Maps a stored goal type to a kind-wheel position. Types 0 (no goal) and 1 map to distance, 2
     * to duration, and 3 and 4 to the third entry; any other type falls back to 0.
     */
    private int toTypeIndex(int goalType) {
        switch (goalType) {
            case 0:
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
            case 4:
                return 2;
        }
        return 0;
    }

    /**
     * The order here defines the positions that toGoalType and toTypeIndex assume: distance 0,
     * duration 1, pace or speed 2. Sports other than Run, Walk and Riding get only the first two
     * entries.
     */
    private List buildTypeItems(Context context) {
        List<String> items = new ArrayList<>();
        items.add(context.getString(R.string.ldistance));
        items.add(context.getString(R.string.Duration));
        if (this.sportType == SportsDataType.Run ||
                this.sportType == SportsDataType.Walk) {
            items.add(context.getString(R.string.avg_pace));
        } else if (this.sportType == SportsDataType.Riding) {
            items.add(context.getString(R.string.Speed));
        }
        return items;
    }

    // 目标类型: 1 距离, 2 时长, 3 配速, 4 速度
    private int toGoalType(int typeIndex) {
        int goalType = typeIndex;
        switch (typeIndex) {
            case 0:
                goalType = 1;
                break;
            case 1:
                goalType = 2;
                break;
            case 2:
                if (this.sportType == SportsDataType.Run ||
                        this.sportType == SportsDataType.Walk) {
                    goalType = 3;
                } else {
                    goalType = 4;
                }
                break;
        }
        return goalType;
    }

    private ArrayList<String> buildDurationOptions(int goalValue) {
        ArrayList<String> options = new ArrayList<>();
        // The range is in minutes while the stored value is in seconds, so the value is divided by
        // 60 before matching. For example, 1800 s matches 30 min, which is index 5 in Run's range
        // of 5 to 240 with step 5.
        int[] range = getRange(2);
        int max = range[1];
        int step = range[2];
        for (int i = range[0]; i <= max; i+=step) {
            if (this.selectedTypeIndex == 1 && goalValue/60 == i) {
                this.selectedNumIndex = options.size();
            }
            options.add((i)+this.minLabel);
        }

        return options;
    }

    private ArrayList<String> buildSpeedOptions(int speedValue) {
        ArrayList<String> options = new ArrayList<>();
        // Range values are metres per hour. Integer division shows 10000 to 50000 step 2000 as 10
        // to 50 KM/H, and 9660 to 48300 step 1610 as 6 to 30 MI/H.
        int[] range = getRange(4);
        int min = range[0];
        int max = range[1];
        int step = range[2];
        for (int i = min; i <= max; i+=step) {
            if (this.selectedTypeIndex == 2 && speedValue == i) {
                this.selectedNumIndex = options.size();
            }
            if (this.useImperial) {
                options.add(i/1610 + "MI/H");
            } else {
                options.add(i/1000 + "KM/H");
            }
        }

        return options;
    }

    private ArrayList<String> buildPaceOptions(int paceValue) {
        ArrayList<String> options = new ArrayList<>();
        int[] range = getRange(3);
        int min = range[0];
        int max = range[1];
        int step = range[2];
        for (int i = min; i <= max; i+=step) {
            // Range values are seconds per km or mile. For example, 245 splits into 4 minutes and
            // 5 seconds, and the padding below turns the 5 into 05.
            int minutes = i/60;
            String seconds = String.valueOf(i%60);
            if (paceValue == i) {
                this.selectedNumIndex = options.size();
            }
            if (!TextUtils.isEmpty(seconds) && seconds.length() == 1) {
                seconds = "0" + seconds;
            }
            options.add(minutes + "'" + seconds + "\"");
        }

        return options;
    }

    private ArrayList<String> buildDistanceOptions(int goalValue) {
        ArrayList<String> options = new ArrayList<>();
        List<Integer> values = buildDistanceValues();
        if (this.useImperial) {
            for (int i = 0; i < values.size(); i++) {
                int value = values.get(i);
                if (goalValue == value) {
                    this.selectedNumIndex = i;
                }
                SportsDataType sportsDataType = this.sportType;
                if (sportsDataType == SportsDataType.Run) {
                    // The two exact marathon distances show their labels instead of a number.
                    if (value == 21097) {
                        options.add(this.halfMarathonLabel);
                    } else if (value == 42195) {
                        options.add(this.fullMarathonLabel);
                    } else {
                        options.add(CommonUtil.formatDecimalHashPattern(value / 1610f) + this.miLabel);
                    }
                } else if (sportsDataType == SportsDataType.Walk) {
                    options.add(CommonUtil.formatDecimalHashPattern(value / 1610f) + this.miLabel);
                } else if (sportsDataType == SportsDataType.Riding) {
                    // Riding uses integer division, so 8050 m shows as 5 followed by the mile
                    // label.
                    options.add(value / 1610 + this.miLabel);
                }
            }
        } else {
            for (int i = 0; i < values.size(); i++) {
                int value = values.get(i);
                // selectedTypeIndex + 1 == 1 holds only when the stored kind is distance.
                if (this.selectedTypeIndex + 1 == 1 && goalValue == value) {
                    this.selectedNumIndex = i;
                }
                SportsDataType sportsDataType = this.sportType;
                if (sportsDataType == SportsDataType.Run) {
                    if (value == 21097) {
                        options.add(this.halfMarathonLabel);
                    } else if (value == 42195) {
                        options.add(this.fullMarathonLabel);
                    } else {
                        options.add(value / 1000.0f + this.kmLabel);
                    }
                } else if (sportsDataType == SportsDataType.Walk) {
                    options.add(value / 1000.0f + this.kmLabel);
                } else if (sportsDataType == SportsDataType.Riding) {
                    options.add((value / 1000) + this.kmLabel);
                }
            }
        }
        return options;
    }

    /**
     * Builds the distances in metres from getRange(1). For Run only, it inserts 21097 right after
     * 21000 and 42195 right after 42000; in imperial these follow 20930 and 41860, the stepped
     * values just below each marathon. Metric Run therefore has 84 stepped values plus 2, for 86
     * entries.
     */
    private List<Integer> buildDistanceValues() {
        int[] range = getRange(1);
        List<Integer> values = new ArrayList<>();
        int max = range[1];
        int step = range[2];
        for (int i = range[0]; i <= max; i+=step) {
            values.add(i);

            if (this.sportType == SportsDataType.Run) {
                if (this.useImperial) {
                    if (i == 20930) {
                        values.add(21097);
                    } else if (i == 41860) {
                        values.add(42195);
                    }
                } else if (i == 21000) {
                    values.add(21097);
                } else if (i == 42000) {
                    values.add(42195);
                }
            }
        }
        return values;
    }

    /**
     * Inverts the list builders by position: min + step * index for stepped lists, multiplied by
     * 60 for duration because that list is in minutes.
     */
    private int valueFromIndex(int goalType, int selectedIndex, boolean userImperial) {
        if (goalType == 1) {
            // Run's distance list contains the inserted marathon entries, so range arithmetic
            // would drift after them. For example, metric index 41 is 21000 and index 42 is 21097,
            // where 500 + 500*42 would give 21500.
            if (this.sportType == SportsDataType.Run) {
                return userImperial ?
                        GoalSpinnerView.distanceImperialValues[selectedIndex] :
                        GoalSpinnerView.distanceMetricValues[selectedIndex];
            } else {
                int[] range = getRange(1);
                // Example: Riding metric index 2 gives 10000 + 10000*2 = 30000 metres.
                return (range[0] + range[2] * selectedIndex);
            }
        } else if (goalType == 2) {
            int[] range = getRange(2);
            return (range[0] + range[2] * selectedIndex)*60;
        } else if (goalType == 3) {
            int[] range = getRange(3);
            return (range[0] + range[2] * selectedIndex);
        } else if (goalType == 4) {
            int[] range = getRange(4);
            return (range[0] + range[2] * selectedIndex);
        }
        return 0;
    }

    // 返回 {最小值, 最大值, 步长}
    private int[] getRange(int goalType) {
        // Fallback for combinations not listed below, such as Run with speed or sports other than
        // Run, Walk and Riding; a builder looping over it yields the two values 0 and 1.
        int[] range = {0, 1, 1};
        // Distances are metres, where 805 is half of the 1610 metres the labels treat as a mile.
        // Durations are minutes, paces are seconds per km or mile, and speeds are metres per hour.
        if (this.sportType == SportsDataType.Run && goalType == 1) {
            return this.useImperial ?
                    new int[]{805, 41860, 805} :
                    new int[]{500, 42000, 500};
        } else if (this.sportType == SportsDataType.Run && goalType == 2) {
            return new int[] {5, 240, 5};
        } else if (this.sportType == SportsDataType.Run && goalType == 3) {
            return this.useImperial ?
                    new int[] {240, 780, 10} :
                    new int[] {150, 480, 10};
        } else if (this.sportType == SportsDataType.Walk && goalType == 1) {
            return this.useImperial ?
                    new int[] {805, 48300, 805} :
                    new int[] {500, 50000, 500};
        } else if (this.sportType == SportsDataType.Walk && goalType == 2) {
            return new int[] {5, 240, 5};
        } else if (this.sportType == SportsDataType.Walk && goalType == 3) {
            return this.useImperial ?
                    new int[] {480, 1440, 10} :
                    new int[] {210, 900, 10};
        } else if (this.sportType == SportsDataType.Riding && goalType == 1) {
            return this.useImperial ?
                    new int[]{8050, 201250, 8050} :
                    new int[]{10000, 200000, 10000};
        } else if (this.sportType == SportsDataType.Riding && goalType == 2) {
            return new int[] {30, 720, 30};
        } else if (this.sportType == SportsDataType.Riding && goalType == 4) {
            return this.useImperial ?
                    new int[]{9660, 48300, 1610} :
                    new int[]{10000, 50000, 2000};
        }
        return range;
    }

    /**
     * Only sets the flag; lists already built keep their units until rebuilt, for example by
     * setSportType. onCreateView overwrites the flag from the stored preference.
     */
    public void setUseImperial(int unitPreference) {
        this.useImperial = unitPreference == 1;
    }

    /**
     * Needs the views and labels set up by onCreateView. It resets both indices, and
     * buildOptionsMap may set them again from the stored goal for the new sport. The value wheel
     * is then filled directly with the first kind's list.
     */
    public void setSportType(SportsDataType sportType) {
        this.sportType = sportType;
        this.selectedTypeIndex = 0;
        this.selectedNumIndex = 0;
        this.typeItems = buildTypeItems(this.mContext);
        this.typeWheel.setItems(this.typeItems);
        this.optionsByType = buildOptionsMap();
        this.numWheel.setItems(this.optionsByType.get(this.typeItems.get(0)));
    }
}
