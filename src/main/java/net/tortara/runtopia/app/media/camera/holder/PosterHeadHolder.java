/*
 * Header card of the poster list. The constructor sets its height to the screen width minus two
 * margins, finds its background image and shows the route background through showRoundOrNot with
 * the rounded state on.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;

public class PosterHeadHolder extends BasePosterHolder {

    public int cardSize;
    public ImageView bgIv;

    public PosterHeadHolder(View itemView) {
        super(itemView);
        cardSize=CommonUtil.getScreenWidth(itemView.getContext())
                -2*itemView.getResources().getDimensionPixelSize(R.dimen.common_17_5);
        itemView.getLayoutParams().height=cardSize;
        bgIv=(ImageView)itemView.findViewById(R.id.bg_image);
        showRoundOrNot(true,bgIv,R.drawable.ic_poster_background_route);
    }

    /**
     * Does nothing for either flag, so this card is not changed when a poster is captured.
     */
    @Override
    public void originalUI(boolean isOriginal) {

    }
}
