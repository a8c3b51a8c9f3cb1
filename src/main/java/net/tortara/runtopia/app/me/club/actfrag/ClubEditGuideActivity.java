/*
 * Displays an existing club's logo, name, description and location, passed in through the
 * launching intent, and lets the user reopen the avatar or other-details step in edit mode. launch
 * stores the club under EXTRA_TRANS_OBJ. onCreate binds the views, and loadClub then reads the
 * club back and fills them, so binding must come first. The club read there is kept in a field and
 * handed unchanged to both edit screens.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.rockerhieu.emojicon.EmojiconTextView;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

/**
 * 查看俱乐部说明界面
 */

public class ClubEditGuideActivity extends BaseCompatActivity {

    /**
     * launch and loadClub share this key, and the two must match or the club arrives as null.
     */
    public static final String EXTRA_TRANS_OBJ = "transObj";

    @Bind(R.id.mCommonToolbar)
    public Toolbar toolbar;
    @Bind(R.id.mClubEditAvatarTipsTv)
    public TextView avatarTipsView;
    @Bind(R.id.mClubEditAvatarIv)
    public ImageView avatarView;
    @Bind(R.id.mClubEditAvatarIBtn)
    public ImageButton avatarButton;
    @Bind(R.id.mClubEditNameTv)
    public EmojiconTextView nameView;
    @Bind(R.id.mClubEditOtherTipsTv)
    public TextView otherTipsView;
    @Bind(R.id.mClubEditDescTv)
    public EmojiconTextView descView;
    @Bind(R.id.mClubEditPositionTv)
    public TextView positionView;
    @Bind(R.id.mClubEditOtherV)
    public View otherView;
    @Bind(R.id.mClubEditOtherClickV)
    public View otherClickView;

    /**
     * Null when the intent carries no club; the click handlers pass it on regardless.
     */
    public ClubBean club;

    /**
     * 加载俱乐部头像
     */
    private void loadLogo(String url, ImageView imageView) {
        // Crops the image to fill the view, then applies RoundedCornersTransformation with the
        // common_3 dimension in pixels. The club placeholder shows while loading and also on
        // failure, and the source download is cached on disk.
        Glide.with(this)
                .load(url)
                .bitmapTransform(
                        new CenterCrop(this),
                        new RoundedCornersTransformation(
                                this,
                                getResources().getDimensionPixelSize(R.dimen.common_3), 0
                        )
                )
                .placeholder(R.drawable.shape_club_logo)
                .error(R.drawable.shape_club_logo)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_edit_guide);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.My_Club), toolbar);
        // savedInstanceState is not used: the club is always read again from the intent, which the
        // activity keeps across recreation.
        loadClub(savedInstanceState);
    }

    /**
     * 更换头像
     */
    @OnClick({
            R.id.mClubEditAvatarIBtn,
            R.id.mClubEditAvatarIv
    })
    public void onAvatarClick() {
        // true marks edit mode and passes the current club to the avatar step.
        ClubCreate4AvatarActivity.start(ClubEditGuideActivity.this, true, club);
    }

    /**
     * 其它编辑点击事件
     */
    @OnClick(R.id.mClubEditOtherClickV)
    public void onOtherClick() {
        ClubCreate4OtherActivity.launch(ClubEditGuideActivity.this, true, club);
    }

    /**
     * 加载俱乐部
     */
    private void loadClub(Bundle savedInstanceState) {
        if(null != getIntent()) {
            club = (ClubBean) getIntent().getSerializableExtra(EXTRA_TRANS_OBJ);

            // With no club, the views keep the layout's default content.
            if(null != club) {
                showIcon(club.getIcon(), avatarView);
                nameView.setText(club.getName());
                descView.setText(club.getDesc());
                showLocation(club.getCity(), club.getCountry());
            }
        }
    }

    /**
     * 显示俱乐部头像
     */
    public void showIcon(String avatarPath, ImageView imageView) {
        // A null or empty path shows the club placeholder stretched with FIT_XY and loads nothing.
        // Any other path is turned into an image URI and loaded with Glide.
        if(null != avatarPath && avatarPath.length() > 0) {
            loadLogo(CommonUtil.toImageUri(avatarPath), imageView);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.shape_club_logo);
        }
    }

    /**
     *
     * @param city 城市
     * @param country 国家
     */
    private void showLocation(String city, String country) {
        // Joins the non-empty parts with a comma: city "Lyon" and country "France" give "Lyon,
        // France", only one of them gives just that part, and neither gives an empty string.
        // TextUtils.isEmpty treats null as empty.
        StringBuffer location = new StringBuffer();
        if(!TextUtils.isEmpty(city)) {
            location.append(city);
        }

        if(!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)) {
            location.append(", ");
        }

        if(!TextUtils.isEmpty(country)) {
            location.append(country);
        }

        positionView.setText(location.toString());
    }

    public static void launch(Context context, ClubBean club) {
        Intent intent = new Intent(context, ClubEditGuideActivity.class);
        intent.putExtra(EXTRA_TRANS_OBJ, club);
        context.startActivity(intent);
    }

}
