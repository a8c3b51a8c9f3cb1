/*
 * Shows a static heart-rate zone tips screen whose layout is set 50 ms after onCreate through a
 * posted Runnable, so the window has no content until then. Close finishes the activity.
 */
package net.tortara.runtopia.app.sports.analyze;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class HeartRateZoneTips extends BaseCompatActivity{
    public static void initDelayed(final HeartRateZoneTips heartRateZoneTips){
        heartRateZoneTips.init();
    };
    public Handler handler=new Handler();
    private void init(){
        // The light-status-bar flag asks for dark status-bar icons, and it is set before the
        // layout is attached.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        setContentView(R.layout.activity_heartrate_tips);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HeartRateZoneTips.class);
        context.startActivity(intent);
    }

    public void Close(View v){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initDelayed(HeartRateZoneTips.this);
            }
        },50L);
    }
}
