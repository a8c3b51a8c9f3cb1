/*
 * Builds a request for hot blasts, sending two separate sort keys, sort_key_pic and
 * sort_key_sports, to a fixed URL.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取热门Blast
 */
public class GetHotTask extends BaseHttpTask{

	public GetHotTask(long sortKeyPic, long sortKeySports) {
		try {
			// Both keys are always sent together; neither can be left out.
			mParams.put( "sort_key_pic", sortKeyPic);
			mParams.put( "sort_key_sports", sortKeySports);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.HOT;
	}
}
