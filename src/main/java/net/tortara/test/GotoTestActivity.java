/*
 * Debug screen of six buttons whose clicks reach onBindClick through the generated ButterKnife
 * ViewBinder. Five of the buttons post a UserEvent with a fixed numeric code on the default
 * EventBus, and its subscribers decide how to react. The sixth builds an Intent from an app URL
 * and starts it when one is returned. Two private helpers queue fixed lists of sound entries on
 * the TextToSpeechService singleton.
 */
package net.tortara.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.voice.TextToSpeechService;

import org.greenrobot.eventbus.EventBus;

public class GotoTestActivity extends BaseCompatActivity {

    /**
     * These fields must stay non-private because the generated binder assigns them directly.
     */
    @Bind(R.id.goto_sport_data)
    public Button sportData;
    @Bind(R.id.goto_medal)
    public Button medal;
    @Bind(R.id.goto_my_level)
    public Button myLevel;
    @Bind(R.id.goto_pb)
    public Button myPb;


    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, GotoTestActivity.class));
    }

    /**
     * The id list must match the cases below. An id listed here but missing from the switch would
     * be bound but do nothing.
     */
    @OnClick({R.id.goto_sport_data, R.id.goto_medal, R.id.goto_my_level, R.id.goto_pb, R.id.test_aac, R.id.test_aac1})
    public void onBindClick(View view) {
        switch (view.getId()) {
            case R.id.goto_sport_data:
                EventBus.getDefault().post(new UserEvent(109));
                break;
            case R.id.goto_medal:
                EventBus.getDefault().post(new UserEvent(111));
                break;
            case R.id.goto_my_level:
                EventBus.getDefault().post(new UserEvent(112));
                break;
            case R.id.goto_pb:
                EventBus.getDefault().post(new UserEvent(110));
                break;
            case R.id.test_aac:
                EventBus.getDefault().post(new UserEvent(4003));
                break;
            case R.id.test_aac1:
                Intent intent = CommonUtil.buildIntentFromUrl(this, "runtopia://go_setting", "", "");
                // startActivity runs only with a non-null Intent. A null result from
                // buildIntentFromUrl means no navigation happens.
                if(intent!=null){
                    startActivity(intent);
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goto_test);
        // Must follow setContentView, because binding looks up the ids in the inflated layout.
        ButterKnife.bind(this);
    }

    private void playPraiseSounds() {
        List<TextToSpeechService.SoundFactory> agent = new ArrayList<>();
        agent.add(TextToSpeechService.SoundFactory.GOOD_JOB);
        agent.add(TextToSpeechService.SoundFactory.PERFECT);
        agent.add(TextToSpeechService.SoundFactory.GOOD_RESULT);
        // The entries are passed in insertion order, and playOrQueue decides whether they play now
        // or wait.
        TextToSpeechService.getService().playOrQueue(agent);
    }

    private void playStatusSounds() {
        List<TextToSpeechService.SoundFactory> status = new ArrayList<>();
        status.add(TextToSpeechService.SoundFactory.get_coins_new);
        status.add(TextToSpeechService.SoundFactory.effective_running_state_new);
        TextToSpeechService.getService().playOrQueue(status);
    }
}
