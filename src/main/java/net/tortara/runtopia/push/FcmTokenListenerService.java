/*
 * Reacts to a refreshed Firebase instance token by passing the upload to FcmTokenManager, then
 * starts the IM service only when user info is present.
 */
package net.tortara.runtopia.push;

import com.google.firebase.iid.FirebaseInstanceIdService;

import net.tortara.runtopia.lib.im.service.ImService;
import net.tortara.runtopia.lib.ui.MyApplication;

public class FcmTokenListenerService extends FirebaseInstanceIdService
{
	@Override
	public void onTokenRefresh()
	{
		FcmTokenManager.getInstance().uploadToken(this);
		startImService();
	}

	private void startImService() {
		if(MyApplication.getUserInfo() != null){
			ImService.startImService(this);
		}
	}

}
