/*
 * Activity with no behaviour of its own beyond what BaseCompatActivity sets up in onCreate.
 */
package net.tortara.test;

import android.os.Bundle;

import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class TestScoreActivity extends BaseCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
