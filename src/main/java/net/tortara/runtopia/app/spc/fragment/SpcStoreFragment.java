/*
 * Shows the SPC store as a vertical list of product rows plus ad banners. onCreateView binds
 * views, sets up the adapter and refresh listener, and starts loading. requestData sends two
 * independent requests: the goods list is grouped into rows of two products before reaching the
 * adapter, and ads go in as banners. Each callback ends the refresh state. Display and click
 * tracking happen in the child-attach listener and onGoodsItemClick, which opens the product's
 * ref_url when it has one.
 */
package net.tortara.runtopia.app.spc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elmetra.libswipeload.materialLayout.SmartRefreshLayout;
import com.elmetra.libswipeload.materialLayout.api.RefreshLayout;
import com.elmetra.libswipeload.materialLayout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.bean.ProductActivity;
import net.tortara.runtopia.app.home.calorieCoin.bean.ProductList;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.app.spc.adapter.SpcGoodsAdapter;
import net.tortara.runtopia.app.spc.manager.SpcNetManager;
import net.tortara.runtopia.app.spc.model.GoodsBean;
import net.tortara.runtopia.app.spc.net.SpcApi;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

/**
 * Serves as both the adapter's item-click listener and the pull-to-refresh listener.
 */
public class SpcStoreFragment extends BaseFragment implements SpcGoodsAdapter.OnGoodsItemClickListener, OnRefreshListener {

    /**
     * Cached in onCreateView and used for the layout manager, routing and the ads error toast.
     */
    public Activity activity;
    @Bind(R.id.rv_goods_list)
    public RecyclerView goodsRecyclerView;
    @Bind(R.id.refresh)
    public SmartRefreshLayout refreshLayout;

    public SpcGoodsAdapter goodsAdapter;
    public SpcNetManager netManager;

    public SpcStoreFragment() {
    }

    public static SpcStoreFragment newInstance() {
        SpcStoreFragment fragment = new SpcStoreFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_spc_store, container, false);
        ButterKnife.bind(this, rootView);
        activity = getActivity();
        setupRecyclerView();
        initListener();
        refreshLayout.autoRefresh();
        requestData();
        return rootView;
    }

    /**
     * 请求数据
     */
    private void requestData() {
        if (netManager == null) {
            netManager = SpcNetManager.getInstance();
        }
        // The goods and ads requests run independently, and each callback calls finishRefreshing.
        // The first to complete ends the refresh indicator, and the later call finds it already
        // finished.
        SpcApi.getGoodsList(new RespCallback<GoodsBean>() {
            @Override
            public void onSuccess(String requestType, GoodsBean bean, String msg) {
                finishRefreshing();
                // A null response still ends the refresh but leaves the adapter's rows unchanged;
                // an empty product list does the same.
                if (bean == null) {
                    return;
                }
                //商品列表
                if(bean.product_list!=null&&bean.product_list.size()>0){
                    List<ProductList> productLists = new ArrayList<>();
                    // Each even index starts a row with that product and the next one if it
                    // exists. For example, 5 products give rows [0,1], [2,3] and [4], so the last
                    // row holds one product.
                    for (int i=0;i<bean.product_list.size();i++){
                        if(i%2==0){
                            ProductList list=new ProductList();
                            list.list=new ArrayList<>();
                            list.list.add(bean.product_list.get(i));
                            if((i+1)<bean.product_list.size()){
                                list.list.add(bean.product_list.get(i+1));
                            }
                            productLists.add(list);
                        }
                    }
                    // The static accessor reaches the fragment's adapter from inside the anonymous
                    // callback.
                    getGoodsAdapter(SpcStoreFragment.this).setProductLists(productLists);
                }

            }

            @Override
            public void onDataError(String requestType, Object data, String desc) {
                finishRefreshing();
                // Any data or network error on the goods list shows the same resource message.
                ToastUtils.showResourceToast(getActivity(), R.string.refresh_layout_error_msg);
            }

            @Override
            public void onError(RetrofitError error) {
                finishRefreshing();
                ToastUtils.showResourceToast(getActivity(), R.string.refresh_layout_error_msg);
            }
        });
        SpcApi.getSpcMallAds(new RespCallback<List<ProductActivity>>() {
            @Override
            public void onSuccess(String requestType, List<ProductActivity> data, String msg) {
                finishRefreshing();
                //获取广告位
                if(data!=null&&data.size()>0){
                    getGoodsAdapter(SpcStoreFragment.this).setBanners(data);
                }
            }

            @Override
            public void onDataError(String http_url, Object data, String code) {
                finishRefreshing();
                // Shows the callback's third argument as toast text, using the activity cached in
                // onCreateView.
                ToastUtils.showToastText(getHostActivity(SpcStoreFragment.this), code);
            }

            @Override
            public void onError(RetrofitError error) {
                // A network failure on ads only ends the refresh, with no toast.
                finishRefreshing();
            }
        });
    }

    /**
     * 初始化recycler view
     */
    private void setupRecyclerView() {
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // 设置适配器
        goodsAdapter = new SpcGoodsAdapter();
        goodsAdapter.setClickListener(this);
        // Runs each time a row view attaches. For LinearLayout children, it looks up the adapter
        // item at that position and treats any non-null item as a ProductList, so such rows must
        // map to ProductList items.
        final RecyclerView.OnChildAttachStateChangeListener listener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                Logger.error("hero","   onChildViewAttachedToWindow  显示 "+view);
                if (view instanceof LinearLayout){
                    int position= goodsRecyclerView.getChildViewHolder(view).getAdapterPosition();
                    Object o= getGoodsAdapter(SpcStoreFragment.this).getItem(position);
                    if (o!=null){
                        ProductList productList=(ProductList)o;
                        if (productList.list!=null&&productList.list.size()>0){
                            for (WalletHomeBean.ProductItem productItem1 : productList.list) {
                                // Records one display event per product in the row, so a
                                // two-product row records two.
                                trackAction("SPC商场_商品_展示",productItem1.getProduct_id());
                            }
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        };
        goodsRecyclerView.addOnChildAttachStateChangeListener(listener);
        // 设置适配器
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    /**
     * 获取列表适配器
     */
    public static SpcGoodsAdapter getGoodsAdapter(SpcStoreFragment fragment) {
        return fragment.goodsAdapter;
    }

    public static Activity getHostActivity(SpcStoreFragment fragment) {
        return fragment.activity;
    }

    /**
     * 监听器
     */
    private void initListener() {
        // 刷新监听
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 点击商品
     */
    @Override
    public void onGoodsItemClick(WalletHomeBean.ProductItem data) {
        if (data != null) {
            if(data.getProduct_activity_id()>0){
                trackAction("SPC商场_商品_点击","进入0元兑换",String.valueOf(data.getProduct_id()));
            }else {
                trackAction("SPC商品_商品_点击"," 进入普通商品",String.valueOf(data.getProduct_id()));
            }
            if (!TextUtils.isEmpty(data.getRef_url())) {
                    RouteManager.getInstance().openUrl(activity, data.getRef_url(),data.getProduct_name());
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull to refresh reissues both the goods and ads requests.
        requestData();
    }

    /**
     * 加载结束
     */
    public void finishRefreshing() {
        dismissProgressDialog();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }
}
