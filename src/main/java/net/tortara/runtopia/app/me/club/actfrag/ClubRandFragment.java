/*
 * Shows one club ranking list for the club id and rank type set on it before its view is created.
 * The first onCreateView inflates the layout, attaches a ClubRandListAdapter to a vertical
 * RecyclerView and starts a single request through WeeklyRandHelper. On success the first ranked
 * entry is marked as the title row, and its value becomes the adapter's progress maximum. The
 * user's own entry may then be placed ahead of it.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.adapter.ClubRandListAdapter;
import net.tortara.runtopia.lib.common.bean.WeeklyRankBean;
import net.tortara.runtopia.lib.common.helper.WeeklyRandHelper;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

public class ClubRandFragment extends BaseFragment {

    /**
     * Defaults to 2, the activity's week code, when setRankType is never called.
     */
    public int rankType = 2;
    public ClubRandListAdapter adapter;
    public WeeklyRandHelper rankHelper;
    public RecyclerView recyclerView;
    public View rootView;
    public int clubId;

    /**
     * Each of the three callbacks dismisses the progress dialog before anything else, so a null or
     * failed response leaves the list as it was.
     */
    private void loadRanking(){
        showProgressDialog("", true);
        rankHelper = new WeeklyRandHelper(clubId, rankType);
        rankHelper.loadWeeklyRank(getContext(), new RespCallback<WeeklyRankBean>() {
            @Override
            public void onSuccess(String requestType, WeeklyRankBean result, String msg) {
                dismissProgressDialog();
                if(result == null)
                    return ;

                List<WeeklyRankBean.RankItem> rankItems = result.getRanking_list();
                if(rankItems == null)
                    rankItems = new ArrayList<>();
                // The first entry's value, truncated to int, becomes the progress maximum; for
                // example 8421.6 gives 8421. An empty list keeps 0.
                int maxStep = 0;
                if(rankItems.size()>0) {
                    // Marking happens before the user's entry is inserted, so the title row stays
                    // on the top ranked entry even when that entry ends up at index 1.
                    rankItems.get(0).setLocation(WeeklyRankBean.LOCATION_TITLE);
                    maxStep = (int) rankItems.get(0).getValue();
                }
                WeeklyRankBean.RankItem me = result.getMy_rank();
                // the user's own entry is pinned on top when its state is 2
                if(me != null && me.getState() == 2)
                {
                    me.setLocation(WeeklyRankBean.LOCATION_ME);
                    // Inserting at 0 shifts the ranked entries down one place; three ranked
                    // entries become a list of four with the user's entry first.
                    rankItems.add(0, me);
                }
                adapter.setProgressMax(maxStep);
                adapter.setData(rankItems);
            }

            @Override
            public void onDataError(String requestType, Object data, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
            }
        });
    }

    private void initView() {
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClubRandListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and loaded only once per fragment instance; when the pager
        // recreates the view, the cached rootView is returned without a new request. With a null
        // parent, the root layout's own layout parameters are not applied.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.club_rand_fragment_layout, null);
            initAndLoad();
        }
        return rootView;
    }

    /**
     * initView must run first because the ranking callback writes into adapter.
     */
    private void initAndLoad(){
        initView();
        loadRanking();
    }

    /**
     * Read only when loadRanking builds the helper, so it must be set before the view is first
     * created; setRankType follows the same rule.
     */
    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setRankType(int i){
        rankType = i;
    }

}
