/*
 * Hosts a fragment sequence for setting the athlete maximum and resting heart rates, starting with
 * AthleteMaxRateFragment. Fragments call back through OnCallBackListener. onData stores a value,
 * getMaxRate and getQuietRate read the values back, onNext slides in the next fragment and onBack
 * steps back. onComplete ends the sequence with result 3.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.activity.voice.athlete.AthleteMaxRateFragment;
import net.tortara.runtopia.app.accessory.smartWatch.activity.voice.athlete.OnCallBackListener;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class VoiceRateSettingAthleteActivity extends BaseCompatActivity implements OnCallBackListener {
    /**
     * Both rates stay 0 until onData sets them.
     */
    public int maxRate;
    public int quietRate;

    private void backFragment() {
        getSupportFragmentManager().popBackStack();
    }

    private void nextFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.replace(R.id.fragment_container, fragment);
        // Every fragment, the first included, goes on the back stack, so a count of 1 in onBack
        // means only the first step is showing.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public int getMaxRate() {
        return this.maxRate;
    }

    @Override
    public int getQuietRate() {
        return this.quietRate;
    }

    @Override
    public void onBack() {
        // Popping the last entry would leave the container empty, so at the first step, back
        // closes the activity instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            backFragment();
        } else {
            finish();
        }
    }

    @Override
    public void onComplete() {
        setResult(3);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_rate_setting_athlete);
        ButterKnife.bind(this);
        // Skipped on recreation, where the fragment manager restores the existing fragment; adding
        // it again would stack a duplicate.
        if (savedInstanceState == null) {
            nextFragment(new AthleteMaxRateFragment());
        }
    }

    @Override
    public void onData(int type, int sendInt) {
        // Type 1 carries the maximum rate and type 2 the resting rate; other types are ignored.
        if (type == 1) {
            this.maxRate = sendInt;
        } else if (type == 2) {
            this.quietRate = sendInt;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the back key
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        onBack();
        return true;
    }

    @Override
    public void onNext(Fragment fragment) {
        nextFragment(fragment);
    }
}
