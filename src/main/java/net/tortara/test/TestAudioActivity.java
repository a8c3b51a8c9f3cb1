/*
 * Audio test screen with up to four slots. Each slot is filled by launching AudioSelectActivity
 * with the slot number as the request code; onActivityResult stores the returned SoundFactory and
 * shows its name in that slot's label. Play copies the radio choice into the global
 * MyApplication.debugFlag and passes the filled slots, in slot order, to TextToSpeechService in
 * one call. Clear empties all four slots. Views are injected by ButterKnife in onCreate, so no
 * bound field may be used before that bind call.
 */
package net.tortara.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.voice.TextToSpeechService;

public class TestAudioActivity extends BaseCompatActivity implements
        RadioGroup.OnCheckedChangeListener{

    /**
     * These fields are public because the binder assigns them directly from outside the class.
     */
    @Bind(R.id.select_one)
    public Button selectOne;
    @Bind(R.id.one_show)
    public TextView oneShow;
    @Bind(R.id.select_two)
    public Button selectTwo;
    @Bind(R.id.two_show)
    public TextView twoShow;
    @Bind(R.id.select_three)
    public Button selectThree;
    @Bind(R.id.three_show)
    public TextView threeShow;
    @Bind(R.id.select_four)
    public Button selectFour;
    @Bind(R.id.four_show)
    public TextView fourShow;
    @Bind(R.id.select_more)
    public Button selectMore;
    @Bind(R.id.more_show)
    public TextView moreShow;
    @Bind(R.id.check_rg)
    public RadioGroup rg;
    @Bind(R.id.check_new)
    public RadioButton checkNew;
    @Bind(R.id.check_old)
    public RadioButton checkOld;

    /**
     * Holds one selected sound per slot; null means the slot is empty, and empty slots are skipped
     * at play time.
     */
    public TextToSpeechService.SoundFactory soundFactory1;
    public TextToSpeechService.SoundFactory soundFactory2;
    public TextToSpeechService.SoundFactory soundFactory3;
    public TextToSpeechService.SoundFactory soundFactory4;
    /**
     * Reused across plays: it is cleared and refilled on each press of play.
     */
    public List<TextToSpeechService.SoundFactory> soundFactories = new ArrayList<>();

    public static void openActivity(Context context){
        context.startActivity(new Intent(context, TestAudioActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_test);
        // Must run after setContentView and before the radio buttons below are touched, because
        // until then those fields are null.
        ButterKnife.bind(this);

        // The initial radio state mirrors the global flag: true checks check_new, false checks
        // check_old.
        if (MyApplication.debugFlag) {
            checkNew.setChecked(true);
            checkOld.setChecked(false);
        } else {
            checkNew.setChecked(false);
            checkOld.setChecked(true);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, for example when the selector closes without a choice, leaves every slot
        // unchanged.
        if (data == null) {
            return;
        }
        // Both extras are cast without checks, so the selector must put a SoundFactory under
        // resultValue and a String under resultName.
        TextToSpeechService.SoundFactory soundFactory = (TextToSpeechService.SoundFactory) data.getSerializableExtra("resultValue");
        String audioName = (String) data.getSerializableExtra("resultName");
        // The request code is the slot number chosen in onClick; codes outside 1 to 4 are ignored.
        if (requestCode == 1) {
            Logger.debug("hero", "  TestAudioActivity  " + soundFactory + "  name  " +
                    audioName);
            soundFactory1 = soundFactory;
            oneShow.setText(audioName);
        } else if (requestCode == 2) {
            Logger.debug("hero", "  TestAudioActivity  " + soundFactory + "  name  " +
                    audioName);
            soundFactory2 = soundFactory;
            twoShow.setText(audioName);
        } else if (requestCode == 3) {
            soundFactory3 = soundFactory;
            threeShow.setText(audioName);
            Logger.debug("hero", "  TestAudioActivity  " + soundFactory + "  name  " +
                    audioName);
        } else if (requestCode == 4) {
            soundFactory4 = soundFactory;
            fourShow.setText(audioName);
            Logger.debug("hero", "  TestAudioActivity  " + soundFactory + "  name  " +
                    audioName);
        }

    }

    @OnClick({R.id.select_one, R.id.select_two, R.id.select_three, R.id.select_four
    , R.id.play_audio, R.id.clear_audio})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_one:
                // Each button passes its own slot number, which onActivityResult uses to decide
                // which slot receives the result.
                AudioSelectActivity.openActivityForResult(this, 1);
                break;
            case R.id.select_two:
                AudioSelectActivity.openActivityForResult(this, 2);
                break;
            case R.id.select_three:
                AudioSelectActivity.openActivityForResult(this, 3);
                break;
            case R.id.select_four:
                AudioSelectActivity.openActivityForResult(this, 4);
                break;
            case R.id.play_audio:
                playSelectedAudio();
                break;
            case R.id.clear_audio:
                clearSelections();
                break;
        }
    }

    /**
     * Clears both the stored sounds and their labels, so the screen and what gets played stay in
     * step.
     */
    private void clearSelections() {
        this.soundFactory1 = null;
        this.soundFactory2 = null;
        this.soundFactory3 = null;
        this.soundFactory4 = null;
        oneShow.setText("");
        twoShow.setText("");
        threeShow.setText("");
        fourShow.setText("");
    }

    private void playSelectedAudio() {
        // getCheckedRadioButtonId returns -1 when nothing is checked; in that case debugFlag keeps
        // its previous value.
        int checkId = rg.getCheckedRadioButtonId();
       // 播放 选中的 音频
        if (checkId == R.id.check_new) {
            // The choice is written to a static flag on MyApplication, so it persists after this
            // screen closes.
            MyApplication.debugFlag = true;
        } else if (checkId == R.id.check_old) {
            MyApplication.debugFlag = false;
        }

        soundFactories.clear();

        // Empty slots are skipped, so filling slots 1 and 3 queues two sounds, with slot 1 first.
        if (soundFactory1 != null) {
            soundFactories.add(soundFactory1);
        }
        if (soundFactory2 != null) {
            soundFactories.add(soundFactory2);
        }
        if (soundFactory3 != null) {
            soundFactories.add(soundFactory3);
        }
        if (soundFactory4 != null) {
            soundFactories.add(soundFactory4);
        }

        // With no slot filled, only a toast is shown and the service is not called.
        if (soundFactories.size() > 0 ) {
            TextToSpeechService.getService().playOrQueue(soundFactories);
        } else {
            ToastUtils.showToastText(this, "  请先选择至少一个音频 哟");
        }
    }


}
