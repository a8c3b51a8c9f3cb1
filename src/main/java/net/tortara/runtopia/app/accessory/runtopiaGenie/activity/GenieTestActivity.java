/*
 * Test screen for six integer settings (seek bars) and two flags (checkboxes), all kept in static
 * fields so they outlive the activity. Each new instance restores them into its widgets. The
 * static methods addItems, setTimeCount and setMoni let other code push log lines, a time counter
 * and a text onto the open screen. They do nothing while adapter is null, which is before onCreate
 * and after onDestroy.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class GenieTestActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Log lines with the newest at index 0; the adapter reads this list directly.
     */
    public static List<String> msgs = new ArrayList<>();

    /**
     * Static view references are set in initViews and used by the static setters.
     */
    public static RecyclerView recyclerView;
    public static TextView tvTimeCount;
    public static TextView tvMoni;
    public static long timeCount = 0;
    public static String moniTxt = "";

    @Bind(R.id.cd_test_enable)
    public CheckBox cbTestEnable;

    @Bind(R.id.tv_jd)
    public TextView tvJD;
    @Bind(R.id.sb_jd)
    public SeekBar sbJD;
    @Bind(R.id.tv_stride)
    public TextView tvStride;
    @Bind(R.id.sb_stride)
    public SeekBar sbStride;
    @Bind(R.id.tv_steps)
    public TextView tvSteps;
    @Bind(R.id.sb_steps)
    public SeekBar sbSteps;
    @Bind(R.id.tv_frontSole)
    public TextView tvFrontSole;
    @Bind(R.id.sb_frontSole)
    public SeekBar sbFrontSole;
    @Bind(R.id.tv_heelPercent)
    public TextView tvHeelPercent;
    @Bind(R.id.sb_heelPercent)
    public SeekBar sbHeelPercent;
    @Bind(R.id.tv_impactForce)
    public TextView tvImpactForce;
    @Bind(R.id.sb_impactForce)
    public SeekBar sbImpactForce;


    @Bind(R.id.cb_touchDownTime)
    public CheckBox cbTouchDownTime;

    /**
     * A non-null value here is the "screen open" test for every static setter.
     */
    public static MyAdapter adapter;
    public static boolean isTouchDownLong;
    public static boolean isEnableTest = false;
    /**
     * Each holds the last progress of its seek bar, restored on the next onCreate.
     */
    public static int valueJD, valueStride, valueSteps;
    public static int valueFrontSole, valueHeelPercent;
    public static int valueImpactForce;

    /**
     * Inserting at 0 and scrolling to 0 keeps the newest line visible at the top. When the screen
     * is closed, the line is dropped and not queued. The method touches views, so callers must be
     * on the main thread.
     */
    public static void addItems(String s) {
        if (adapter == null) return;
        msgs.add(0, s);
        adapter.notifyItemInserted(0);
        recyclerView.scrollToPosition(0);
    }


    /**
     * The count is stored only while the screen is open, so initViews later shows the last value
     * set while it was open.
     */
    public static void setTimeCount(long count) {
        if (adapter == null) return;
        timeCount = count;
        tvTimeCount.setText(getTime(timeCount));

    }

    public static void setMoni(String moni) {
        if (adapter == null) return;
        moniTxt = moni;
        tvMoni.setText(moni);
    }

    /**
     * Splits time into a quotient and a remainder of 60, without zero padding; e.g. 125 gives h=2,
     * s=5 and returns "2:5".
     */
    public static String getTime(long time) {
        long h = time / 60;
        long s = time - h * 60;
        return h + ":" + s;
    }


    /**
     * ButterKnife.bind must run before initViews, which uses the bound fields and sets
     * recyclerView, used on the next line.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genie_test);
        ButterKnife.bind(this);
        initViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Widgets are restored before any listener is attached. Otherwise setChecked on cbTestEnable
     * would fire onCheckedChanged and copy the still-zero seek bar progress over the saved values.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.rv_txt);
        tvTimeCount = findViewById(R.id.tv_time_count);
        tvMoni = findViewById(R.id.tv_moni);

        cbTestEnable.setChecked(isEnableTest);
        cbTouchDownTime.setChecked(isTouchDownLong);
        sbJD.setProgress(valueJD);
        sbStride.setProgress(valueStride);
        sbSteps.setProgress(valueSteps);
        sbFrontSole.setProgress(valueFrontSole);
        sbHeelPercent.setProgress(valueHeelPercent);
        sbImpactForce.setProgress(valueImpactForce);
        tvTimeCount.setText(getTime(timeCount));
        tvMoni.setText(moniTxt);

        // Each label is its fixed caption followed by the current value.
        tvJD.setText("每次回传内外翻角度:" + valueJD);
        tvStride.setText("每次回传步幅(m):" + valueStride);
        tvSteps.setText("每次回传步数:" + valueSteps);
        tvFrontSole.setText("每次回传前脚掌百分比:" + valueFrontSole);
        tvHeelPercent.setText("每次回传后跟百分比:" + valueHeelPercent);
        tvImpactForce.setText("每次回传冲击力:" + valueImpactForce);

        // Attached only now, so the restoring calls above fire no callbacks.
        cbTestEnable.setOnCheckedChangeListener(this);
        cbTouchDownTime.setOnCheckedChangeListener(this);
        sbJD.setOnSeekBarChangeListener(this);
        sbStride.setOnSeekBarChangeListener(this);
        sbSteps.setOnSeekBarChangeListener(this);
        sbFrontSole.setOnSeekBarChangeListener(this);
        sbHeelPercent.setOnSeekBarChangeListener(this);
        sbImpactForce.setOnSeekBarChangeListener(this);
    }

    /**
     * Clearing adapter switches the static setters off; the static view fields still point at this
     * activity's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    /**
     * Shows msgs one line per row, with the item count taken live from the list.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public MyAdapter() {
        }

        @Override
        public int getItemCount() {
            return msgs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MyHolder) holder).textView.setText(msgs.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the row layout with no parent, so the row's root layout params are not
            // applied.
            return new MyHolder(LayoutInflater.from(GenieTestActivity.this).inflate(R.layout.test_item_txt, null));
        }

    }

    /**
     * Caches the row's tv_txt view so binding needs no lookup.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.tv_txt);
        }

    }

    /**
     * Both checkboxes share this listener and are told apart by identity. Toggling test enable
     * also snapshots all six seek bar values into the statics.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == cbTouchDownTime) {
            isTouchDownLong = isChecked;
        } else if (buttonView == cbTestEnable) {
            isEnableTest = isChecked;
            valueJD = sbJD.getProgress();
            valueStride = sbStride.getProgress();
            valueSteps = sbSteps.getProgress();
            valueFrontSole = sbFrontSole.getProgress();
            valueHeelPercent = sbHeelPercent.getProgress();
            valueImpactForce = sbImpactForce.getProgress();
        }
    }

    /**
     * Runs for programmatic changes as well as user drags (fromUser is ignored), updating the
     * label and the stored value together.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == sbJD) {
            tvJD.setText("每次回传内外翻角度:" + progress);
            valueJD = progress;
        } else if (seekBar == sbStride) {
            tvStride.setText("每次回传步幅(m):" + progress);
            valueStride = progress;
        } else if (seekBar == sbSteps) {
            tvSteps.setText("每次回传步数:" + progress);
            valueSteps = progress;
        } else if (seekBar == sbFrontSole) {
            tvFrontSole.setText("每次回传前脚掌百分比:" + progress);
            valueFrontSole = progress;
        } else if (seekBar == sbHeelPercent) {
            tvHeelPercent.setText("每次回传后跟百分比:" + progress);
            valueHeelPercent = progress;
        } else if (seekBar == sbImpactForce) {
            tvImpactForce.setText("每次回传冲击力:" + progress);
            valueImpactForce = progress;
        }
    }

    /**
     * Not needed; values are taken in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Clears the count, the log and the text, but not the flags or seek bar values. It updates no
     * view and notifies no adapter, so an open screen shows the change only after a new onCreate.
     */
    public static void reset() {
        timeCount = 0;
        msgs.clear();
        moniTxt = "";
    }
}
