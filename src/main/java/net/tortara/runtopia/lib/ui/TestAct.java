/*
 * Test screen that inflates its layout, binds three text views through ButterKnife and puts the
 * same short text in each.
 */
package net.tortara.runtopia.lib.ui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.CustomFontTextView;

public class TestAct extends BaseCompatActivity {
    @Bind(R.id.mVideoPlayCountTv)
    public TextView videoPlayCountTv;
    @Bind(R.id.mVideoPlayCount2Tv)
    public TextView videoPlayCount2Tv;


    @Bind(R.id.mVideoPlayCount3Tv)
    public CustomFontTextView videoPlayCount3Tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test);
        // Binding has to follow setContentView, since the views are looked up in the inflated
        // layout; the fields stay null until it runs.
        ButterKnife.bind(this);

        videoPlayCountTv.setText("30\"");
        videoPlayCount2Tv.setText("30\"");
        videoPlayCount3Tv.setText("30\"");
    }
}
