/*
 * A screen that shows a fixed explanatory layout under a toolbar. openActivity starts it from any
 * Context. onCreate sets the layout, binds the toolbar, then sets up the action bar with its
 * title.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

/**
 * Desc : 说明二级页面
 */
public class AboutHeartRateActivity extends BaseCompatActivity
{

    @Bind(R.id.common_toolbar)
    public Toolbar mCommonToolbar;

    public static void openActivity(Context context)
    {
        Intent intent = new Intent(context, AboutHeartRateActivity.class);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_about);
        // Must follow setContentView so the toolbar view exists to bind, and precede
        // initActionBar, which needs mCommonToolbar set.
        ButterKnife.bind(this);

        initActionBar(getResources().getString(R.string.about_activity_rate_title), mCommonToolbar);
    }
}
