/*
 * Fetches a project's moment feed through one shared instance and hands the outcome to a single
 * registered listener. requestMoments stores the listener, checks connectivity, then issues a GET
 * whose success, network-error and data-error branches each forward to that listener. pageNo lives
 * on the instance and is reset or advanced by these calls.
 */
package net.tortara.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.feed.GetMomentInfoTask;
import net.tortara.modle.FeedDetail;

/**
 * 获取动态
 */
public class MomentManager {
    private static MomentManager instance = null;

    private MomentManager() {
    }

    /**
     * Creates the instance on the first call, and checks again inside the class lock so that two
     * threads passing the first check together still build only one.
     */
    public static MomentManager getInstance() {
        if (instance == null) {
            synchronized (MomentManager.class) {
                if (instance == null) {
                    instance = new MomentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Page counter shared by every caller of the singleton. It is set back to 1 on a non-refresh
     * request and incremented after every successful response.
     */
    public int pageNo = 1;

    public void requestMoments(final Context context, final boolean refresh, int projectID, OnMomentListCallBack callBack) {
        // The listener is replaced on each call, so a response to an earlier request reaches
        // whichever listener was registered last.
        momentListCallBack = callBack;
        if (NetUtil.isNetworkConnected(context)) {
            if (!refresh) pageNo = 1;
            new GetMomentInfoTask(projectID).doJsonArrRequest(Request.Method.GET, context, FeedDetail.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T ret, String strFinal) {
                    List<FeedDetail> feedDetailList = (List<FeedDetail>) ret;
                    // Only the first page of a non-refresh load is passed to cacheMoments. pageNo
                    // is still 1 here because the increment comes after this check.
                    if (!refresh && pageNo == 1) {
                        cacheMoments(feedDetailList);
                    }
                    pageNo++;
                    if (momentListCallBack != null)
                        momentListCallBack.onMomentSuccess(refresh, feedDetailList);
                }

                @Override
                public void onError(VolleyError error) {
                    if (momentListCallBack != null)
                        momentListCallBack.onMomentFailNetErr(error == null || error.getMessage() == null ? context.getString(R.string.net_error) : error.getMessage());
                }

                @Override
                public <T> void onDataError(T ret, String msg) {
                    if (momentListCallBack != null) momentListCallBack.onMomentFailDataErr(msg);
                }
            });
        } else {
            // An offline request never reaches the server and reports the no_net string through
            // the network-error path.
            momentListCallBack.onMomentFailNetErr(context.getString(R.string.no_net));
        }
    }

    private OnMomentListCallBack momentListCallBack;

    private void cacheMoments(List<FeedDetail> feedDetailList) {
    }

    public interface OnMomentListCallBack {
        public void onMomentSuccess(List<FeedDetail> feedDetailList);

        public void onMomentSuccess(boolean isAdd, List<FeedDetail> feedDetailList);

        public void onMomentFailNetErr(String err);

        public void onMomentFailDataErr(String err);
    }

}
