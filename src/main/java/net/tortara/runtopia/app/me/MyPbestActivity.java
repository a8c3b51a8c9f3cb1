/*
 * Shows a user's personal best records in a vertical list, fed by MeInfoManager and drawn by an
 * inner adapter that reads the activity's pbestList field each time it binds. The user id arrives
 * as an intent extra. onCreate builds the views and checks connectivity, and each onStart asks the
 * manager for the bests with this activity as the callback. A success swaps in the returned list
 * and shows it, a network error shows a load-failure view that can retry, and no network shows a
 * no-network view that can retry. On the viewer's own page, completed rows show an arrow and open
 * a detail screen when tapped; on another user's page they do not.
 */
package net.tortara.runtopia.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.CustomFontTextView;

import org.litepal.crud.DataSupport;

/**
 * Implements the manager's callback so load results arrive here. Each show method leaves one of
 * the list, the no-network view and the load-failure view visible and hides the other two.
 */
public class MyPbestActivity extends BaseCompatActivity implements View.OnClickListener, MeInfoManager.OnUserPersonalBestsCallBack {
    /**
     * Record type codes compared with a bean's record_type in formatRecord: type 1 is drawn as a
     * distance and type 2 as an elapsed time.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DISTANCE = 1;
    public static final int TYPE_DURATION = 2;
    public static final int TYPE_PACE = 1;

    /**
     * Intent extra key for the user whose bests are shown. start writes it and onCreate reads it
     * with -1 when the extra is missing, and a value of -1 skips every load.
     */
    public static final String USER_ID_KEY = "userId";

    public Toolbar toolbar;

    public RecyclerView recyclerView;

    public long userId;

    public MeInfoManager meInfoManager;

    /**
     * Backing list the adapter reads on every bind and count. checkNetState and
     * onUserPBestsSuccess replace it rather than change it, so the adapter must be notified after
     * each swap.
     */
    public List<MyPersonalBestBean> pbestList=new ArrayList<>();

    public PersonalBestAdapter adapter;

    public View noNetView;
    public View loadFailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_personal_best);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        this.initActionBar(this.getString(R.string.Personal_Best_page), toolbar);
        // Read before initView, because checkNetState compares this id with the signed-in user's
        // id.
        this.userId=getIntent().getLongExtra(USER_ID_KEY,-1);

        // Created before initView because checkNetState reads the saved bests from it.
        meInfoManager = new MeInfoManager();

        initView();
    }

    @Override
    public void onDestroy() {
        // Clears the callback registered in loadData before dropping the manager.
        if (meInfoManager!=null){
            meInfoManager.setUserPersonalBestsCallBack(null);
            meInfoManager=null;
        }
        super.onDestroy();
    }

    /**
     * Requests the bests for userId, unless it is -1, and registers this activity for the results.
     * Because it runs from onStart, the request repeats each time the activity comes back to the
     * foreground. The callback is registered even when no request is made, which also covers
     * retries started from the state views.
     */
    private void loadData() {
        if(userId!=-1)
            meInfoManager.loadUserPersonalBests(this, userId, MyPersonalBestBean.class);
        meInfoManager.setUserPersonalBestsCallBack(this);
    }

    /**
     * Sets the starting state before any load result. On the viewer's own page the manager's saved
     * bests fill the list, and the no-network view appears only when that list is empty and the
     * device is offline. On another user's page, being offline is enough. With userId -1 no view
     * is changed.
     */
    private void checkNetState(){
        noNetView = findViewById(R.id.my_pb_no_net);
        loadFailView = findViewById(R.id.mLoadFailView);
        if(userId!=-1){
            if(userId==MyApplication.getUserInfo().getUser_id()){//自己的页面
                pbestList =meInfoManager.getSavedPersonalBests();
                // A null result becomes an empty list so the adapter's size and get calls have a
                // list to read.
                if(pbestList==null){
                    pbestList=new ArrayList<>();
                }
                if(pbestList==null||pbestList.isEmpty()){
                    if(!NetUtil.isNetworkConnected(this)){
                        showNoNetView();
                    }
                }
            }else if(!NetUtil.isNetworkConnected(this)){
                showNoNetView();
            }
        }
    }

    /**
     * Hides the list and the no-network view and shows the failure view. Clicking it retries the
     * load only when connected and otherwise shows a no-network toast. The retry result comes back
     * through the callback, where a success brings the list back.
     */
    private void showLoadFailView(){
        recyclerView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetUtil.isNetworkConnected(MyPbestActivity.this)){
                    if(userId!=-1)
                        meInfoManager.loadUserPersonalBests(MyPbestActivity.this, userId, MyPersonalBestBean.class);
                }else{
                    ToastUtils.showToastText(MyPbestActivity.this,getString(R.string.no_net));
                }
            }
        });
    }

    /**
     * Same retry behaviour as showLoadFailView, but with the no-network view shown instead.
     */
    private void showNoNetView(){
        recyclerView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetUtil.isNetworkConnected(MyPbestActivity.this)){
                    if(userId!=-1)
                        meInfoManager.loadUserPersonalBests(MyPbestActivity.this, userId, MyPersonalBestBean.class);
                }else{
                    ToastUtils.showToastText(MyPbestActivity.this,getString(R.string.no_net));
                }
            }
        });
    }

    private void showContentView(){
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    private void initView() {
        // recyclerView is assigned before checkNetState because the show methods it may call
        // change this view's visibility.
        recyclerView = (RecyclerView) findViewById(R.id.mY_PBest_RecyclerView);
        adapter = new PersonalBestAdapter();
        checkNetState();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void fillTestData() {
        MyPersonalBestBean b1 = new MyPersonalBestBean(1023, 1, 168, "Fastest Average Pace", 0, System.currentTimeMillis(), "" + System.currentTimeMillis());
        MyPersonalBestBean b2 = new MyPersonalBestBean(1024, 1, 28, "Farthest Distance", 0, System.currentTimeMillis(), "" + System.currentTimeMillis());
        MyPersonalBestBean b3 = new MyPersonalBestBean(1025, 2, 12885, "Longest Duration", 0, System.currentTimeMillis(), "" + System.currentTimeMillis());
        MyPersonalBestBean b4 = new MyPersonalBestBean(1026, 2, 1983, "5000m", 0, System.currentTimeMillis(), "" + System.currentTimeMillis());
        MyPersonalBestBean b5 = new MyPersonalBestBean(1027, 2, 3523, "10000m", 0, System.currentTimeMillis(), "" + System.currentTimeMillis());
        MyPersonalBestBean b6 = new MyPersonalBestBean(1027, 1, 0, "Full Marathon", 0, System.currentTimeMillis(), "" + System.currentTimeMillis());
        pbestList.add(b1);
        pbestList.add(b2);
        pbestList.add(b3);
        pbestList.add(b4);
        pbestList.add(b5);
        pbestList.add(b6);
    }

    @Override
    public void onUserPBestsSuccess(List<MyPersonalBestBean> data) {
        // The adapter reads pbestList directly, so reassigning the field and notifying is enough
        // to show the new data.
        showContentView();
        pbestList=data;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataErr(String errMsg) {

    }

    @Override
    public void onNetErr(String errMsg) {
        showLoadFailView();
    }

    @Override
    public void onNoNet(String message) {
        showNoNetView();
    }

    /**
     * Keeps no list of its own and reads the activity's pbestList on each call, so it always
     * reflects the latest swap.
     */
    class PersonalBestAdapter extends RecyclerView.Adapter<PersonalBestAdapter.EventViewHolder> {

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EventViewHolder(LayoutInflater.from(MyPbestActivity.this).inflate(R.layout.view_personal_best_item, parent, false));
        }

        @Override
        public void onBindViewHolder(EventViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Each branch resets the visibility, enabled state and text it uses, because row views are
         * recycled and may still carry another record's state. geted 0 shows the record as
         * uncompleted and disables the row, so its click listener does not fire. geted 1 shows the
         * formatted record, the date and the record count. Any other value sets only the name and
         * icon and clears the record text.
         */
        private void bindItem(EventViewHolder holder, int position) {
            MyPersonalBestBean bean = pbestList.get(position);
            holder.setBean(bean);
            holder.nameView.setText(bean.getName());
            loadIcon(holder, bean);
            String record = null;
            if (bean.getGeted() == 0) {//未完成
                record = getString(R.string.my_pb_default_format);
                if (MyApplication.getUserInfo() != null) {
                    // On the own page the arrow is invisible but still takes its space. On another
                    // user's page hideArrow collapses it to zero width.
                    if (userId == MyApplication.getUserInfo().getUser_id()) {//自己的页面
                        holder.nextArrow.setVisibility(View.INVISIBLE);
                    } else {//好友的页面
                        hideArrow(holder.nextArrow);
                    }
                }
                holder.timeView.setText(getString(R.string.my_pb_uncompleted));
                holder.recordView.setTextColor(getResources().getColor(R.color.c444444));
                holder.countView.setVisibility(View.GONE);
                holder.itemView.setEnabled(false);
            } else if (bean.getGeted() == 1) {
                holder.itemView.setEnabled(true);
                record = formatRecord(bean.getRecord_type(), bean.getRecord());
                if (MyApplication.getUserInfo() != null) {
                    if (userId == MyApplication.getUserInfo().getUser_id()) {//自己的页面
                        holder.nextArrow.setVisibility(View.VISIBLE);
                    } else {//好友的页面
                        hideArrow(holder.nextArrow);
                    }
                }
                // record_num 0 hides the count, 1 uses the singular string and more uses the
                // plural one; for example, 3 fills the records string with "3".
                if(bean.record_num==0){
                    holder.countView.setVisibility(View.GONE);
                }else{
                    holder.countView.setVisibility(View.VISIBLE);
                    if(bean.record_num>1){
                        holder.countView.setText(getString(R.string.records,String.valueOf(bean.record_num)));
                    }else {
                        holder.countView.setText(getString(R.string.record,String.valueOf(bean.record_num)));
                    }
                }
                // Logs create_time raw and as a date; the date shown on screen comes from
                // start_time below.
                Logger.info("MyPbestActivity", "Create_time=" + bean.getCreate_time() + "," + CommonUtil.formatDateOnly(bean.getCreate_time()));

                // start_time must match yyyy-MM-dd'T'HH:mm:ssZ, where Z is a numeric offset such
                // as +0800. If parsing fails, the time view is cleared.
                try {
                    String dt = CommonUtil.formatParsedDateWithToday(MyPbestActivity.this,bean.getStart_time(),"yyyy-MM-dd'T'HH:mm:ssZ");
                    holder.timeView.setText(dt);
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.timeView.setText("");
                }

                holder.recordView.setTextColor(getResources().getColor(R.color.c444444));
            }
            // record is still null when geted is neither 0 nor 1, and a TextView shows null text
            // as empty.
            holder.recordView.setText(record);


        }

        /**
         * Completed records use the coloured icon and all others the gray one.
         * DiskCacheStrategy.SOURCE makes Glide cache the downloaded original rather than resized
         * results.
         */
        private void loadIcon(EventViewHolder holder, MyPersonalBestBean bean) {
            String url;
            if (bean.getGeted() == 1) {
                url = bean.icon;
            } else {
                url = bean.icon_gray;
            }
            Glide.with(MyPbestActivity.this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.logoView);
        }

        /**
         * Shrinks the arrow to zero width through its layout params so it takes no space. The cast
         * requires the arrow's parent to be a RelativeLayout.
         */
        private void hideArrow(final ImageView nextIv) {
            final RelativeLayout.LayoutParams nextIvLp = (RelativeLayout.LayoutParams) nextIv.getLayoutParams();
            nextIvLp.width = 0;
            nextIv.setLayoutParams(nextIvLp);
        }

        /**
         * Turns a record value into display text by type. Type 0 and unknown types give an empty
         * string. Type 1 gives the value in the user's distance unit followed by the unit label.
         * Type 2 truncates the value to a long, so 12885.7 becomes 12885, then formats it as
         * hours, minutes and seconds.
         */
        private String formatRecord(int type, float val) {
            switch (type) {
                case TYPE_NONE:
                    break;
                case TYPE_PACE:
                    return CommonUtil.formatDistanceByUnit(MyPbestActivity.this, val) + " " + CommonUtil.getDistanceUnitLabel(MyPbestActivity.this);
                case TYPE_DURATION:
                    return CommonUtil.formatElapsedHms((long) val);
                default:
                    return "";
            }
            return "";
        }

        @Override
        public int getItemCount() {
            return pbestList.size();
        }

        /**
         * Holds one row's views and the bean bound to it, so the click handler knows which record
         * was tapped. setBean runs on each bind to keep that link current after recycling.
         */
        class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView nameView;
            public TextView timeView;
            public ImageView nextArrow;
            public  CustomFontTextView recordView;
            public MyPersonalBestBean bean;
            public final ImageView logoView;
            public final TextView countView;

            public EventViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                logoView = (ImageView)
                        itemView.findViewById(R.id.mMyPBestItemLogo);
                nextArrow = (ImageView) itemView.findViewById(R.id.mMyPBestNextIv);
                nameView = (TextView) itemView.findViewById(R.id.mMyPBestRecordNameTv);
                recordView = (CustomFontTextView) itemView.findViewById(R.id.mMyPBestRecordTv);
                timeView = (TextView) itemView.findViewById(R.id.mMyPBestRecordTimeTv);
                countView = (TextView) itemView.findViewById(R.id.tv_pb_best_record_count);
            }

            @Override
            public void onClick(View v) {
                // Acts only when the clicked row view has the mMyPBestLayout id and only on the
                // viewer's own page, where it opens the detail records for this bean and its
                // vtype.
                if (v.getId() == R.id.mMyPBestLayout) {
                    if (MyApplication.getUserInfo() != null) {
                        if (userId == MyApplication.getUserId()) {//自己的页面
                            PBDetailRecordsActivity.launch(MyPbestActivity.this,bean, bean.vtype);
                        }
                    }

                }
            }

            /**
             * Finds the local HistoryList rows whose start_time equals the given string and
             * returns the first, or null when none match.
             */
            public HistoryList queryHistory(String create_time) {
                List<HistoryList> list = DataSupport.where("start_time =?", create_time).find(HistoryList.class);
                if (list.isEmpty() || list.size() <= 0) {
                    return null;
                }
                return list.get(0);
            }

            public void setBean(MyPersonalBestBean bean) {
                this.bean = bean;
            }
        }
    }

    /**
     * Launches this screen for the given user id; passing -1 makes the screen skip loading.
     */
    public static void start(Context context, long userIdKey){
        Intent intent = new Intent(context,MyPbestActivity.class);
        intent.putExtra(USER_ID_KEY,userIdKey);
        context.startActivity(intent);
    }
}
