/*
 * Fetches a pendant by formatting its id, as a decimal string, into the GET_PENDANT pattern; this
 * class sets no parameters.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class GetPendantTask extends BaseHttpTask {
	private int pendantId;
	/**
	 * Without an argument the id is 0, so the value formatted into the pattern is "0".
	 */
	public GetPendantTask( ) {
		this.pendantId = 0;
	}

	public GetPendantTask( int pendantId) {
		this.pendantId = pendantId;
	}

	@Override
	protected String getUrl() {
		return String.format(ServerUrl.GET_PENDANT, String.valueOf(pendantId));
	}
}
