/*
 * Shows a description page with a close button. onCreate sets the layout, binds the toolbar, gives
 * it an empty title, puts a close icon on the left that finishes the activity, and sends a
 * tracking action each time the page is created.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class VoiceDesActivity extends BaseCompatActivity {
    @Bind(R.id.common_toolbar)
    public Toolbar mCommonToolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_des);
        ButterKnife.bind(this);
        // Reads mCommonToolBar, so ButterKnife.bind must run before this line.
        initActionBar("", mCommonToolBar);
        setLeftBtn(R.drawable.ic_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Runs on every onCreate, so the action is sent again whenever the activity is recreated.
        trackAction("watchS1基础统计", "智能语音指导说明页展示");
    }

    public static void openActivity(Context activity) {
        Intent intent = new Intent(activity, VoiceDesActivity.class);
        activity.startActivity(intent);
    }

}
