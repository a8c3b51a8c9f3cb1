/*
 * Activity that only inflates activity_feed_back_problem as its content view and adds no behavior
 * of its own.
 */
package net.tortara.runtopia.app.me.history;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.tortara.R;

/**
 * 意见反馈主页
 */
public class FeedBackProblemActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_problem);
	}
}
