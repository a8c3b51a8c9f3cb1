/*
 * Requests a page of praises for one blast from a fixed address, with blast_id, pagesize and
 * pagenum. The int constructor fixes pagesize at 20, and the long constructor takes the size from
 * the caller. setPageNum changes only pagenum.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetOnlyPraiseListTask extends BaseHttpTask {
	/**
	 * The field is a long so both constructors can store their id; the int form is widened.
	 */
	private long blastId;
	public GetOnlyPraiseListTask(int blastId, int pageNum) {
		this.blastId = blastId;
		try {
			// This constructor sends the int, so a blast id beyond int range needs the
			// three-argument form.
			mParams.put("blast_id", blastId);
			mParams.put("pagesize", 20);
			mParams.put("pagenum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public GetOnlyPraiseListTask(long blastId, int pageNum, int pageSize) {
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
		return ServerUrl.GET_ONLY_PRAISE_LIST;
	}
}
