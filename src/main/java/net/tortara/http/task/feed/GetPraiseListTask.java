/*
 * Requests a page of praises for one blast from the fixed GET_PRAISE_LIST address, sending
 * blast_id and pagenum. The pagesize is fixed at 5, smaller than the default 20 in
 * GetOnlyPraiseListTask.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetPraiseListTask extends BaseHttpTask {
	private int blastId;
	public GetPraiseListTask(int blastId, int pageNum) {
		this.blastId = blastId;
		try {
			mParams.put("blast_id", blastId);
			mParams.put("pagesize", 5);
			mParams.put("pagenum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_PRAISE_LIST;
	}
}
