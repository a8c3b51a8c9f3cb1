/*
 * Asks whether a phone number is registered, sending the area code and the number to the
 * IS_PHONE_REGISTERED URL.
 */
package net.tortara.runtopia.lib.http.task.user;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class GetIsPhoneRegistedTask extends BaseHttpTask {

	public GetIsPhoneRegistedTask(int areaCode, String phone) {
		try {
			// The area code goes as text, so 86 is sent as "86" and not as a number.
			mParams.put("area_code", areaCode + "");
			mParams.put("phone", phone);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.IS_PHONE_REGISTERED;
	}
}
