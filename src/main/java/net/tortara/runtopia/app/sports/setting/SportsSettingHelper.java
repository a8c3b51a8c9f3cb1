/*
 * Holds the running presets and the current speech-cue setting as a single process-wide instance.
 * init keeps the first context, builds five presets, then reads the saved four-int array and works
 * out which preset it matches. The array holds min pace, max pace and cue interval, then a mode
 * flag: 1 marks a preset and 2 a custom value. selectOption and setCustomSpeech write the array
 * back through SharePreUtil. release clears the fields, so init must run again before any option
 * is selected.
 */
package net.tortara.runtopia.app.sports.setting;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.SharePreUtil;

public class SportsSettingHelper {
	
	public Context context;
	
	public List<OptionItem> optionItems;
	
	/**
	 * -1 means nothing is chosen yet, and an index at or past the preset count stands for a custom
	 * setting.
	 */
	public int selectedIndex = -1;
	
	public int[] speechCustom;

	/**
	 * Set selected system option's index.
	 */
	private void restoreSelection() {
		speechCustom = SharePreUtil.getInstance(context).getSpeechCustom();
		// A missing or short array is replaced by zeros before selectOption writes into it, so the
		// first run saves preset 0 as {420, 480, 180, 1}.
		if (speechCustom == null || speechCustom.length < 4) {
			speechCustom = new int[4];
			selectOption(0);
		} else if (speechCustom[3] == 1) {
			for (int i = 0; i < optionItems.size(); i++) {
				OptionItem item = optionItems.get(i);
				// A preset matches only when all three values agree, so a stored {360, 420, 175,
				// 1} gives index 1; with no match the code falls back to preset 0 and saves it.
				if (item.minPace == speechCustom[0] && item.maxPace == speechCustom[1] && item.cueInterval == speechCustom[2]) {
					selectedIndex = i;
					break;
				}
			}
			if (selectedIndex == -1) {
				selectedIndex = 0;
				selectOption(selectedIndex);
			}
		} else if (speechCustom[3] == 2) {
			// Custom mode points one past the last preset, and getOptionLabel maps that index to
			// the custom label.
			selectedIndex = optionItems.size();
		}
	}
	
	private void initOptionItems() {
		optionItems = new ArrayList<>();
		// The list order is the index kept in selectedIndex and shown by getOptionLabel, so
		// reordering these blocks changes which preset a saved index means.
		OptionItem normal = new OptionItem();
		normal.minPace = 420;
		normal.maxPace = 480;
		normal.cueInterval = 180;
		normal.label = context.getResources().getString(R.string.smart_coach_slow);
		optionItems.add(normal);
		
		OptionItem lessHard = new OptionItem();
		lessHard.minPace = 360;
		lessHard.maxPace = 420;
		lessHard.cueInterval = 175;
		lessHard.label = context.getResources().getString(R.string.smart_coach_medium);
		optionItems.add(lessHard);		
		
		OptionItem hard = new OptionItem();
		hard.minPace = 300;
		hard.maxPace = 360;
		hard.cueInterval = 170;
		hard.label = context.getResources().getString(R.string.smart_coach_speed);
		optionItems.add(hard);

		OptionItem blast = new OptionItem();
		blast.minPace = 240;
		blast.maxPace = 300;
		blast.cueInterval = 180;
		blast.label = context.getResources().getString(R.string.smart_coach_quickness);
		optionItems.add(blast);
		
		OptionItem blast2 = new OptionItem();
		blast2.minPace = 210;
		blast2.maxPace = 240;
		blast2.cueInterval = 175;
		blast2.label = context.getResources().getString(R.string.smart_coach_sprint);
		optionItems.add(blast2);
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void selectOption(int index) {
		// Out-of-range indexes are ignored, and speechCustom must already exist, as init makes
		// sure; index 2, for example, saves {300, 360, 170, 1}.
		if (index > optionItems.size() - 1 || index < 0) {
			return;
		}
		OptionItem item = optionItems.get(index);
		speechCustom[0] = item.minPace;
		speechCustom[1] = item.maxPace;
		speechCustom[2] = item.cueInterval;
		speechCustom[3] = 1;
		selectedIndex = index;
		saveSpeechCustom();
	}
	
	public void setCustomSpeech(int[] speechCustom) {
		if (speechCustom == null || speechCustom.length == 0) {
			return;
		}
		this.speechCustom = speechCustom;
		saveSpeechCustom();
		// Any index past the presets reads as custom in getOptionLabel.
		selectedIndex = optionItems.size() + 1;
	}
	
	private void saveSpeechCustom() {
		SharePreUtil.getInstance(context).setSpeechCustom(speechCustom);
	}
	
	public static class OptionItem {
		public int minPace;
		public int maxPace;
		public int cueInterval;
		public String label;
	}

	private static class SingletonHolder {
        /**
         * The holder class creates the instance when getInstance first touches it, through JVM
         * class initialization.
         */
        public static SportsSettingHelper instance = new SportsSettingHelper();

        public SingletonHolder() {}
        
        public static SportsSettingHelper getInstance() {
            return instance;
        }
    }
	
	public static SportsSettingHelper getInstance() {
		return SingletonHolder.getInstance();
	}
	
	public SportsSettingHelper init(Context context) {
		// Only the first context is kept, but each call still rebuilds the presets and reads the
		// saved setting again.
		if (this.context == null) {
			this.context = context;
		}
		initOptionItems();
		restoreSelection();
		return this;
	}
	
	public Context getContext() {
		return context;
	}

	public int[] getSpeechCustom2() {
		return speechCustom;
	}

	public List<OptionItem> getOptionItems() {
		// Rebuilds the presets after release, but the labels need a non-null context.
		if (optionItems == null) {
			initOptionItems();
		}
		return optionItems;
	}
	
	public String getOptionLabel(int selectedIndex) {
		if (optionItems == null) {
			return null;
		}
		// With five presets, both index 5 and index 6 return the custom label.
		if (selectedIndex > optionItems.size() - 1) {
			return context.getResources().getString(R.string.smart_coach_custom);
		} else {
			return optionItems.get(selectedIndex).label;
		}
	}
	
	public void release() {
		context = null;
		speechCustom = null;
		optionItems = null;
	}
}
