/*
 * Shows update progress by binding, through the application context, to SoftwareUpdateService and
 * registering updateCallBack, which moves the bar and percent text and closes the screen on
 * completion. On connect the service's notification is hidden. The background button shows it
 * again and leaves, and cancel stops the update and hides it. onDestroy unregisters the callback
 * and unbinds.
 */
package net.tortara.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.service.ISoftwareUpdateService;
import net.tortara.service.ISoftwareUpdateServiceCallBack;
import net.tortara.service.SoftwareUpdateService;
import net.tortara.util.Logger;

public class SoftwareUpdateActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Null until onServiceConnected, which is why every click path checks it first.
	 */
	private ISoftwareUpdateService updateService;
	private ProgressBar progressBar;
	private TextView percentText;
	private Button backgroundButton;
	private Button cancelButton;

	private boolean serviceBound = false;
	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Uses the last connected service reference to drop the callback.
			updateService.UnRegisterCallBack(updateCallBack);

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceBound = true;
			// The cast requires the service's binder to implement ISoftwareUpdateService, which
			// only works when the service runs in this process.
			updateService = (ISoftwareUpdateService) service;
			if (updateService != null) {
				updateService.HideNoitfication();
			}
			updateService.RegisterCallBack(updateCallBack);
		}
	};

	private ISoftwareUpdateServiceCallBack updateCallBack = new ISoftwareUpdateServiceCallBack() {

		@Override
		public void updateProgressUI(int progress) {
			// A progress of 42 shows as "42%" and sets the bar to 42.
			percentText.setText(String.valueOf(progress) + "%");
			progressBar.setProgress(progress);
		}

		@Override
		public void preparationUI() {
			progressBar.setProgress(0);
		}

		@Override
		public void completedUI() {
			Logger.log("更新", "更新操作");
			// Completion closes the screen, and onDestroy then unbinds.
			finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.softwareupdate);

		this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_launcher);

		Intent intent = new Intent(SoftwareUpdateActivity.this,
				SoftwareUpdateService.class);
		// Bound through the application context, so the unbind in onDestroy must use that same
		// context, as it does.
		serviceBound = getApplicationContext().bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);

		progressBar = (ProgressBar) findViewById(R.id.softwareupdate_ProgressBar);
		percentText = (TextView) findViewById(R.id.softwareupdate_txt_percent);
		backgroundButton = (Button) findViewById(R.id.softwareupdate_btn_backgroundrun);
		cancelButton = (Button) findViewById(R.id.softwareupdate_btn_cancel);

		backgroundButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// serviceBound becomes true once the bind request succeeds, so a pending connection is released too.
		if (serviceBound) {
			if (updateService != null) {
				updateService.UnRegisterCallBack(updateCallBack);
			}
			getApplicationContext().unbindService(serviceConnection);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.softwareupdate_btn_backgroundrun:
			if (updateService != null) {
				updateService.ShowNotification();
			}
			finish();
			break;
		case R.id.softwareupdate_btn_cancel:
			Logger.log("更新", "Cancel ==" + updateService + " ");
			if (updateService != null) {
				updateService.CancelUpdate();
				updateService.HideNoitfication();
			}
			Logger.log("更新", "finish ==" + updateService + " ");
			finish();
			break;
		}
	}
}
