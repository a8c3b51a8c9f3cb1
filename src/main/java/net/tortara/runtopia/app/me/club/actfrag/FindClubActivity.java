/*
 * Lists clubs and club events and manages the bottom create button. onCreate binds the views
 * through ButterKnife, sets up a vertical list with item spacing, then creates the adapter and
 * starts loading. loadClubData requests the apply status, which drives the bottom button, and the
 * club and event data, whose result picks one of four mutually exclusive panels: list, no content,
 * no network or load failure. The last two panels retry on tap when a network is available. User
 * events can trigger a full reload, a status recheck or the removal of one event from the list.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.adapter.ClubFindRecycleAdapter;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.model.ClubAndEventBean;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.club.model.ClubInfo;
import net.tortara.runtopia.app.me.club.model.ClubMember;
import net.tortara.runtopia.app.me.club.model.ClubStatusParseBean;
import net.tortara.runtopia.app.me.club.view.RecyclerSpaceItemDecoration;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.BetterRecyclerView;

public class FindClubActivity extends BaseCompatActivity {
    /**
     * Filled by the generated view binder during ButterKnife.bind; recyclerView is set to null
     * again by onDestroy.
     */
    @Bind(R.id.common_toolbar)
    public Toolbar toolbar;
    @Bind(R.id.mFindClubRecyclerView)
    public BetterRecyclerView recyclerView;
    @Bind(R.id.mNoContentBtn)
    public Button noContentButton;
    @Bind(R.id.mTvViewNoContentInfo)
    public TextView noContentInfo;
    @Bind(R.id.mFindClubNoContentView)
    public View noContentView;
    @Bind(R.id.mFindClubNoNetView)
    public View noNetView;
    @Bind(R.id.mFindClubBottomTv)
    public TextView bottomText;
    @Bind(R.id.mFindClubLoadFailView)
    public View loadFailView;
    @Bind(R.id.mFindClubBottomV)
    public View bottomView;
    @Bind(R.id.mFindClubDividerV)
    public View dividerView;

    /**
     * Starts at -1, which updateActionButton treats as hidden; a status and role pair that its
     * switch does not list leaves the previous value in place.
     */
    public int actionState = -1;
    public ClubManager clubManager;
    public ClubFindRecycleAdapter adapter;
    public ClubAndEventBean clubAndEvent;
    /**
     * Mirrors the last call to setBottomButtonVisible and is true only while the create button is
     * shown.
     */
    public boolean applied = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_club);
        // Binding must follow setContentView, since the binder searches the inflated layout. It
        // must also precede initActionBar, which needs the bound toolbar.
        ButterKnife.bind(this);
        initActionBar(getString(R.string.Find_a_Club), toolbar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The common_10 dimension, in pixels, is passed to the item decoration as bottom spacing.
        int itemSpace = getResources().getDimensionPixelSize(R.dimen.common_10);
        recyclerView.addItemDecoration(new RecyclerSpaceItemDecoration(itemSpace, RecyclerSpaceItemDecoration.SpaceType.BOTTOM,true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Runs last so the adapter is attached to a fully configured list before loading starts.
        initData();
    }

    @Override
    public void onDestroy() {
        // References are dropped after the superclass teardown. The show methods then return early
        // on the null recyclerView and the success callback checks adapter, so responses arriving
        // later leave the list alone.
        super.onDestroy();
        if(clubManager != null)
        {
            clubManager = null;
        }
        if(adapter != null) {
            adapter = null;
        }
        if(null != recyclerView){
            recyclerView = null;
        }
        if(null != clubAndEvent){
            clubAndEvent = null;
        }
        System.gc();
    }

    private void initData() {
        clubManager = ClubManager.getInstance();
        adapter = new ClubFindRecycleAdapter(this);
        recyclerView.setAdapter(adapter);
        // The list panel is made visible before the request, so the screen starts with exactly one
        // panel shown.
        showRecyclerView();
        loadClubData();
    }

    /**
     * Only apply_state 1 shows the create button; any other state, a data error, a network error
     * or no network hides it.
     */
    private void loadApplyStatus(){
        clubManager.getClubStatus(this, new NetStatusRespCallback<ClubStatusParseBean>() {
            @Override
            public void onSuccessArray(String requestType, ClubStatusParseBean body, String message, boolean isArray) {
                if(body.getApply_state() == 1){
                    setBottomButtonVisible(true);
                } else {
                    setBottomButtonVisible(false);
                }
            }

            @Override
            public void onDataError(String requestType, Object data, String msg) {
                setBottomButtonVisible(false);
            }

            @Override
            public void onError(RetrofitError error) {
                setBottomButtonVisible(false);
            }

            @Override
            public void onNoNet() {
                setBottomButtonVisible(false);
            }
        });
    }

    /**
     * Fires two independent requests: the apply status and the club and event list. Only the list
     * callbacks dismiss the progress dialog. Retry taps and user events 33 and 39 call this again.
     */
    private void loadClubData(){
        showProgreessDialog("", true);
        loadApplyStatus();
        clubManager.getClubAndEvents(this, new NetStatusRespCallback<ClubAndEventBean>() {

            @Override
            public void onSuccessArray(String requestType, ClubAndEventBean clubAndEventBean, String msg, boolean isArray) {
                dismissProgressDialog();
                // The field is assigned even when the body is null, so an empty response after a
                // good one switches to the no-content panel.
                FindClubActivity.this.clubAndEvent = clubAndEventBean;
                if(clubAndEvent != null){
                    showRecyclerView();
                    if(null != adapter) {
                        // Clearing before adding keeps a reload from duplicating entries.
                        adapter.clearData();
                        adapter.addClubAndEvents(clubAndEvent);
                    }
                } else {
                    showNoContentView();
                }
            }

            @Override
            public void onDataError(String requestType, Object data, String msg) {
                dismissProgressDialog();
                showLoadFailView();
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
                showLoadFailView();
            }

            @Override
            public void onNoNet() {
                dismissProgressDialog();
                showNoNetView();
            }
        });
    }

    /**
     * Reached through the binder's click listener; without a network only a toast is shown and the
     * create guide does not open.
     */
    @OnClick(R.id.mFindClubBottomTv)
    public void onCreateClubClick() {
        if(NetUtil.isNetworkAvailable(this)){
            ClubCreateGuideActivity.startActivity(this);
        } else {
            ToastUtils.showResourceToast(this, R.string.no_net);
        }
    }

    /**
     * Each show method makes exactly one of the four panels visible: list, no content, no network
     * or load failure. The null check covers calls that arrive after onDestroy.
     */
    private void showNoContentView(){
        if(recyclerView == null)
            return;
        recyclerView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView .setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        noContentInfo.setText(R.string.My_Club_tips);
    }

    private void showNoNetView(){
        if(recyclerView == null)
            return;

        recyclerView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        // Setting the listener replaces any earlier one, so repeated failures don't stack
        // handlers. A tap retries only when a network is available; otherwise a toast appears and
        // the panel stays.
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetUtil.isNetworkAvailable(FindClubActivity.this)) {
                    showRecyclerView();
                    loadClubData();
                } else {
                    ToastUtils.showResourceToast(FindClubActivity.this, R.string.no_net);
                }
            }
        });
    }

    private void showLoadFailView(){
        if(recyclerView == null)
            return;
        recyclerView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetUtil.isNetworkAvailable(FindClubActivity.this)) {
                    showRecyclerView();
                    loadClubData();
                } else {
                    ToastUtils.showResourceToast(FindClubActivity.this, R.string.no_net);
                }
            }
        });
    }

    private void showRecyclerView(){
        if(recyclerView == null)
            return;
        recyclerView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
    }

    /**
     * The enabled flag is set only when showing; hiding leaves whatever enabled state
     * updateActionButton last set.
     */
    private void setBottomButtonVisible(boolean visible){
        if(visible){
            applied = true;
            bottomText.setEnabled(true);
            bottomText.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            applied = false;
            bottomText.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    private void setClubList(List<ClubBean> clubs){
    }

    /**
     * Maps the club status and the member's role and state to an action code, then shows the
     * matching label. A null clubInfo hides the bar, and a null club returns with nothing changed.
     * For example, status 1, role 0 and state 1 give 3, which shows the disabled wait label;
     * status 1 with role 1 gives 5, which shows an enabled create event label.
     */
    private void updateActionButton(@Nullable ClubInfo clubInfo){
        if(null == clubInfo){
            bottomText.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            return;
        }
        ClubBean club = clubInfo.getClub();
        if(null == club){return;}
        ClubMember club_member = clubInfo.getClub_member();
        // derive the bottom action from the club status and the member's role and state
        switch (club.getStatus()){
            // Statuses 0 and 2 set a code only for role 2; other roles keep the previous
            // actionState.
            case 0:
                if(club_member.getRole() == 2)
                    actionState = 0;
                break;
            case 1:
                switch (club_member.getRole()){
                    case 0:
                        switch (club_member.getState()){
                            case 0:
                                actionState = 2;
                                break;
                            case 1:
                                actionState = 3;
                                break;
                            case 2:
                                actionState = 4;
                                break;
                        }
                        break;
                    case 1:
                        actionState = 5;
                        break;
                    case 2:
                        actionState = 6;
                        break;
                }
                break;
            case 2:
                if(club_member.getRole() == 2)
                    actionState = 1;
                break;
        }

        // Codes 0 and 1 show a disabled review label, 2 an enabled join request, 3 a disabled wait
        // label, and 5 and 6 an enabled create event label. Code 4 hides the bar, and so do -1 and
        // any other value.
        switch (actionState){
            case 0:
            case 1:
                bottomText.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                bottomText.setText(R.string.club_review);
                bottomText.setEnabled(false);
                break;
            case 2:
                bottomText.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                bottomText.setText(R.string.Request_to_Join_the_Club);
                bottomText.setEnabled(true);
                break;
            case 3:
                bottomText.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                bottomText.setText(R.string.Wait_for_the_Administrator);
                bottomText.setEnabled(false);
                break;
            case 4:
                bottomText.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                break;
            case 5:
            case 6:
                bottomText.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                bottomText.setText(R.string.Create_an_Event);
                bottomText.setEnabled(true);
                break;
            default:
                bottomText.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Types 33 and 39 reload the whole page including the apply status, 34 rechecks only the apply
     * status, and 53 removes the event carried in the extra from the list.
     */
    @Override
    public void OnUserEvent(UserEvent event) {
        Logger.debug("ClubInfo", "OnUserEvent>>>>Outside>>>>" + event.getType());
        if (event.getType() == 33
                || event.getType() == 39) {
            loadClubData();
        }
        if (event.getType() == 34) {
            loadApplyStatus();
        }
        if (event.getType() == 53) {
            if (event.getExtra() == null){return;}
            // Extras of any other type are ignored, as are events arriving after onDestroy has
            // cleared adapter.
            if(event.getExtra() instanceof ClubEventBean && null != adapter) {
                ClubEventBean eventBean = (ClubEventBean) event.getExtra();
                adapter.removeEvent(eventBean);
            }
        }
    }

    /**
     * Opens this screen with no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FindClubActivity.class);
        context.startActivity(intent);
    }
}
