/*
 * Lists who praised a feed item, one page at a time. start puts the item in the intent under
 * "blast". onCreate builds the views, then the adapter and callback, then loads page 1, and that
 * order matters because initData needs listView, refreshLayout and feedItem. The first load resets
 * maxId, shows a progress dialog and replaces the list. Each pull from the bottom raises page and
 * appends the next batch, sending the last loaded id as maxId. Every callback dismisses the dialog
 * and stops the refresh indicator.
 */
package net.tortara.runtopia.app.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.BlastDetailPraiseAdapter;
import net.tortara.runtopia.app.feed.manager.old.FeedDetailManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

public class FeedPraiseListActivity extends BaseCompatActivity{

    public ArrayList<BlastComments> comments;
    public BlastDetailPraiseAdapter praiseAdapter;
    public FeedDetailManager detailManager;
    public NetStatusArrayCallBack<BlastComments> dataCallback;
    /**
     * Id of the last loaded praise, taken from each non-empty batch and sent with the next page
     * request; 0 on the first load.
     */
    public long maxId = 0;
    public SwipyRefreshLayout refreshLayout;
    public int page = 1;
    public ListView listView;
    public Toolbar toolbar;
    public FeedItemBean feedItem;

    private void initView() {
        setContentView(R.layout.activity_praise_list);
        // The key must match the one start() uses.
        this.feedItem = (FeedItemBean) getIntent().getSerializableExtra("blast");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (feedItem != null) {
            // A count above 1 gives the plural title, and 0 or 1 gives the singular one. With no
            // feed item, no title is set.
            if (feedItem.getPraise_num() > 1) {
                initActionBar(getString(R.string.blast_detail_praise_list_title,
                        String.valueOf(feedItem.getPraise_num())), toolbar);
            }else {
                initActionBar(getString(R.string.blast_detail_praise_list_title_single,
                        String.valueOf(feedItem.getPraise_num())), toolbar);
            }
        }
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setEnabled(true);
        listView = (ListView) findViewById(R.id.container);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

        page =1;
        loadPraises(false, page);
    }

    public static  void start(Context context, FeedItemBean feedItem){
        Intent intent = new Intent(context, FeedPraiseListActivity.class);
        intent.putExtra("blast", feedItem);
        context.startActivity(intent);
    }

    private void initData() {
        // The adapter starts with no data, and the callback fills it.
        praiseAdapter = new BlastDetailPraiseAdapter(this, null);
        listView.setAdapter(praiseAdapter);
        if (feedItem != null) {
            // detailManager and dataCallback are created only when the intent carried a feed item.
            detailManager = new FeedDetailManager(feedItem.getFeed_id(), this);

            dataCallback = new NetStatusArrayCallBack<BlastComments>() {
                @Override
                public void onNoNet() {
                    //系统没有网络的时候执行
                    dismissProgressDialog();
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showResourceToast(FeedPraiseListActivity.this, R.string.no_net);
                }

                @Override
                public void onError(VolleyError error) {
                    //当从服务器获取信息失败的时候调用
                    dismissProgressDialog();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public <T> void onDataError(T resultPojo,String msg) {
                    //当列表数据获取失败的时候执行
                    dismissProgressDialog();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccessArray(boolean isRefreshList, List<BlastComments> list,String msg) {
                    dismissProgressDialog();
                    if (list != null && list.size() > 0) {
                        if (isRefreshList) {
                            praiseAdapter.appendComments(list);
                            maxId = CommonUtil.getLastBlastCommentId(list);
                        }else {
                            praiseAdapter.replaceComments(list);
                            maxId = CommonUtil.getLastBlastCommentId(list);
                        }
                    }
                    refreshLayout.setRefreshing(false);
                }

            };
        }

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the bottom loads more; a pull from the top is ignored.
                if (direction== SwipyRefreshLayoutDirection.BOTTOM){
                    page++;
                    loadPraises(true,page);
                }
            }
        });
    }

    /**
     * A first load (isRefreshedList false) sets maxId back to 0 and shows the blocking dialog.
     * Paging keeps the current maxId. Each request asks for 10 items.
     */
    private void loadPraises(boolean isRefreshedList, int page) {
        if (!isRefreshedList){
            maxId = 0;
            showProgreessDialog("",true);
        }
        detailManager.loadPraises(this,isRefreshedList,10,maxId,page, dataCallback);
    }
}
