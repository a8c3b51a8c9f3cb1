/*
 * Shows one body-fat-scale result, fetched by record id, in a list under a toolbar that fades from
 * transparent to opaque white as the list scrolls. onCreate reads the record and origin from the
 * intent, sets up the toolbar and scroll tracking, starts the request, then posts a one-time
 * gender prompt. The scroll listener estimates the scroll offset from cached row heights and
 * passes it to scrollChangeHeader, which sets toolbar alpha, back icon and title color. Success,
 * data error and network error all feed bindAdapter, which creates the adapter once and afterwards
 * only swaps its data.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.bodyFatScale.adapter.BfsResultAdapter;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsHistoryListBean.BfsHistoryBean;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsResultBean;
import net.tortara.runtopia.app.accessory.bodyFatScale.net.BfsApi;
import net.tortara.runtopia.app.accessory.bodyFatScale.widget.BfsResultItemLayout;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.util.StatusBarUtil;

public class BfsResultActivity extends BaseCompatActivity {
    @Bind(R.id.rv_result)
    public RecyclerView rvResult;

    /**
     * Scroll offset in pixels at which the toolbar becomes fully opaque, set in initTitle.
     */
    public int slidingDistance;
    public BfsResultAdapter adapter;
    /**
     * Origin of the launch, FROM_PAIR or FROM_HOME; it defaults to FROM_HOME when the extra is
     * absent and decides where the back button goes.
     */
    public int from;

    public static final int FROM_PAIR = 1;
    public static final int FROM_HOME = 2;
    @Bind(R.id.mCommonToolBar)
    public Toolbar mCommonToolBar;

    /**
     * Record to display; requestResult does nothing while this is null, which happens when the
     * intent carries no historyBean extra.
     */
    public BfsHistoryBean historyBean;

    /**
     * The bean travels as a Serializable extra under "historyBean", with the origin under "from";
     * initIntent reads the same keys.
     */
    public static void openActivity(Context context, BfsHistoryBean historyBean, int from){
        Intent intent = new Intent(context, BfsResultActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("historyBean", historyBean);
        context.startActivity(intent);
    }

    public static void openActivity(Context context, String id, int from){
        // Only the id is set on the new bean, which is enough for the request, but the adapter
        // then receives a bean carrying nothing else.
        BfsHistoryBean historyBean = new BfsHistoryBean();
        historyBean.setId(id);
        openActivity(context, historyBean, from);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bfs_result);
        ButterKnife.bind(this);

        RelativeLayout.LayoutParams llParam = (RelativeLayout.LayoutParams) mCommonToolBar.getLayoutParams();
        int status = StatusBarUtil.setStatusBarLightMode(this);
        // When setStatusBarLightMode reports a nonzero status, the toolbar is grown by the status
        // bar height and padded at the top by the same amount so its content sits below the status
        // bar.
        if (status != 0) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight((Context) this);
            llParam.height = (int) getResources().getDimension(R.dimen.dp_44) + statusBarHeight;
            mCommonToolBar.setPadding(mCommonToolBar.getLeft(), statusBarHeight,
                    mCommonToolBar.getRight(), mCommonToolBar.getBottom());
        }

        // initIntent must run before requestResult, which returns early without historyBean, and
        // initTitle before any scroll callback, because scrollChangeHeader divides by
        // slidingDistance.
        initIntent();
        initTitle();
        initListener();
        requestResult();
        rvResult.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // Posting defers the gender prompt until onCreate has returned.
        rvResult.post(new Runnable() {
            @Override
            public void run() {
                checkDialog();
            }
        });
    }

    private void initIntent() {
        if(getIntent() == null){
            return;
        }
        historyBean = (BfsHistoryBean) getIntent().getSerializableExtra("historyBean");
        from = getIntent().getIntExtra("from", FROM_HOME);
    }

    private void initTitle() {
        initWhiteReturnTransparentActionBar(getString(R.string.Body_score), R.color.transparent, R.color.white,
                mCommonToolBar);

        // Integer math: a 1080 px wide screen gives 1080 / 16 = 67, times 9 = 603, minus the
        // common_10 size in pixels.
        slidingDistance = CommonUtil.getScreenWidth(this) / 16 * 9
                - getResources().getDimensionPixelSize(R.dimen.common_10);

        setLeftBtn(R.drawable.ic_back_normal_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From the pairing flow, back opens the home screen before closing; from anywhere
                // else it only closes.
                if(from == FROM_PAIR){
                    BfsHomeActivity.openActivity(BfsResultActivity.this);
                    BfsResultActivity.super.finish();
                }else{
                    BfsResultActivity.super.finish();
                }
            }
        });
    }

    private void initListener() {
        rvResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Cached height and top of each row seen as the first visible item, keyed by adapter
            // position.
            public SparseArray<ItemRecod> recordSp = new SparseArray<>(0);
            public int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                mCurrentfirstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                View firstView = recyclerView.getChildAt(0);
                if (firstView != null) {
                    // Entries are keyed by the index from findFirstVisibleItemPosition(). Every callback overwrites the
                    // cached height and top for that index.
                    ItemRecod itemRecord = recordSp.get(layoutManager.findFirstVisibleItemPosition());
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(layoutManager.findFirstVisibleItemPosition(), itemRecord);
                    int height = getScrollY();
                    scrollChangeHeader(height);
                }
            }

            // Estimates the offset as the sum of cached heights of rows before the first visible
            // one, minus that row's top. Example: rows 0 and 1 cached at 300 and 200 px, row 2
            // first with top -50, gives 500 + 50 = 550. Rows never seen as first, such as ones
            // skipped by a fast fling, add 0.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = recordSp.get(i);
                    if (null != itemRecod) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            class ItemRecod {
                public int height = 0;
                public int top = 0;
            }
        });
    }

    /**
     * Negative offsets are clamped to 0, so a slidingDistance of 0 never reaches the division.
     * Example with slidingDistance 573 and offset 286: 255 - 287 * 255 / 573 = 255 - 127 = 128,
     * about half opaque.
     */
    private void scrollChangeHeader(int dy) {
        int scrolledY = dy;
        if (scrolledY < 0) {
            scrolledY = 0;
        }
        if (scrolledY < slidingDistance) {
            //按比例计算透明度
            int bgColor = 255 - (slidingDistance - scrolledY) * 255 / slidingDistance;
            mCommonToolBar.setBackgroundColor(Color.argb(bgColor, 255, 255, 255));
        } else {
            mCommonToolBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
        }

        //--根据滑动距离切换按钮图片和颜色
        mcActionBar.showLeftImageRes(scrolledY > (slidingDistance / 2) ?
                R.drawable.ic_back_normal_gray : R.drawable.ic_back_normal_white);
        // Icon and title switch at half the sliding distance, above 286 for 573, separately from
        // the alpha ramp.
        mcActionBar.setTitleColor(scrolledY > (slidingDistance / 2) ?
                Color.parseColor("#222222") : Color.WHITE);
    }

    private void checkDialog() {
        UserInfo userInfo = MyApplication.getUserInfo();
        // The stored flag is set before the dialog is built, so the prompt stays suppressed even
        // if dismissed, and both buttons have no listener.
        if(userInfo != null && userInfo.getGender() == 0
                && !AccessorySharePreUtils.getInstance(MyApplication.getInstance()).isShowSexDialog()){
            AccessorySharePreUtils.getInstance(MyApplication.getInstance()).setIsShowSexDialog(true);
            DialogUtil.createTwoButtonAlert(this, "", getString(R.string.bfs_none_gender), getString(R.string.bfs_cancel), getString(R.string.bfs_confirm), null, null);
        }
    }

    private void bindAdapter(BfsResultBean resultBean) {
        // The first result, or null after a failed request, builds the adapter and its listeners;
        // later calls, such as after the refresh button, only hand the new bean to the existing
        // adapter.
        if(adapter == null){
            adapter = new BfsResultAdapter(this, resultBean, historyBean);
            rvResult.setAdapter(adapter);
            adapter.setOnRefreshClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestResult();
                }
            });

            adapter.setOnExpandListener(new BfsResultItemLayout.OnExpandListener() {
                @Override
                public void onExpandOrShrink(int position, boolean isExpand) {
                    // Only expanding calls rvResult.smoothScrollBy(0, position); collapsing leaves the list
                    // where it is.
                    if(isExpand){
                        rvResult.smoothScrollBy(0, position);
                    }
                }
            });
        }else{
            adapter.setBfsResultBean(resultBean);
        }
    }

    private void requestResult() {
        if(historyBean == null){
            return;
        }
        // Each of the three callbacks dismisses this dialog before binding, so it never stays open
        // after a reply.
        showProgreessDialog(getResources().getString(R.string.feed_comments_loading), true);
        BfsApi.getSingleBfsResult(historyBean.getId(), new RespCallback<BfsResultBean>() {

            @Override
            public void onSuccess(String code, BfsResultBean bfsResultBean, String msg) {
                dismissProgressDialog();
                bindAdapter(bfsResultBean);
            }

            @Override
            public void onDataError(String code, Object data, String msg) {
                dismissProgressDialog();
                bindAdapter(null);
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
                bindAdapter(null);
            }
        });
    }
}
