/*
 * Shows the progress of an update carried out by SoftwareUpdateService while this screen is bound
 * to it. When the connection comes up, the service's notification is hidden and a callback is
 * registered that moves the progress bar and percent text and closes the screen on completion. The
 * background button hands progress back to the notification before closing, and cancel stops the
 * update and hides the notification. onDestroy unregisters the callback and unbinds.
 */
package net.tortara.runtopia.lib.ui;

import android.app.Activity;
import android.content.ComponentName;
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
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.service.ISoftwareUpdateService;
import net.tortara.runtopia.lib.service.ISoftwareUpdateServiceCallBack;
import net.tortara.runtopia.lib.service.SoftwareUpdateService;

public class SoftwareUpdateActivity extends Activity implements View.OnClickListener {
	public Button backgroundRunButton;
	public Button cancelButton;
	/**
	 * Set from the result of bindService; onDestroy unbinds only when it is true.
	 */
	public boolean serviceBound = false;
	public ProgressBar progressBar;
	public TextView percentText;
	public ISoftwareUpdateService updateService;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.softwareupdate_btn_backgroundrun:
			if (updateService != null) {
				updateService.ShowNotification();
			}
			this.finish();
			break;
		case R.id.softwareupdate_btn_cancel:
			Logger.debug("更新", "Cancel ==" + updateService+" ");
			//通知Service 进行关闭
			if (updateService != null) {
				updateService.CancelUpdate();
                updateService.HideNoitfication();
			}
			Logger.debug("更新", "finish ==" + updateService+" ");
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		this.setContentView(R.layout.softwareupdate);
		// 自定义标题栏
		this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);

		// 链接此Activity上
		Intent updateService = new Intent(SoftwareUpdateActivity.this, SoftwareUpdateService.class);

		// Bound through the application context, so onDestroy has to unbind through that same
		// context.
		serviceBound = getApplicationContext().bindService(updateService, serviceConnection, BIND_AUTO_CREATE);

		progressBar = (ProgressBar) this.findViewById(R.id.softwareupdate_ProgressBar);
		percentText = (TextView) this.findViewById(R.id.softwareupdate_txt_percent);
		backgroundRunButton = (Button) this.findViewById(R.id.softwareupdate_btn_backgroundrun);

		cancelButton = (Button) this.findViewById(R.id.softwareupdate_btn_cancel);
		backgroundRunButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (serviceBound) {
			if (updateService != null) {
				// Unregistered before unbinding so the service stops calling back into this
				// activity's views once it is gone.
				updateService.UnRegisterCallBack(updateCallBack);
			}
			getApplicationContext().unbindService(serviceConnection);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceBound = true;
			// Cast directly, so the binder the service hands back must itself implement
			// ISoftwareUpdateService.
			updateService = (ISoftwareUpdateService) service;
			if(updateService != null){
				updateService.HideNoitfication();
			}
			updateService.RegisterCallBack(updateCallBack);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			updateService.UnRegisterCallBack(updateCallBack);
		}
	};

	public ISoftwareUpdateServiceCallBack updateCallBack = new ISoftwareUpdateServiceCallBack() {
		@Override
		public void preparationUI() {
			progressBar.setProgress(0);

		}

		@Override
		public void updateProgressUI(int percent) {
			// A percent of 42 shows "42%" and sets the bar to 42 of its maximum.
			percentText.setText(String.valueOf(percent) + "%");
			progressBar.setProgress(percent);

		}

		@Override
		public void completedUI() {
			Logger.debug("更新","更新操作");
			SoftwareUpdateActivity.this.finish();
		}
	};

}
