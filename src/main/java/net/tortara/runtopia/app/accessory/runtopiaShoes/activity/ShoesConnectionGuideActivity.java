/*
 * Shows a guide screen with a connect button and carries a "back" destination through it.
 * startActivity stores the class name of the screen to return to as an extra. onCreate reads that
 * name back, and a tap on the connect button passes it on to ElmetraShoeActivity unchanged.
 */
package net.tortara.runtopia.app.accessory.runtopiaShoes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class ShoesConnectionGuideActivity extends BaseCompatActivity {
    public static final String  BACK_ACT="BACK_ACT";
    /**
     * backCls must be non-null because its name is taken here; only the class name string travels
     * in the intent, not the Class object.
     */
    public static void startActivity(Context context,Class<?> backCls){
        Intent intent=new Intent();
        intent.setClass(context,ShoesConnectionGuideActivity.class);
        // Uses the literal key, which matches BACK_ACT, so onCreate finds the value under the
        // constant.
        intent.putExtra("BACK_ACT",backCls.getName());
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; the lambda below captures this local, so the name stays
        // fixed for the life of the screen.
        String backAct = getIntent().getExtras().getString(BACK_ACT);
        setContentView(R.layout.activity_shoes_con_guide);
        Toolbar toolbar = (Toolbar) findViewById(R.id.include);
        initTransparentActionBar(getResources().getString(R.string.connect_shoes), R.color.white, R.color.c2b2c33, toolbar);
        ((TextView) findViewById(R.id.tv_connect)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ElmetraShoeActivity.startActivity(ShoesConnectionGuideActivity.this,backAct);
            }
        });
    }
}
