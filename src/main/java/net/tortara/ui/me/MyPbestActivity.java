/*
 * Shows a list of personal-best records for the user whose id arrives in the launch intent, one
 * row per record with a badge, name, value and the time it was set. onCreate builds the toolbar
 * and list, and fills the list from MeInfoManager's local cache when the id is the logged-in
 * user's. Each onStart asks MeInfoManager for fresh records, which come back through
 * onUserPBestsSuccess and replace the shared personalBests list that the adapter reads on every
 * bind and count. When nothing can be shown and there is no network, a retry view appears whose
 * tap repeats the request. Tapping one's own record opens the matching locally stored history
 * entry.
 */
package net.tortara.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.http.NetUtil;
import net.tortara.manager.me.MeInfoManager;
import net.tortara.modle.HistoryList;
import net.tortara.modle.MyPersonalBestBean;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.history.HistoryMapDetailActivityNew;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

import org.litepal.crud.DataSupport;

/**
* 描述:我的个人记录页面
*/
public class MyPbestActivity extends BaseCompatActivity implements View.OnClickListener,
        MeInfoManager.OnUserPersonalBestsCallBack {

    private static final int VALUE_ONE = 1;
    private static final int VALUE_TWO = 2;
    /**
     * Intent key shared by start() and onCreate; onCreate reads it with -1 as the value meaning no
     * user was supplied.
     */
    private static final String EXTRA_USER_ID = "userId";
    private static final int VALUE_ZERO = 0;
    private static final int VALUE_ONE_ALT = 1;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private int userId;
    private View noNetView;
    private TextView noNetRetryText;
    PersonalBestAdapter adapter;
    /**
     * The adapter reads this field on every bind and count, so code that replaces it must then
     * notify the adapter. It is reassigned from the cache and from the network callback rather
     * than edited in place.
     */
    private List<MyPersonalBestBean> personalBests = new ArrayList<MyPersonalBestBean>();
    /**
     * Set by formatRecord to the localized km or mile label on each call.
     */
    private String distanceUnit;

    @Override
    public void onClick(View view) {

    }

    /**
     * Launch helper; callers pass the id of the user whose records are shown, which decides
     * own-profile behavior such as the arrow icon and opening history details.
     */
    public static void start(Context context, int userId) {
        Intent intent = new Intent(context, MyPbestActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_personal_best);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBarWithColors(getString(R.string.me_personal_best_tx),
                R.color.c2b2b34, R.color.white, toolbar);
        // -1 when the extra is absent; every request below is skipped in that case, so the list
        // stays empty.
        userId = getIntent().getIntExtra(EXTRA_USER_ID, -1);
        // Must run after userId is read, because initNoNetView uses it to choose between cached
        // data and the no-network view.
        initRecyclerView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen fetches the records again.
        applyLocale();
    }

    /**
     * Sends the request only for a real user id, then registers this activity to receive the
     * result in onUserPBestsSuccess. The callback is registered even when no request is sent.
     */
    private void applyLocale() {
        if (userId != -1) {
            MeInfoManager.getInstance().requestPersonalBests(this, userId, MyPersonalBestBean.class);
        }
        MeInfoManager.getInstance().setUserPersonalBestsCallBack(this);
    }

    private void addSampleData() {

        MyPersonalBestBean personalBestBean1 = new MyPersonalBestBean(1023, 1, 168, "Fastest Average Pace", 0, System.currentTimeMillis(),
                String.valueOf(System.currentTimeMillis()));
        MyPersonalBestBean personalBestBean2 = new MyPersonalBestBean(1024, 1, 28, "Farthest Distance", 0, System.currentTimeMillis(),
                String.valueOf(System.currentTimeMillis()));
        MyPersonalBestBean personalBestBean3 = new MyPersonalBestBean(1025, 2, 12885, "Longest Duration", 0, System.currentTimeMillis(),
                String.valueOf(System.currentTimeMillis()));
        MyPersonalBestBean personalBestBean4 = new MyPersonalBestBean(1026, 2, 1983, "5000m", 0, System.currentTimeMillis(),
                String.valueOf(System.currentTimeMillis()));
        MyPersonalBestBean personalBestBean5 = new MyPersonalBestBean(1027, 2, 3523, "10000m", 0, System.currentTimeMillis(),
                String.valueOf(System.currentTimeMillis()));
        MyPersonalBestBean personalBestBean6 = new MyPersonalBestBean(1027, 1, 0, "Full Marathon", 0, System.currentTimeMillis(),
                String.valueOf(System.currentTimeMillis()));

        personalBests.add(personalBestBean1);
        personalBests.add(personalBestBean2);
        personalBests.add(personalBestBean3);
        personalBests.add(personalBestBean4);
        personalBests.add(personalBestBean5);
        personalBests.add(personalBestBean6);
    }

    private void initRecyclerView() {
        // Runs before the adapter exists and may swap personalBests for cached records; the
        // adapter still sees them because it reads the field when it is first attached.
        initNoNetView();
        recyclerView = (RecyclerView) findViewById(R.id.mY_PBest_RecyclerView);
        adapter = new PersonalBestAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void initNoNetView() {
        noNetView = findViewById(R.id.my_pb_no_net);
        noNetRetryText = (TextView) noNetView.findViewById(R.id.mNoNetClickTv);
        noNetRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry re-sends the same request as applyLocale; when offline it only shows a
                // toast and the no-network view stays.
                if (NetUtil.isNetworkConnected(MyPbestActivity.this)) {
                    if (userId != -1) {
                        MeInfoManager.getInstance().requestPersonalBests(MyPbestActivity.this,
                                userId, MyPersonalBestBean.class);
                    }
                } else {
                    ToastUtils.showToast(MyPbestActivity.this,
                            MyPbestActivity.this.getString(R.string.no_net));
                }
            }
        });
        if (userId == -1) return;
        // For the logged-in user's own records, cached data is shown first and the no-network view
        // appears only when the cache is empty and the device is offline. For another user there
        // is no cache, so being offline is enough to show it.
        if (userId == MyApplication.getUserInfo().getUser_id()) {
            List<MyPersonalBestBean> cached = MeInfoManager.getInstance().loadPersonalBests();
            // A null cache becomes an empty list so getItemCount has a list to call size() on.
            personalBests = cached != null ? cached : new ArrayList<MyPersonalBestBean>();
            if (personalBests == null || personalBests.isEmpty()) {
                if (!NetUtil.isNetworkConnected(this)) {
                    noNetView.setVisibility(View.VISIBLE);
                }
            }
        } else if (!NetUtil.isNetworkConnected(this)) {
            noNetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserPBestsSuccess(List<MyPersonalBestBean> personalBests) {
        // A successful result hides the retry view, replaces the whole list and redraws every row.
        noNetView.setVisibility(View.GONE);
        this.personalBests = personalBests;
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the activity's personalBests field, using one row layout for every item.
     */
    class PersonalBestAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((EventViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEventViewHolder(parent, viewType);
        }

        public EventViewHolder createEventViewHolder(ViewGroup parent, int viewType) {
            return new EventViewHolder(LayoutInflater.from(MyPbestActivity.this)
                    .inflate(R.layout.view_personal_best_item, parent, false));
        }

        public void bindItem(EventViewHolder holder, int position) {
            fillItem(holder, position);
        }

        /**
         * Builds one row. geted 0 means not yet achieved: the row shows the default-format
         * placeholder, an "uncompleted" label and grey text. geted 1 shows the formatted record,
         * its start time and white text. The arrow is visible only on one's own achieved records,
         * hidden but still taking space on one's own unachieved ones, and collapsed for other
         * users.
         */
        private void fillItem(EventViewHolder holder, int position) {
            MyPersonalBestBean personalBestBean = personalBests.get(position);
            holder.setBean(personalBestBean);
            holder.nameView.setText(personalBestBean.getName());
            setBadgeImage(holder, personalBestBean);
            String finalRecord = null;
            if (personalBestBean.getGeted() == 0) {
                finalRecord = getString(R.string.my_pb_default_format);
                if (MyApplication.getUserInfo() != null) {
                    if (userId == MyApplication.getUserInfo().getUser_id()) {
                        // INVISIBLE keeps the icon's width, so the text lines up with achieved
                        // rows.
                        holder.nextIcon.setVisibility(View.INVISIBLE);
                    } else {
                        // Rows of other users never open details, so the arrow is collapsed to
                        // zero width rather than just hidden.
                        collapseView(holder.nextIcon);
                    }
                }

                holder.recordTimeView.setText(getString(R.string.my_pb_uncompleted));
                holder.recordView.setTextColor(getResources().getColor(R.color.c79798e));
            } else if (personalBestBean.getGeted() == 1) {

                finalRecord = formatRecord(personalBestBean.getRecord_type(), personalBestBean.getRecord());
                if (MyApplication.getUserInfo() != null) {
                    if (userId == MyApplication.getUserInfo().getUser_id()) {
                        holder.nextIcon.setVisibility(View.VISIBLE);
                    } else {
                        collapseView(holder.nextIcon);
                    }
                }

                // Debug log of the raw creation time next to its formatted date.
                Logger.d("MyPbestActivity",
                        "Create_time=" + personalBestBean.getCreate_time() + "," + CommonUtil.formatDate(personalBestBean.getCreate_time()));
                try {
                    // start_time is parsed with an ISO-like pattern that has a numeric zone
                    // offset; a ParseException leaves the time line empty instead of stopping the
                    // bind.
                    String time = CommonUtil.formatDateTime(personalBestBean.getStart_time(), "yyyy-MM-dd'T'HH:mm:ssZ");
                    holder.recordTimeView.setText(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.recordTimeView.setText("");
                }
                holder.recordView.setTextColor(getResources().getColor(R.color.white));
            }
            holder.recordView.setText(finalRecord);
        }

        private void setBadgeImage(EventViewHolder holder, MyPersonalBestBean bean) {
            // vtype picks the badge family and geted picks the achieved or not-achieved variant;
            // any vtype outside 1 to 7 leaves the image view as it was.
            switch (bean.getVtype()) {
                case 1:
                    holder.logoView.setImageResource(bean.getGeted() == 1 ? R.drawable.ic_pb_5km_got : R.drawable.ic_pb_5km_not_got);
                    break;
                case 2:
                    holder.logoView.setImageResource(bean.getGeted() == 1 ? R.drawable.ic_pb_10km_got : R.drawable.ic_pb_10km_not_got);
                    break;
                case 3:

                    holder.logoView.setImageResource(bean.getGeted() == 1 ? R.drawable.ic_pb_half_marathon_got : R.drawable.ic_pb_half_marathon_not_got);
                    break;
                case 4:

                    holder.logoView.setImageResource(bean.getGeted() == 1 ? R.drawable.ic_pb_full_marathon_got : R.drawable.ic_pb_full_marathon_not_got);
                    break;
                case 5:

                    holder.logoView.setImageResource(bean.getGeted() == 1 ? R.drawable.ic_pb_farthest_distance_got : R.drawable.ic_pb_farthest_distance_not_got);
                    break;
                case 6:

                    holder.logoView.setImageResource(bean.getGeted() == 1 ? R.drawable.ic_pb_3km_got : R.drawable.ic_pb_3km_not_got);
                    break;
                case 7:

                    holder.logoView.setImageResource(bean.getGeted() == 1 ? R.drawable.ic_pb_longest_duration_got : R.drawable.ic_pb_longest_duration_not_got);
                    break;
            }
        }

        /**
         * Shrinks the icon to zero width instead of using GONE; the cast requires the icon's
         * parent to be a RelativeLayout.
         */
        private void collapseView(ImageView imageView) {
            //获取图标的布局参数
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            //然后把宽度设置为0
            layoutParams.width = 0;
            //最后通知新设置的布局参数
            imageView.setLayoutParams(layoutParams);
        }

        /**
         * Returns the part before the first "T", so "abcTdef" gives "abc". A string without "T"
         * falls back to the date 24 × 3600 × 1000 = 86,400,000 ms before now, formatted by
         * CommonUtil.formatDate.
         */
        public String toDateString(String str) {
            String time = null;
            if (str.contains("T")) {
                String[] strArr = str.split("T");
                time = strArr[0];
            } else {
                time = CommonUtil.formatDate(System.currentTimeMillis() - 24 * 3600 * 1000);
            }

            return time;

        }

        /**
         * record_type 1 is a distance: CommonUtil formats the value in the user's unit and the
         * upper-cased unit name is appended. record_type 2 is a duration, truncated to a long
         * before formatting. Any other type yields an empty string.
         */
        private String formatRecord(int recordType, float f) {
            String str = "";
            // Unit type 0 selects kilometres; any other value selects miles.
            if (CommonUtil.getUnitType(MyPbestActivity.this) == VALUE_ZERO) {
                //km
                distanceUnit = getString(R.string.km);
            } else {
                distanceUnit = getString(R.string.mile);
            }
            switch (recordType) {
                case VALUE_ONE_ALT:
                    str = CommonUtil.formatDistance(MyPbestActivity.this, f) + " " + CommonUtil.getDistanceUnitName(MyPbestActivity.this).toUpperCase();
                    break;
                case VALUE_TWO:
                    str = CommonUtil.formatDuration((long) f);
                    break;
            }
            return str;
        }

        @Override
        public int getItemCount() {
            return personalBests.size();
        }

        /**
         * Holds the row views and the bean last bound to it, so a tap acts on the record currently
         * shown.
         */
        class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView nextIcon;
            TextView nameView;
            TextView recordView;
            TextView recordTimeView;
            MyPersonalBestBean bean;
            /**
             * Badge image, set per row by setBadgeImage.
             */
            private final ImageView logoView;

            public EventViewHolder(View itemView) {
                super(itemView);
                // The whole row is the click target; onClick acts only when that view's id is
                // mMyPBestLayout.
                itemView.setOnClickListener(this);
                logoView = (ImageView) itemView.findViewById(R.id.mMyPBestItemLogo);
                nextIcon = (ImageView) itemView.findViewById(R.id.mMyPBestNextIv);
                nameView = (TextView) itemView.findViewById(R.id.mMyPBestRecordNameTv);
                recordView = (TextView) itemView.findViewById(R.id.mMyPBestRecordTv);
                recordTimeView = (TextView) itemView.findViewById(R.id.mMyPBestRecordTimeTv);
            }

            public void setBean(MyPersonalBestBean bean) {
                this.bean = bean;
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.mMyPBestLayout:
                        //进入详情页面
                        if (MyApplication.getUserInfo() != null) {
                            if (userId == MyApplication.getUserInfo().getUser_id()) {
                                // A record is linked to history by matching its start_time against
                                // locally stored history rows; with no match the tap does nothing.
                                HistoryList historyList = findHistoryByStartTime(bean.getStart_time());
                                if (historyList == null) return;
                                HistoryMapDetailActivityNew.start6(MyPbestActivity.this, historyList);
                            }
                        }
                        break;
                }
            }

            /**
             * LitePal query for history rows whose start_time equals the given string; returns the
             * first row, or null when none match.
             */
            public HistoryList findHistoryByStartTime(String startTime) {
                List<HistoryList> historyLists =
                        DataSupport.where("start_time =?", startTime).find(HistoryList.class);
                return (historyLists.isEmpty() || historyLists.size() <= 0) ? null : historyLists.get(0);

            }
        }
    }
}
