/*
 * FrameLayout that shows a club's top three weekly entries, each with a medal icon, avatar,
 * nickname, distance in km and a progress bar. It starts hidden. setClubId stores the club and
 * starts an asynchronous load through WeeklyRandHelper, and a successful response goes to
 * showRankings, which fills the rows and makes the view visible. The bars are scaled against the
 * first entry's value. The "see all" text opens ClubRandActivity for the same club id.
 */
package net.tortara.runtopia.lib.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.math.BigDecimal;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubRandActivity;
import net.tortara.runtopia.lib.common.bean.WeeklyRankBean;
import net.tortara.runtopia.lib.common.helper.WeeklyRandHelper;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

public class WeeklyRandView extends FrameLayout {

    /**
     * Replaced with a new helper on every setClubId call.
     */
    public WeeklyRandHelper rankHelper;

    @Bind(R.id.weekly_mark1)
    public ImageView firstMarkView;

    @Bind(R.id.weekly_head1)
    public ImageView firstHeadView;

    @Bind(R.id.weekly_name1)
    public TextView firstNameView;

    @Bind(R.id.weekly_distance1)
    public TextView firstDistanceView;

    @Bind(R.id.weekly_progress1)
    public WeeklyRandProgressView firstProgressView;

    @Bind(R.id.weekly_mark2)
    public ImageView secondMarkView;

    @Bind(R.id.weekly_head2)
    public ImageView secondHeadView;

    @Bind(R.id.weekly_name2)
    public TextView secondNameView;

    @Bind(R.id.weekly_distance2)
    public TextView secondDistanceView;

    @Bind(R.id.weekly_progress2)
    public WeeklyRandProgressView secondProgressView;

    @Bind(R.id.weekly_mark3)
    public ImageView thirdMarkView;

    @Bind(R.id.weekly_head3)
    public ImageView thirdHeadView;

    @Bind(R.id.weekly_name3)
    public TextView thirdNameView;

    @Bind(R.id.weekly_distance3)
    public TextView thirdDistanceView;

    @Bind(R.id.weekly_progress3)
    public WeeklyRandProgressView thirdProgressView;

    @Bind(R.id.club_see_all)
    public TextView seeAllView;


    @Bind(R.id.rank_item1)
    public View firstRankItem;

    @Bind(R.id.rank_item2)
    public View secondRankItem;

    @Bind(R.id.rank_item3)
    public View thirdRankItem;

    /**
     * Holds the first entry's value, which is the divisor for all three bars.
     */
    public double progress;

    /**
     * Read when "see all" is tapped, so it is the last id passed to setClubId, or 0 if none was
     * passed.
     */
    public int clubId;

    public WeeklyRandView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public WeeklyRandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeeklyRandView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
        loadRankings();
    }

    public void initView(Context context) {
        // Stays hidden until showRankings gets at least one entry. An empty or failed first load
        // therefore shows nothing.
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.weekly_rand_view_layout, this, true);
        // Binding must come after inflation, because the fields are looked up among the inflated
        // children. It must also come before the listener setup below, which uses seeAllView.
        ButterKnife.bind(this);
        seeAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent randIntent = new Intent(getContext(), ClubRandActivity.class);
                randIntent.putExtra(ClubRandActivity.clubIdKey, clubId);
                getContext().startActivity(randIntent);

            }

        });
    }


    private void loadRankings() {
        rankHelper = new WeeklyRandHelper(clubId, 2);
        // Only onSuccess has an effect. Both error callbacks leave the view as it was.
        rankHelper.loadWeeklyRank(getContext(), new RespCallback<WeeklyRankBean>() {
            @Override
            public void onSuccess(String status, WeeklyRankBean data, String msg) {
                showRankings(data);
            }

            @Override
            public void onDataError(String status, Object data, String msg) {
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
    }


    /**
     * A row is filled only if the list has enough entries: one entry fills row one, two entries
     * fill rows one and two, and so on. Rows without data keep their visibility from the layout.
     * Distances are divided by 1000, rounded, and given the km string. Example: values 10000, 7500
     * and 5000 give the texts 10.0, 7.5 and 5.0 plus the km suffix, and bars of 1.0, 0.75 and 0.5.
     */
    public void showRankings(WeeklyRankBean bean) {
        if (bean.getRanking_list()!=null&&bean.getRanking_list().size()>=1){
            setVisibility(VISIBLE);
            // The top entry's value becomes the scale, so its own bar is full whenever that value
            // is positive.
            progress = bean.getRanking_list().get(0).getValue();
            firstRankItem.setVisibility(VISIBLE);
            CommonUtil.loadAvatarImage(1, firstHeadView, bean.getRanking_list().get(0).getAvatar(), getContext());
            firstNameView.setText(bean.getRanking_list().get(0).getNick());
            firstDistanceView.setText(formatDistance(bean.getRanking_list().get(0).getValue() / 1000.0) + getResources().getString(R.string.km));
            // The progress > 0 check avoids dividing by zero. When the top value is 0 or less,
            // every bar is set to 0.
            firstProgressView.setProgress(progress > 0 ? bean.getRanking_list().get(0).getValue() / progress : 0);
            setRankIcon(bean.getRanking_list().get(0).getRank(), firstMarkView);
        }
        if (bean.getRanking_list()!=null&&bean.getRanking_list().size()>=2){
            secondRankItem.setVisibility(VISIBLE);
            CommonUtil.loadAvatarImage(1, secondHeadView, bean.getRanking_list().get(1).getAvatar(), getContext());
            secondNameView.setText(bean.getRanking_list().get(1).getNick());
            secondDistanceView.setText(formatDistance(bean.getRanking_list().get(1).getValue() / 1000.0) + getResources().getString(R.string.km));
            secondProgressView.setProgress(progress > 0 ? bean.getRanking_list().get(1).getValue() / progress : 0);
            setRankIcon(bean.getRanking_list().get(1).getRank(), secondMarkView);
        }
        if (bean.getRanking_list()!=null&&bean.getRanking_list().size()>=3){
            thirdRankItem.setVisibility(VISIBLE);
            CommonUtil.loadAvatarImage(1, thirdHeadView, bean.getRanking_list().get(2).getAvatar(), getContext());
            thirdNameView.setText(bean.getRanking_list().get(2).getNick());
            thirdDistanceView.setText(formatDistance(bean.getRanking_list().get(2).getValue() / 1000.0) + getResources().getString(R.string.km));
            thirdProgressView.setProgress(progress > 0 ? bean.getRanking_list().get(2).getValue() / progress : 0);
            setRankIcon(bean.getRanking_list().get(2).getRank(), thirdMarkView);
        }

        // When the view sits directly in ClubInfoActivity, that activity's refreshAdapter is
        // called after the rows change.
        if (getContext() instanceof ClubInfoActivity) {
            ((ClubInfoActivity) getContext()).refreshAdapter();
        }
    }

    /**
     * Converts to float first, then rounds to two decimals half-up (mode 4 is
     * BigDecimal.ROUND_HALF_UP). Example: 5.678 becomes 5.68, and 3.0 stays 3.0.
     */
    public float formatDistance(double distence) {
        BigDecimal compute = new BigDecimal((float) distence);
        compute = compute.setScale(2, 4);
        return compute.floatValue();
    }


    /**
     * Ranks 1, 2 and 3 get the gold, silver and copper icons. Any other rank leaves the image
     * view's current drawable unchanged.
     */
    public void setRankIcon(int rank, ImageView rankIconView) {
        if (rank == 1) {
            rankIconView.setImageResource(R.drawable.club_gold_icon);
        } else if (rank == 2) {
            rankIconView.setImageResource(R.drawable.club_silver_icon);
        } else if (rank == 3) {
            rankIconView.setImageResource(R.drawable.club_copper_icon);
        }
    }

}
