/*
 * Test screen that puts a custom action bar, titled with the app name, into the layout's toolbar;
 * the bar's left image closes the activity.
 */
package net.tortara.ui.me;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.view.CommonActionCompatBar;

public class TestActionBarActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_action_bar);
        initActionBar(getString(R.string.app_name));
    }

    /**
     * Builds the custom bar first. Only if the activity has no support action bar yet is the bar
     * added to the toolbar and that toolbar made the support action bar. The built-in up arrow is
     * turned off, so the bar's own left image is the only back control. If an action bar already
     * exists, the custom bar is created but never attached.
     */
    protected void initActionBar(String title) {
        Toolbar mCommonToolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        Logger.info("base", "init title");
        CommonActionCompatBar mcActionBar = new CommonActionCompatBar(this);
        mcActionBar.setActionBarTitle(title);
        mcActionBar.showLeftImageWithListener(R.drawable.btn_my_setting_return_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (null == getSupportActionBar()) {
            Logger.info("base", "mcActionBar =" + mcActionBar);
            mCommonToolbar.addView(mcActionBar);
            setSupportActionBar(mCommonToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

    }
}
