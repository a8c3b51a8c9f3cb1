/*
 * Shows a pull-to-refresh list of clubs: either found clubs from getClubAndEvents or the user's
 * joined clubs from getMyJoinClubList, chosen by the findClub argument. onCreateView binds the
 * views and sets up the list, then initViews attaches the adapter and refresh listener and starts
 * a load. Each request result switches the screen into one of four states (content, empty, no
 * network, load failed) through the show methods, which toggle visibility so that one state shows
 * at a time. onDestroy nulls the manager, adapter and views, and the callbacks and show methods
 * check refreshLayout or clubManager first, because a reply can arrive after that.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elmetra.libswipeload.materialLayout.SmartRefreshLayout;
import com.elmetra.libswipeload.materialLayout.api.RefreshLayout;
import com.elmetra.libswipeload.materialLayout.listener.OnRefreshListener;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.adapter.ClubListRecycleAdapter;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.model.ClubAndEventBean;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

public class MyClubFragment extends BaseFragment {

    @Bind(R.id.myClubRecyclerView)
    public RecyclerView clubRecyclerView;
    @Bind(R.id.myClubNoContentView)
    public View noContentView;
    @Bind(R.id.myClubNoNetView)
    public View noNetView;
    @Bind(R.id.myClubLoadFailView)
    public View loadFailView;
    @Bind(R.id.mTvViewNoContentInfo)
    public TextView noContentText;
    @Bind(R.id.mNoContentBtn)
    public Button noContentButton;
    @Bind(R.id.myClubRefreshLayout)
    public SmartRefreshLayout refreshLayout;

    public ClubListRecycleAdapter clubAdapter;
    public ClubManager.OnMyJoinClubListListener joinClubListener;
    public ClubManager clubManager;
    public boolean findClub; //true 找车友，false加入的车友

    public static void start(Context context) {
        Intent intent = new Intent(context, MyClubFragment.class);
        context.startActivity(intent);
    }

    public MyClubFragment() {
    }

    /**
     * The "findClub" key must match the key onCreate reads.
     */
    public static MyClubFragment newInstance(boolean findClub) {
        MyClubFragment fragment = new MyClubFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("findClub", findClub);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments findClub stays false, so the fragment loads joined clubs.
            findClub = bundle.getBoolean("findClub");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment's container,
        // not here.
        View view = inflater.inflate(R.layout.activity_my_club, container, false);
        // Binding must come before the list setup below, since clubRecyclerView and refreshLayout
        // are null until then.
        ButterKnife.bind(this, view);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        // vertical list
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        clubRecyclerView.setLayoutManager(linearLayoutManager1);
        clubRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // initViews runs after the views are bound and the layout manager is set, since it
        // attaches the adapter and starts loading.
        initViews();
        return view;
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        super.OnUserEvent(event);
        // Only events of type 54 reload the list; the base class still receives every event first.
        if (event.getType() == 54) {
            loadClubs();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clubManager != null) {
            clubManager = null;
        }
        if (joinClubListener != null) {
            joinClubListener = null;
        }
        if (clubAdapter != null) {
            clubAdapter = null;
        }
        if (clubRecyclerView != null) {
            clubRecyclerView = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
        System.gc();
    }

    private void initViews() {
        // A manager cleared by onDestroy makes the load methods return without a request.
        clubManager = ClubManager.getInstance();
        clubAdapter = new ClubListRecycleAdapter(getActivity());
        clubRecyclerView.setAdapter(clubAdapter);
        // post defers autoRefresh to the view's message queue, so it runs after the current pass
        // instead of inside onCreateView.
        refreshLayout.post(new Runnable() {
                           @Override
                           public void run() {
                               refreshLayout.autoRefresh();
                           }
                       }
        );
        // A pull gesture reloads through the same loadClubs path as the first load.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadClubs();
            }
        });

        // A load starts immediately here as well, separate from the posted autoRefresh.
        loadClubs();

    }

    /**
     * findClub picks the source of the list; both paths end in showClubs or one of the error
     * views.
     */
    private void loadClubs() {
        if (findClub) {
            loadFoundClubs();
        } else {
            loadJoinedClubs();
        }

    }

    private void loadFoundClubs() {
        if (clubManager == null) {
            return;
        }
        clubManager.getClubAndEvents(MyApplication.getInstance(), new NetStatusRespCallback<ClubAndEventBean>() {
            @Override
            public void onSuccessArray(String requestType, ClubAndEventBean mList, String desc, boolean isPersistent) {
                // The spinner is stopped first so it ends on every success, whether the result is
                // shown or empty.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // A non-null reply goes through showClubs, which still shows the empty view when
                // its club list is null or empty; a null reply goes straight to the empty view.
                if (mList != null) {
                    if (clubAdapter != null) {
                        showClubs(mList.getClub_list());
                    }
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onDataError(String requestType, Object mData, String desc) {
                // A data error and a network error both lead to the same retryable failure view.
                showLoadFailView();
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                showLoadFailView();
            }

            @Override
            public void onNoNet() {
                showNoNetView();
            }
        });
    }

    private void loadJoinedClubs() {
        if (clubManager == null) {
            return;
        }
        clubManager.getMyJoinClubList(MyApplication.getInstance(), new ClubManager.OnMyJoinClubListListener() {
            @Override
            public void onSuccess(List<ClubBean> clubs) {
                // The list is shown only while refreshLayout is set, so a reply after onDestroy
                // changes nothing.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    showClubs(clubs);
                }
            }

            @Override
            public void onError(RetrofitError error) {
                showLoadFailView();
            }

            @Override
            public void onDataError(String error) {
                showLoadFailView();
            }

            @Override
            public void onNoNet() {
                showNoNetView();
            }
        });
    }

    private void showClubs(List<ClubBean> clubs) {
        // A null or zero-size list shows the empty view. Otherwise the content view is made
        // visible and the clubs are passed to the adapter's addData; for example, three clubs make
        // the list visible and add three rows.
        if (clubs == null || (clubs != null && clubs.size() == 0)) {

            showEmptyView();
        } else {
            showContentView();
            clubAdapter.addData(clubs);
        }

    }

    @OnClick(R.id.mNoContentBtn)
    public void onCreateClubClick() {
        // The creation guide opens only when the network is available; otherwise a no-network
        // toast is shown and nothing opens.
        if (NetUtil.isNetworkAvailable(getActivity())) {
            ClubCreateGuideActivity.startActivity(getActivity());
        } else {
            ToastUtils.showResourceToast(getActivity(), R.string.no_net);
        }
    }

    private void showNoNetView() {
        if (refreshLayout == null) {
            return;
        }
        // Stopping the refresh here ends the spinner for every no-network result.
        refreshLayout.finishRefresh();
        refreshLayout.setVisibility(View.GONE);
        clubRecyclerView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        // The listener is set again on each call. A tap retries only once the network is back: it
        // switches to the content view and reloads. Otherwise it toasts again and keeps this view.
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(getActivity())) {
                    showContentView();
                    loadClubs();
                } else {
                    ToastUtils.showResourceToast(getActivity(), R.string.no_net);
                }
            }
        });
    }

    private void showLoadFailView() {
        if (refreshLayout == null) {
            return;
        }
        // Same pattern as the no-network view, but the failure view is the one shown.
        refreshLayout.finishRefresh();
        refreshLayout.setVisibility(View.GONE);
        clubRecyclerView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(getActivity())) {
                    showContentView();
                    loadClubs();
                } else {
                    ToastUtils.showResourceToast(getActivity(), R.string.no_net);
                }
            }
        });
    }

    /**
     * Unlike the two error views, this does not stop the refresh indicator; each caller calls
     * finishRefresh before reaching it.
     */
    private void showEmptyView() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setVisibility(View.GONE);
        clubRecyclerView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        // The empty view's text is set here each time, so its content is fixed for this screen.
        noContentText.setText(R.string.My_Club_tips);
    }

    /**
     * Also used by the retry handlers before reloading, so the list is visible again while the new
     * request runs.
     */
    private void showContentView() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setVisibility(View.VISIBLE);
        clubRecyclerView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
    }
}
