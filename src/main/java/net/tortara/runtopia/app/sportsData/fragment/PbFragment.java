/*
 * Shows a user's personal bests in a vertical list, with a no-network view and a load-failure view
 * as alternatives. setUp, posted from onCreateView, reads the user id, creates the manager, builds
 * the list with cached data when the user is the signed-in one, then requests fresh data and
 * registers this fragment as the callback. The callback methods switch which one of the three
 * views is visible. Tapping either status view retries the request, and tapping a row opens
 * details only when the user is the signed-in one.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.PBDetailRecordsActivity;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.app.sportsData.adapter.PersonalBestAdapter;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.ui.MyApplication;

public class PbFragment extends BaseFragment implements MeInfoManager.OnUserPersonalBestsCallBack, PersonalBestAdapter.OnItemClickListener {


    @Bind(R.id.mY_PBest_RecyclerView)
    public RecyclerView recyclerView;
    @Bind(R.id.my_pb_no_net)
    public View noNetView;
    @Bind(R.id.mLoadFailView)
    public View loadFailView;


    /**
     * Holds the latest list, taken either from the manager's saved copy or from a successful
     * response.
     */
    public List<MyPersonalBestBean> personalBests;

    /**
     * Read from the arguments, with -1 when the key is missing; without any arguments it keeps the
     * field default of 0.
     */
    public long userId;

    public MeInfoManager meInfoManager;
    public PersonalBestAdapter adapter;
    /**
     * Arguments key written by newInstance and read in setUp.
     */
    public static final String userIdKey = "userId";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pb, container, false);

        // Binding precedes the posted setUp, which uses the bound views in initView and the show
        // methods.
        ButterKnife.bind(this, rootView);
        // set up once the view has been laid out
        rootView.post(() -> setUp());
        return rootView;

    }

    private void setUp() {
        Bundle arguments=getArguments();
        if (arguments!=null){
            userId=arguments.getLong(userIdKey,-1);
        }
        // The manager must exist before initView, since loadLocalOrNetwork reads saved personal
        // bests from it.
        meInfoManager = new MeInfoManager();
        initView();
        requestData();
    }

    private void requestData() {
        // With -1 no request is sent, yet the callback is still registered below.
        if (userId != -1) {
            meInfoManager.loadUserPersonalBests(getContext(), userId, MyPersonalBestBean.class);
        }
        meInfoManager.setUserPersonalBestsCallBack(this);
    }

    private void loadLocalOrNetwork() {
        if (userId == -1)
            return;
        // Only the signed-in user's records are taken from the manager's saved copy; any other
        // user relies on the request alone.
        if (userId == MyApplication.getUserInfo().getUser_id()) {
            personalBests = meInfoManager.getSavedPersonalBests();
            // An empty or missing saved list while online leaves the list view showing, empty,
            // until the response arrives.
            if (personalBests == null || personalBests.isEmpty()) {
                //获取不到数据并且，无网络，则出现无网络
                if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
                    showNoNetView();
                }
            } else {
                // The adapter receives data before it is attached to the RecyclerView in initView.
                adapter.setData(userId, personalBests);
            }
        } else {
           // For another user with no network, the no-network view appears right away.
           if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
               showNoNetView();
           }

        }

    }
    /**
     * Each of the three show methods makes exactly one of the list, no-network and load-failure
     * views visible and hides the other two.
     */
    private void showLoadFailView() {
        recyclerView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
    }
    private void showNoNetView() {
        recyclerView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
    }
    private void showListView(){
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        adapter = new PersonalBestAdapter();
        adapter.setItemClickListener(this);
        // Runs after the adapter is created, because it may call adapter.setData, and before the
        // list is configured.
        loadLocalOrNetwork();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    public static PbFragment newInstance() {
        PbFragment fragment=new PbFragment();
        Bundle bundle=new Bundle();
        // Always targets the currently signed-in user's id.
        bundle.putLong(userIdKey, MyApplication.getUserId());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDataErr(String err) {
        // Data errors and network errors both end in the load-failure view, whose tap retries.
        showLoadFailView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (meInfoManager != null) {
            meInfoManager.setUserPersonalBestsCallBack(null);
            meInfoManager = null;
        }

    }

    @Override
    public void onItemClick(MyPersonalBestBean item) {
        // Rows open the detail screen only when the shown user matches the application's current
        // user id.
        if (userId == MyApplication.getUserId()) {
            PBDetailRecordsActivity.launch(getContext(), item, item.vtype);
        }
    }

    @Override
    public void onNetErr(String err) {
        showLoadFailView();
    }

    @Override
    public void onNoNet(String err) {
        showNoNetView();
    }

    @Override
    public void onUserPBestsSuccess(List<MyPersonalBestBean> personalBests) {
        // The list view is shown even when the returned list is empty.
        showListView();
        this.personalBests=personalBests;
        // The adapter exists only after initView; a list that arrives earlier is kept in the
        // field.
        if (adapter!=null){
            adapter.setData(userId,this.personalBests);
        }
    }


    @OnClick({R.id.my_pb_no_net, R.id.mLoadFailView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_pb_no_net:
            case R.id.mLoadFailView:
                // A retry is sent only when online; offline, a toast appears and the current
                // status view stays.
                if (NetUtil.isNetworkConnected(MyApplication.getInstance())) {
                    if (userId != -1) {
                        meInfoManager.loadUserPersonalBests(getContext(), userId, MyPersonalBestBean.class);
                    }
                } else {
                    ToastUtils.showToastText(getContext(), getString(R.string.no_net));
                }
                break;
            default:
                break;
        }
    }
}
