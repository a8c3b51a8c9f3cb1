/*
 * Lets the user pick normal or athlete heart-rate mode from two highlighted cards, then continue
 * to UserLoginInfoSettingActivity2. The choice lives only in curCheckedIndex, which starts from
 * the stored sports mode, and this screen writes nothing back itself. The screen closes on the
 * back icon, on a delivered UserInfoEvent, or on result 3 under request code 2.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.smartWatch.event.UserInfoEvent;
import net.tortara.runtopia.app.login.UserLoginInfoSettingActivity2;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.roundview.RoundRelativeLayout;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceRateSettingActivity extends BaseCompatActivity {
    /**
     * 0 for the normal card and 1 for the athlete card; set only by setCheckMode.
     */
    public int curCheckedIndex;

    @Bind({R.id.layout_athlete})
    public RoundRelativeLayout layoutAthlete;

    @Bind({R.id.layout_normal})
    public RoundRelativeLayout layoutNormal;

    @Bind({R.id.tv_des_athlete})
    public TextView tvDesAthlete;

    @Bind({R.id.tv_des_normal})
    public RoundTextView tvDesNormal;

    @Bind({R.id.tv_mode_athlete})
    public TextView tvTitleAthlete;

    @Bind({R.id.tv_mode_normal})
    public RoundTextView tvTitleNormal;

    @Bind({R.id.iv_recommend})
    public ImageView ivRecommend;

    public int colorRed = Color.parseColor("#ff3a5c");
    public int colorBlack = Color.parseColor("#343434");
    /**
     * -1 is the ARGB int for opaque white.
     */
    public int colorWhite = -1;

    private void initView() {
        // Stored mode 2 maps to index 1, so the athlete card starts selected; any other stored
        // value selects the normal card.
        setCheckMode(AccessorySharePreUtils.getInstance(this).getSportsMode() == 2 ? 1 : 0);
    }

    public static void openActivity(Context ctx) {
        ctx.startActivity(new Intent(ctx, VoiceRateSettingActivity.class));
    }

    /**
     * Fills the chosen card red with white text and the other card white with dark text, then
     * records the index. Only 0 and 1 highlight a card; any other value leaves both cards white.
     */
    private void setCheckMode(int modeId) {
        RoundRelativeLayout normalLayout = this.layoutNormal;
        normalLayout.getDelegate().setBackgroundColor(modeId == 0 ? this.colorRed : this.colorWhite);
        this.tvTitleNormal.setTextColor(modeId == 0 ? this.colorWhite : this.colorBlack);
        this.tvDesNormal.setTextColor(modeId == 0 ? this.colorWhite : this.colorBlack);
        this.ivRecommend.setSelected(modeId == 0);
        RoundRelativeLayout athleteLayout = this.layoutAthlete;
        athleteLayout.getDelegate().setBackgroundColor(modeId == 1 ? this.colorRed : this.colorWhite);
        this.tvTitleAthlete.setTextColor(modeId == 1 ? this.colorWhite : this.colorBlack);
        this.tvDesAthlete.setTextColor(modeId == 1 ? this.colorWhite : this.colorBlack);
        this.curCheckedIndex = modeId;
    }

    @OnClick({R.id.layout_normal, R.id.layout_athlete, R.id.tv_next, R.id.iv_back})
    public void onClick(View v) {
        int id = v.getId();
        // The nested checks send iv_back to finish, the athlete card to index 1, the normal card
        // to index 0 and tv_next onward; any other id does nothing.
        if (id != R.id.iv_back) {
            if (id != R.id.layout_athlete) {
                if (id != R.id.layout_normal) {
                    if (id == R.id.tv_next) {
                        // Changing the mode is blocked while a sport session is running
                        if (CommonUtil.getSportStartTime(MyApplication.getInstance()) > 0) {
                            ToastUtils.showToastText(this, getResources().getString(R.string.run_live_running));
                            return;
                        }
                        // The tag string and the flag both come from the same index: 0 sends
                        // FROM_MODE_NORMAL with false, and 1 sends FROM_MODE_ATHLETE with true.
                        startActivity(UserLoginInfoSettingActivity2.createIntent(this, this.curCheckedIndex == 0 ? "FROM_MODE_NORMAL" : "FROM_MODE_ATHLETE", this.curCheckedIndex != 0));
                        return;
                    }
                    return;
                }
                setCheckMode(0);
                return;
            }
            setCheckMode(1);
            return;
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 3 is what VoiceRateSettingAthleteActivity sets on completion; other results leave
        // this screen open.
        if (requestCode == 2 && resultCode == 3) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_rate_setting);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Any UserInfoEvent closes the screen, whatever mode it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventHandle(UserInfoEvent event) {
        finish();
    }
}
