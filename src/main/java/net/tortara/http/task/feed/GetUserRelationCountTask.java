/*
 * Requests relation counts for one user, sending people_id to the fixed GET_USER_RELATION_COUNT
 * address rather than putting the id in the address.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetUserRelationCountTask extends BaseHttpTask {
	
	public GetUserRelationCountTask( int people_id) {
		
		try {
			mParams.put("people_id", people_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_USER_RELATION_COUNT;
	} 
}
