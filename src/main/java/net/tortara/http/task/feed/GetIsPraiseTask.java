/*
 * Asks whether a person praised a blast, sending people_id and blast_id to the fixed GET_IS_PRAISE
 * address; the ids are not placed in the address.
 */
package net.tortara.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetIsPraiseTask extends BaseHttpTask {

	public GetIsPraiseTask(int people_id, int blast_id) {

		try {
			mParams.put("people_id", people_id);
			mParams.put("blast_id", blast_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.GET_IS_PRAISE;
	}
}
