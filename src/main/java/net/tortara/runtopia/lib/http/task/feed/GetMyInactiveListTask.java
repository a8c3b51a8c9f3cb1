/*
 * Builds a paged request for a user's inactive list, 20 per page, choosing the URL from a type
 * code. people_id is sent only when peopleId differs from the logged-in user's id. Calling setType
 * after construction changes the URL that getUrl returns.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.json.JSONException;

public class GetMyInactiveListTask extends BaseHttpTask{

    public GetMyInactiveListTask( int type, int pageNum, long peopleId ) {
        // Java runs the field initializer type = 0 before this body, despite its later position in
        // the file, so the value passed here is the one kept.
        this.type = type;
        try {
            mParams.put( "page_size", 20 );
            mParams.put( "page_num", pageNum );
            // 查看他人时才带上people_id
            if (peopleId != MyApplication.getUserInfo().getUser_id()) {
                mParams.put("people_id", peopleId);
            }
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }


    public int type = 0;

    public static final int TYPE_INACTIVE_315 = 315;
    public static final int TYPE_INACTIVE_349 = 349;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public String getUrl() {
        // Type 315 picks MY_INACTIVE_LIST_315. Type 349 and every other value pick
        // MY_INACTIVE_LIST.
        switch(type) {
            case TYPE_INACTIVE_315:
                return ServerUrl.MY_INACTIVE_LIST_315;
            case TYPE_INACTIVE_349:
                return ServerUrl.MY_INACTIVE_LIST;
            default:
                return ServerUrl.MY_INACTIVE_LIST;
        }
    }
}
