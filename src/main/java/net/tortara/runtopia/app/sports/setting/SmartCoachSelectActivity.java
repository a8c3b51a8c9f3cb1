/*
 * Lists the preset smart coach options plus a custom entry and marks the one that
 * SportsSettingHelper reports as selected. onCreate sets up the helper and binds the views.
 * buildOptions then inflates one row per preset into the container and draws the check mark.
 * Tapping a preset stores its position in the helper and redraws the mark from the helper's value.
 * The custom row opens SmartCoachCustomActivity, and onResume re-reads the helper's selection each
 * time the screen returns.
 */
package net.tortara.runtopia.app.sports.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class SmartCoachSelectActivity extends BaseCompatActivity {
  @Bind(R.id.rl_smart_coach_options) public LinearLayout smartCoachOptions;
  @Bind(R.id.rl_smart_speech_custom) public RelativeLayout smartSpeechCustom;
  @Bind(R.id.common_toolbar) public Toolbar commonToolbar;

  public SportsSettingHelper settingHelper;
  public List<SportsSettingHelper.OptionItem> options;
  public List<RelativeLayout> optionLayouts;
  /**
   * Position whose check mark is shown. It stays -1 until the first refresh, so that refresh has
   * no earlier icon to hide.
   */
  public int selectedIndex = -1;

  private void buildOptions() {
    optionLayouts = new ArrayList<>();
    View.OnClickListener optClick = new View.OnClickListener() {
      @Override public void onClick(View v) {
        handleOptionClick(v);
      }
    };

    options = SportsSettingHelper.getInstance().getOptionItems();
    for (int i = 0; i < options.size(); i++) {
      SportsSettingHelper.OptionItem item = options.get(i);
      // Inflated against the container with attach set to false, so the row gets layout params
      // suited to the container, which are then passed to addView.
      RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.smart_coach_option, smartCoachOptions, false);
      layout.setOnClickListener(optClick);
      ViewGroup.LayoutParams params = layout.getLayoutParams();
      smartCoachOptions.addView(layout, params);
      ((TextView) layout.findViewById(R.id.tv_item_name)).setText(item.label);
      ((TextView) layout.findViewById(R.id.tv_item_des)).setText(formatOptionDesc(item));
      optionLayouts.add(layout);
    }
    refreshSelection();
  }

  private String formatOptionDesc(SportsSettingHelper.OptionItem item) {
    String maxStr = CommonUtil.formatPaceMinSec(item.maxPace);
    String minStr = CommonUtil.formatPaceMinSec(item.minPace);
    // The range reads maxPace then minPace as a half-open interval; it fills the description's
    // first placeholder and the cue interval fills the second.
    String range = "[" + maxStr + ", " + minStr + ")";
    return getResources().getString(R.string.smart_coach_des, range, String.valueOf(item.cueInterval));
  }

  private void refreshSelection() {
    int newIndex = settingHelper.getSelectedIndex();
    // Only the two icons involved change, the old one hidden and the new one shown; nothing
    // happens when the helper's index is unchanged.
    if (selectedIndex != newIndex) {
      if (selectedIndex != -1) {
        setSelectIconVisibility(selectedIndex, View.GONE);
      }
      selectedIndex = newIndex;
      setSelectIconVisibility(selectedIndex, View.VISIBLE);
    }
  }

  // indices past the preset options refer to the custom entry
  private void setSelectIconVisibility(int index, int visibility) {
    // Indices past the last preset light the custom row: with three presets, index 3 uses the
    // custom row's icon.
    if (index > options.size() - 1) {
      smartSpeechCustom.findViewById(R.id.iv_item_select).setVisibility(visibility);
    } else {
      optionLayouts.get(index).findViewById(R.id.iv_item_select).setVisibility(visibility);
    }
  }

  private void handleOptionClick(View v) {
    for (int i = 0; i < optionLayouts.size(); i++) {
      View layout = optionLayouts.get(i);
      // Matches the clicked view by identity to find its preset position; the mark is then redrawn
      // from what the helper reports.
      if (v == layout) {
        settingHelper.selectOption(i);
      }
    }
    refreshSelection();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The helper is set up before buildOptions, whose refreshSelection reads the selected index
    // from it.
    settingHelper = SportsSettingHelper.getInstance().init(this);
    setContentView(R.layout.activity_smart_coach_select);
    ButterKnife.bind(this);
    initTransparentActionBar(getString(R.string.smart_coach), R.color.white, R.color.c2b2c33, commonToolbar);
    buildOptions();
  }

  @Override public void onResume() {
    super.onResume();
    refreshSelection();
  }

  public static void start(Activity start) {
    Intent intent = new Intent(start, SmartCoachSelectActivity.class);
    start.startActivity(intent);
  }

  @OnClick(R.id.rl_smart_speech_custom) public void openCustomSettings() {
    SmartCoachCustomActivity.start(this);
  }
}
