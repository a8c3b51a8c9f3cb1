/*
 * Lets the user set a custom pace range and a minimum cadence for smart coach cues and stores them
 * through SportsSettingHelper. The stored int array is loaded on create and shown in two summary
 * rows. Tapping a row opens a bottom dialog whose wheels edit the working fields fastestPace,
 * slowestPace and cadence. The dialog's save icon checks the pace range, writes the working values
 * and the custom marker into the array, hands the array to the helper and refreshes the summaries;
 * each new dialog first reloads the working values from the array.
 */
package net.tortara.runtopia.app.sports.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.wheelview.adapter.ArrayWheelAdapter;
import net.tortara.runtopia.lib.view.wheelview.widget.WheelView;

public class SmartCoachCustomActivity extends BaseCompatActivity implements WheelView.OnWheelItemSelectedListener,
    View.OnClickListener {
  @Bind(R.id.custom_pace) public RelativeLayout customPace;
  @Bind(R.id.custom_cadence) public RelativeLayout customCadence;
  @Bind(R.id.btn_arrow_selector) public ImageView btnArrowSelector;
  @Bind(R.id.btn_arrow_selector2) public ImageView btnArrowSelector2;
  @Bind(R.id.tv_custom_pace) public TextView tvCustomPace;
  @Bind(R.id.tv_custom_cadence) public TextView tvCustomCadence;
  @Bind(R.id.common_toolbar) public Toolbar commonToolbar;

  public SportsSettingHelper settingHelper;

  /**
   * Holds the dialog most recently built by showDialog; the save and close icons dismiss it.
   */
  public Dialog dialog;
  /**
   * These are set only while the pace dialog's wheels are set up, and the cadence dialog clears
   * both; save relies on that to tell the two dialogs apart.
   */
  public WheelView fastestPaceWheel;
  public WheelView slowestPaceWheel;

  /**
   * The value 1 (SPEED_MODE) makes buildPaceList build the fastest list and makes scrollWheel
   * react to the fastest wheel; 0 selects the slowest. DEFAULT_MODE shares 0 with PACE_MODE.
   */
  public static final int DEFAULT_MODE = 0;
  public static final int PACE_MODE = 0;
  public static final int SPEED_MODE = 1;
  public static final int CADENCE_MODE = 2;

  /**
   * Slot 0 is the fastest pace in seconds, slot 1 the slowest pace in seconds, and slot 2 the
   * cadence. Slot 3 is set to 2 (custom) on save. A zero in slots 0 to 2 means not set.
   */
  public int[] settings;
  /**
   * Working copies of settings slots 0 to 2; the wheel listeners change them, and they are written
   * back only on save.
   */
  public int fastestPace;
  public int slowestPace;
  public int cadence;
  /**
   * Wheel positions that match the working values, found while the lists are built; each stays -1
   * until an entry matches.
   */
  public int fastestPaceIndex = -1;
  public int slowestPaceIndex = -1;
  public int cadenceIndex = -1;

  @Override public void onItemSelected(int index, Object item) {

  }

  /**
   * Handles only the dialog's two icons. A true result from validatePace means the range was
   * rejected, so nothing is saved and the dialog stays open.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.iv_save) {
      if (validatePace()) {
        return;
      }
      // Slot 3 marks the range as custom (2), so the next init keeps it instead of a preset.
      settings[0] = fastestPace;
      settings[1] = slowestPace;
      // From the cadence dialog, the two pace values are the ones showDialog reloaded from
      // settings, so they are written back unchanged; the pace dialog likewise rewrites the stored
      // cadence.
      settings[2] = cadence;
      settings[3] = 2;
      settingHelper.setCustomSpeech(settings);
      if (dialog != null) {
        dialog.dismiss();
      }
      tvCustomPace.setText(formatPaceRange(fastestPace, slowestPace));
      tvCustomCadence.setText(formatCadence(cadence));
    } else if (v.getId() == R.id.iv_close) {
      if (dialog != null) {
        dialog.dismiss();
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_smart_coach_custom);
    // Binding has to come before loadSettings, which writes into the two summary text views, and
    // the helper is set up before loadSettings reads from it.
    ButterKnife.bind(this);
    initTransparentActionBar(getString(R.string.smart_coach_custom), R.color.white, R.color.c0c0f0f, commonToolbar);

    settingHelper = SportsSettingHelper.getInstance().init(this);
    loadSettings();
  }

  /**
   * Each tap builds a new dialog: the pace row gets two wheels and the cadence row gets one.
   */
  @OnClick({ R.id.custom_pace, R.id.custom_cadence }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.custom_pace:
        showDialog(this, PACE_MODE).show();
        break;
      case R.id.custom_cadence:
        showDialog(this, CADENCE_MODE).show();
        break;
    }
  }

  // 配速滚轮：快/慢两轮联动校验，保持 fastest <= slowest - 10
  private void setupPaceWheels(View dialogView, TextView tvName) {
    tvName.setText(getResources().getString(R.string.smart_coach_pace));

    // The fastest list runs from 180 to 590 s and the slowest from 190 to 600 s, 42 entries each,
    // so the same position in both lists is always exactly 10 s apart.
    List<String> fastestList = buildPaceList(SPEED_MODE);
    WheelView fastWheel = (WheelView) dialogView.findViewById(R.id.wheelview_1);
    initWheel(fastestList, fastWheel, getResources().getString(R.string.smart_coach_fastest));
    fastestPaceWheel = fastWheel;

    List<String> slowestList = buildPaceList(PACE_MODE);
    WheelView slowWheel = (WheelView) dialogView.findViewById(R.id.wheelview_2);
    initWheel(slowestList, slowWheel, getResources().getString(R.string.smart_coach_slowest));
    slowestPaceWheel = slowWheel;

    if (fastestPaceIndex > 0) {
      fastestPaceWheel.setSelection(fastestPaceIndex);
    }
    if (slowestPaceIndex > 0) {
      slowestPaceWheel.setSelection(slowestPaceIndex);
    }

    // Each listener parses its wheel's label into the working pace and then lets scrollWheel move
    // the other wheel if the gap has fallen below 10 s.
    fastestPaceWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
      @Override public void onItemSelected(int index, Object item) {
        fastestPace = parsePace((String) item);
        scrollWheel(index, SPEED_MODE);
      }
    });
    slowestPaceWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
      @Override public void onItemSelected(int index, Object item) {
        slowestPace = parsePace((String) item);
        scrollWheel(index, PACE_MODE);
      }
    });
  }

  private void setupCadenceWheel(View dialogView, TextView tvName) {
    tvName.setText(getResources().getString(R.string.Cadence));

    List<String> cadenceList = buildCadenceList();
    WheelView cadenceWheel = (WheelView) dialogView.findViewById(R.id.wheelview_1);
    initWheel(cadenceList, cadenceWheel, getResources().getString(R.string.stepmin2));
    dialogView.findViewById(R.id.wheelview_2).setVisibility(View.GONE);
    // Clearing both pace wheel fields is what lets a cadence save pass validatePace.
    fastestPaceWheel = null;
    slowestPaceWheel = null;

    if (cadenceIndex > 0) {
      cadenceWheel.setSelection(cadenceIndex);
    }
    cadenceWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
      @Override public void onItemSelected(int index, Object item) {
        // Cadence labels are plain numbers, so the text parses straight back to steps per minute.
        cadence = Integer.parseInt((String) item);
      }
    });
  }

  private void loadSettings() {
    // An array with fewer than four slots counts as nothing stored. A zeroed array with the custom
    // marker is used instead, and the summary rows keep their layout text.
    settings = settingHelper.getSpeechCustom2();
    if (settings == null || settings.length <= 3) {
      settings = new int[4];
      settings[3] = 2;
    } else {
      fastestPace = settings[0];
      slowestPace = settings[1];
      cadence = settings[2];
      tvCustomPace.setText(formatPaceRange(fastestPace, slowestPace));
      tvCustomCadence.setText(formatCadence(cadence));
    }
  }

  /**
   * The save and close icons report to this activity's onClick, so the working fields, not the
   * dialog, carry the chosen values to the save.
   */
  public View createDialogView(Context context, int mode) {
    View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_two_wheel_view, null);
    TextView tvName = (TextView) dialogView.findViewById(R.id.tv_name);
    ImageView save = (ImageView) dialogView.findViewById(R.id.iv_save);
    ImageView close = (ImageView) dialogView.findViewById(R.id.iv_close);
    save.setOnClickListener(this);
    close.setOnClickListener(this);

    if (mode == PACE_MODE) {
      setupPaceWheels(dialogView, tvName);
    } else {
      setupCadenceWheel(dialogView, tvName);
    }
    return dialogView;
  }

  private boolean validatePace() {
    // Rule: fastest must be at least 10 s quicker than slowest. For example, 300 with 310 passes
    // and 300 with 305 fails. The cadence dialog has no pace wheels, so no pace check runs there.
    if (fastestPaceWheel == null || slowestPaceWheel == null) {
      return false;
    }
    if (fastestPace > (slowestPace - 10)) {
      // On rejection both wheels go back to the positions found for the values the lists were
      // built from.
      fastestPaceWheel.setSelection(fastestPaceIndex);
      slowestPaceWheel.setSelection(slowestPaceIndex);
      return true;
    }
    return false;
  }

  /**
   * Keeps the gap by setting the other wheel to the same position, which the shifted lists place
   * exactly 10 s away. For example, slowest is at 300 s and fastest moves to index 12 (300 s): 300
   * > 290, so the slowest wheel is set to index 12, which is 310 s.
   */
  private void scrollWheel(int index, int type) {
    WheelView movedWheel;
    if (type == 1) {
      movedWheel = slowestPaceWheel;
    } else {
      movedWheel = fastestPaceWheel;
    }
    if (fastestPace > (slowestPace - 10)) {
      movedWheel.setSelection(index);
    }
  }

  private int parsePace(String item) {
    // Expects minutes and seconds split by an apostrophe, with a double-quote mark after the
    // seconds. A label of 5'30 with that mark gives 5 * 60 + 30 = 330 s, and a label without the
    // apostrophe throws when strings[1] is read.
    String[] strings = item.split("'");
    int num1 = Integer.parseInt(strings[0]);
    int num2 = Integer.parseInt(strings[1].replace("\"", ""));
    return (num1 * 60) + num2;
  }

  private String formatPaceRange(int fastest, int slowest) {
    // A zero at either end means the range is not set, so the row shows its title text instead of
    // a range.
    if (slowest == 0 || fastest == 0) {
      return getResources().getString(R.string.smart_coach_pace);
    }
    return net.tortara.runtopia.lib.common.util.CommonUtil.formatPaceMinSec(fastest)
        + "~"
        + net.tortara.runtopia.lib.common.util.CommonUtil.formatPaceMinSec(slowest);
  }

  private String formatCadence(int cad) {
    if (cad == 0) {
      return getResources().getString(R.string.Cadence);
    }
    return ">=" + cad;
  }

  private List<String> buildCadenceList() {
    List<String> list = new ArrayList<>();
    // Builds 21 values from 100 to 200 in steps of 5; a stored cadence of 170 gives cadenceIndex
    // (170 - 100) / 5 = 14.
    for (int i = 0; i < 21; i++) {
      int val = (i * 5) + 100;
      if (val == cadence) {
        cadenceIndex = i;
      }
      list.add(String.valueOf(val));
    }
    return list;
  }

  private List<String> buildPaceList(int mode) {
    List<String> list = new ArrayList<>();
    for (int i = 0; i < 43; i++) {
      int secs = (i * 10) + 180;
      String label;
      if (mode == 1) {
        // A fastest of 300 s matches at i = (300 - 180) / 10 = 12.
        if (fastestPace == secs) {
          fastestPaceIndex = i;
        }
        if (i == 42) {
          continue;
        }
        label = net.tortara.runtopia.lib.common.util.CommonUtil.formatPaceMinSec(secs);
      } else {
        // the slowest list skips the first entry, so its index is shifted by one
        if (slowestPace == secs) {
          // A slowest of 310 s matches at i = 13 and is stored as position 12.
          slowestPaceIndex = i - 1;
        }
        if (i == 0) {
          continue;
        }
        label = net.tortara.runtopia.lib.common.util.CommonUtil.formatPaceMinSec(secs);
      }
      list.add(label);
    }
    return list;
  }

  public static void start(Activity start) {
    Intent intent = new Intent(start, SmartCoachCustomActivity.class);
    start.startActivity(intent);
  }

  /**
   * Applies the shared colours, five visible rows and the data, then draws the title as extra text
   * using 10 dp and 62 dp converted to pixels.
   */
  private WheelView initWheel(List<String> wheelData, WheelView view, String title) {
    WheelView wheelView = view;
    WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
    style.backgroundColor = this.getResources().getColor(R.color.f2f2f4);
    style.holoBackgroundColor = this.getResources().getColor(R.color.white);
    style.selectedTextColor = this.getResources().getColor(R.color.c0c0f0f);
    style.textColor = this.getResources().getColor(R.color.A1A1B5);
    style.selectedTextSize = 22;
    style.borderColor = Color.WHITE;
    wheelView.setWheelAdapter(new ArrayWheelAdapter<>(this));
    wheelView.setWheelSize(5);
    wheelView.setStyle(style);
    wheelView.setWheelData(wheelData);
    wheelView.setVisibility(View.VISIBLE);
    wheelView.setExtraText(title, getResources().getColor(R.color.A1A1B5),
        net.tortara.runtopia.lib.common.util.CommonUtil.dpToPxRounded(this, 10.0F),
        net.tortara.runtopia.lib.common.util.CommonUtil.dpToPxRounded(this, 62.0F));
    return wheelView;
  }

  public Dialog showDialog(Context context, int mode) {
    if (settings != null && settings.length > 2) {
      fastestPace = settings[0];
      slowestPace = settings[1];
      cadence = settings[2];
    }

    dialog = new Dialog(context, R.style.dialog);
    View dialogView = createDialogView(context, mode);
    dialog.setContentView(dialogView);

    Window window = dialog.getWindow();
    // The dialog is anchored bottom-left and widened to the full screen width below, so it spans
    // the bottom edge. A touch outside or the back key cancels it without saving.
    window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
    window.setWindowAnimations(R.style.slide_dialog);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);

    WindowManager.LayoutParams params = window.getAttributes();
    params.width = net.tortara.runtopia.lib.common.util.CommonUtil.getScreenWidth(context);
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.x = 0;
    params.y = 0;
    window.setAttributes(params);
    return dialog;
  }
}
