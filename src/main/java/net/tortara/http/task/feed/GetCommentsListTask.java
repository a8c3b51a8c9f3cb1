/*
 * Requests a page of comments for one blast from the fixed GET_COMMENTS_LIST address, with
 * blast_id, pagesize and pagenum in the parameters. The two-argument constructor fixes pagesize at
 * 20 and the three-argument one takes it from the caller. setPageNum rewrites only pagenum, so one
 * instance can be sent again for another page.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetCommentsListTask extends BaseHttpTask {
	private int blastId;
	public GetCommentsListTask( int blastId, int pageNum) {
		this.blastId = blastId;
		try {
			mParams.put("blast_id", blastId);
			mParams.put("pagesize", 20);
			mParams.put("pagenum", pageNum);
		} catch (JSONException e) {
			// A failed put is only printed; the object is still created without the remaining
			// keys.
			e.printStackTrace();
		}
	}

	public GetCommentsListTask(int blastId,int pageNum, int pageSize) {
		this.blastId = blastId;
		try {
			mParams.put("blast_id", blastId);
			mParams.put("pagesize", pageSize);
			mParams.put("pagenum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void setPageNum(int pageNum) {
		try {
			mParams.put("pagenum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_COMMENTS_LIST;
	}
}
