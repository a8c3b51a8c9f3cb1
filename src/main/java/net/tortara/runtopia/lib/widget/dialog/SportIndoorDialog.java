/*
 * One-time notice for indoor sport. showIfNeeded returns at once when the stored flag is already
 * set, and otherwise builds and shows the dialog. It cannot be closed by an outside touch or the
 * back key. Tapping the dismiss view sets the flag before closing, so later showIfNeeded calls
 * show nothing.
 */
package net.tortara.runtopia.lib.widget.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import net.tortara.R;
import net.tortara.runtopia.app.cache.SportSharePreUtils;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.view.dialog.base.BaseDialog;

public class SportIndoorDialog extends BaseDialog implements View.OnClickListener{


    public SportIndoorDialog(Context context) {
        super(context);

        this.setCanceledOnTouchOutside(false);
        widthScale(0.72f);
    }

    public static void showIfNeeded(Context context){
        if(SportSharePreUtils.getInstance(context).isSportsIndoorDialog()){
            return;
        }

        SportIndoorDialog dialog = new SportIndoorDialog(context);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        SportSharePreUtils.getInstance(mContext).setSportsIndoorDialog(true);
        dismiss();
    }

    @Override
    public View onCreateView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_sport_indoor, null);
        // The dialog itself is the click listener, and onClick does not check which view was
        // tapped.
        inflate.findViewById(R.id.tv_dismiss).setOnClickListener(this);
        ImageView iconView = (ImageView) inflate.findViewById(R.id.iv_icon);
        GlideLoaderUtil.loadObjectImage(R.drawable.ic_indoor_dialog,iconView);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consuming the back key leaves the dismiss view as the user's only way out, and tapping
        // it sets the flag.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
