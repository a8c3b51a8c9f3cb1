/*
 * Edits a short text mark for the user's watch, with a ten-character counter, and returns the new
 * text to the caller. onCreate loads the watch's stored detail and fills the field with its
 * equipsMark, and a text listener keeps the counter current. Confirming returns the trimmed text
 * under "returnString" unless it is empty or unchanged; cancelling just closes the screen.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchDetailModel;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class WatchMarkActivity extends BaseWatchActivity {
    /**
     * These only pick the toolbar title. TYPE_CLOCK_MARK shows watch_mark_title_1; any other
     * value, including the default TYPE_EQUIPS_MARK, shows watch_mark_title_2.
     */
    public final static int TYPE_EQUIPS_MARK = 1;
    public final static int TYPE_CLOCK_MARK = 2;

    @Bind(R.id.mCommonToolbar)
    public Toolbar mCommonToolbar;
    @Bind(R.id.watch_mark_edit)
    public EditText watchMarkEdit;
    @Bind(R.id.watch_mark_notify)
    public TextView watchMarkNotify;

    public int mPageType;
    public DeviceInfo currentDevice;
    public WatchDetailModel watchDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_mark);
        ButterKnife.bind(this);
        mPageType = getIntent().getIntExtra("type", TYPE_EQUIPS_MARK);
        currentDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), productType);
        // watchDetail may be null; refreshView and the confirm handler both check for that.
        watchDetail = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
        initTitle();
        initListener();
        // refreshView runs after initListener so that setText on the stored mark fires the watcher
        // and the counter matches it. With no stored mark, the label keeps its layout text until
        // the first edit.
        refreshView();
    }

    private void initListener() {
        watchMarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text resets the counter to the full limit.
                if (!TextUtils.isEmpty(s)) {
                    refreshNum(s.length());
                } else {
                    refreshNum(0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void refreshView(){
        if (watchDetail != null && !TextUtils.isEmpty(watchDetail.equipsMark)){
            watchMarkEdit.setText(watchDetail.equipsMark);
        }
    }

    /**
     * 刷新剩余字数显示
     */
    private void refreshNum(int length){
        // Counts down from a limit of 10 and stops at 0, so 4 characters show 6 and 13 show 0. The
        // field's own length is not capped here.
        int num = 10-length;
        String notify = getString(R.string.watch_mark_notify, "" + (num<0?0:num));
        watchMarkNotify.setText(notify);
    }

    private void initTitle() {
        initActionLeftTextBar(mPageType == TYPE_CLOCK_MARK ?
                getString(R.string.watch_mark_title_1) : getString(R.string.watch_mark_title_2)
                , getString(R.string.dialog_confirm)
                , getString(R.string.dialog_cancel)
                , mCommonToolbar, new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Leading and trailing spaces are dropped before comparing and returning, although
                // the counter counted them.
                String mark = watchMarkEdit.getText().toString().trim();
                if (TextUtils.isEmpty(mark)) {
                    return;
                }else if (watchDetail != null && !TextUtils.isEmpty(watchDetail.equipsMark) && watchDetail.equipsMark.equals(mark)){
                    finish();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("returnString", mark);
                // Result code 0 equals Activity.RESULT_CANCELED, so the caller can tell a change
                // only by the non-null Intent and its "returnString".
                setResult(0, intent);
                finish();
            }
        }, new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {
                        finish();
                    }
                }
        );
    }



    public static void openActivityForResult(BaseCompatActivity activity, int type) {
        Intent intent = new Intent(activity, WatchMarkActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 0);
    }
}
