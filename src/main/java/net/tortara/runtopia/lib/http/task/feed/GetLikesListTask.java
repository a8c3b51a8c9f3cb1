/*
 * Builds a paged request for a likes list, ten per page. setPageNum moves the same task to another
 * page.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取点赞列表
 */
public class GetLikesListTask extends BaseHttpTask{

	public GetLikesListTask(int pageNum) {
		try {
			mParams.put( "page_size", 10);
			mParams.put( "page_num", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
        return ServerUrl.LIKES_LIST;
	}

	/**
	 * Only page_num is replaced; page_size stays at 10.
	 */
	public void setPageNum(int pageNum){
		try {
			mParams.put("page_num",pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
