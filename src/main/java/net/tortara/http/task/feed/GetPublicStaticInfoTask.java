/*
 * Requests static info for several blasts at once, wrapping the id array in a JSONArray under
 * blast_ids; the address is fixed.
 */
package net.tortara.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.runtopia.lib.common.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class GetPublicStaticInfoTask extends BaseHttpTask {
	
	public GetPublicStaticInfoTask(int[] blast_ids) {
		 try {
			// Any JSONException here is only printed, and blast_ids is then absent from the
			// parameters.
			mParams.put("blast_ids", new JSONArray(blast_ids));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.GET_PUBLIC_STATIC_INFO;
	} 
}
