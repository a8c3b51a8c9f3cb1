/*
 * Opens a static heart-rate note screen: startActivity launches it with an explicit intent and no
 * extras, and onCreate sets its layout, then runs ButterKnife binding on it.
 */
package net.tortara.runtopia.app.sports.analyze;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class HeartRateNoteActivity extends BaseCompatActivity {
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HeartRateNoteActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heartrate_note);
        ButterKnife.bind(this);
    }
}
