/*
 * Shows the fixed heart-rate note layout; start opens it from any context with a plain intent that
 * carries no extras.
 */
package net.tortara.ui.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.ui.BaseCompatActivity;

public class HeartRateNoteActivity extends BaseCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heartrate_note);
        ButterKnife.bind(this);
    }
    public static void start(Context context){
        Intent intent = new Intent(context,HeartRateNoteActivity.class);
        context.startActivity(intent);
    }
}
