/*
 * Lets the user pick the app language from two parallel string-array resources: display names for
 * the list rows and codes for storage. Two indices hold the state: initialLanguageIndex is the
 * saved language and selectedLanguageIndex is the row last tapped. The adapter checks the row at
 * the selected index, and the toolbar's save text shows only while the two indices differ. Saving
 * stores the chosen code and calls AppInitManager.syncHeightWeight. Whichever callback fires posts
 * a delayed message, and its handler broadcasts a language-change action, resets the month format
 * and closes the screen.
 */
package net.tortara.runtopia.app.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;

import java.util.Arrays;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.AppInitManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class MyLanguageActivity extends BaseCompatActivity {

    /**
     * Stays -1 when no language is saved, or when the saved code is not in the code list, because
     * indexOf returns -1 for a missing entry.
     */
    public int initialLanguageIndex = -1;
    public int selectedLanguageIndex = -1;
    public ListView languageList;
    public LanguageAdapter adapter;
    public List<String> languageNames;
    public List<String> languageCodes;

    /**
     * The message content is ignored, so any message runs the same broadcast, reset and finish
     * steps.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendBroadcast(new Intent("net.blast.app.set.language_change.action"));
            DateUtils.resetMonthFormat();
            finish();
        }
    };

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyLanguageActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_language);
        initToolBar();
        initView();

    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initActionBar(getString(R.string.setting_language), getString(R.string.language_save), toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While a sport session has a start time above zero, saving is refused with a
                // toast and nothing is stored.
                if (CommonUtil.getSportStartTime(MyApplication.getInstance()) > 0){
                    ToastUtils.showToastText(MyLanguageActivity.this, getResources().getString(R.string.run_live_running));
                    return;
                }

                // The selection becomes the new saved index; if it is still -1 (no saved language
                // and no row tapped), the screen closes without storing anything.
                initialLanguageIndex = selectedLanguageIndex;
                if (initialLanguageIndex == -1) {
                    finish();
                    return;
                }
                SharePreUtil.getInstance(MyApplication.getInstance()).setRefreshDialog(true);
                ToastUtils.showResourceToast(MyLanguageActivity.this, R.string.feed_comments_loading);
                // A row position from languageNames is used as an index into languageCodes, so
                // both arrays must have the same length and order.
                String language = languageCodes.get(initialLanguageIndex);
                SharePreUtil.getInstance(MyLanguageActivity.this).setApp_language(language);
                // All three outcomes post the same message after 1000 ms, so the screen closes
                // whether the sync succeeds, returns a data error or fails.
                AppInitManager.syncHeightWeight(MyLanguageActivity.this, new ICallBack() {
                    @Override
                    public <T> void onDataError(T result, String requestUrl) {
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }

                    @Override
                    public <T> void onSuccess(T result, String requestUrl) {
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }

                    @Override
                    public void onError(VolleyError pError) {
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                });

            }
        });
    }

    private void initView() {
        languageNames = Arrays.asList(getResources().getStringArray(R.array.languages_list));
        languageCodes = Arrays.asList(getResources().getStringArray(R.array.languages_code_list));
        // Without a stored language both indices stay -1, and no row is checked.
        if (SharePreUtil.getInstance(this).checkLanguageSet()) {
            String language = SharePreUtil.getInstance(this).getApp_language();
            initialLanguageIndex = languageCodes.indexOf(language);
            selectedLanguageIndex = initialLanguageIndex;
        }
        // The save text starts hidden because the selection still equals the saved language.
        mcActionBar.hideRightText();
        languageList = (ListView) findViewById(R.id.lv_languages);
        adapter = new LanguageAdapter();
        languageList.setAdapter(adapter);
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position that getView sets on the radio button, unboxed from
            // Integer.
            int index = (int) v.getTag();
            selectedLanguageIndex = index;

            if (selectedLanguageIndex == initialLanguageIndex) {    //選到目前的語言不需要顯示儲存
                mcActionBar.hideRightText();
            } else {
                mcActionBar.showRightText();
            }

            // Redraws every row so the previous row loses its check mark and drawable.
            adapter.notifyDataSetChanged();
        }
    };

    public class LanguageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return languageNames.size();
        }

        @Override
        public Object getItem(int position) {
            return languageNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView, so the text, checked state, drawable, tag and
            // listener are all set again on every call; otherwise a reused row would keep the
            // state of the row it last showed.
            ViewHolder vHolder;
            View view = convertView;
            if (view == null) {
                vHolder = new ViewHolder();
                view = LayoutInflater.from(MyLanguageActivity.this).inflate(R.layout.adapter_setlist_language, parent,
                        false);
                vHolder.radioButton = (RadioButton) view.findViewById(R.id.rb_language_check);
                view.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) view.getTag();
            }
            vHolder.radioButton.setText(languageNames.get(position));
            vHolder.radioButton.setChecked(position == selectedLanguageIndex);

            // Only the selected row gets the radiobox_selected drawable on the right; passing null
            // clears it from a recycled row.
            Drawable drawable = position == selectedLanguageIndex ? getResources().getDrawable(R.drawable.radiobox_selected) : null;
            vHolder.radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            vHolder.radioButton.setTag(position);
            vHolder.radioButton.setOnClickListener(itemClickListener);
            return view;
        }

    }

    static class ViewHolder {
        public RadioButton radioButton;
    }

}
