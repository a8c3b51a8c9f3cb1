/*
 * Lets the user pick the app language from a list and store it. Names and locale codes come from
 * two parallel string arrays, so one index addresses both a label and its code. Tapping a row only
 * moves selectedLanguageIndex and redraws the list. The toolbar's right button is shown only while
 * that index differs from savedLanguageIndex. Pressing it writes the chosen code through
 * SharePreUtil, and a Handler message posted 120 ms later broadcasts the language-change action
 * and closes the screen.
 */
package net.tortara.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.Arrays;
import java.util.List;

import net.tortara.R;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.InterMainActivity;
import net.tortara.util.SharePreUtil;
import net.tortara.util.ToastUtils;

public class MyLanguageActivity extends BaseCompatActivity {

    private static final String TAG = "MyLanguageActivity";

    private List<String> languageNames;
    private List<String> languageCodes;

    private ListView languageListView;
    private LanguageAdapter languageAdapter;

    /**
     * Both indexes use -1 for "no language". savedLanguageIndex is the one last stored in
     * preferences. selectedLanguageIndex is the row currently ticked.
     */
    private int savedLanguageIndex = -1;
    private int selectedLanguageIndex = -1;

    /**
     * Runs after the save button's 120 ms delayed message. By then the new code has already been
     * handed to SharePreUtil.
     */
    private Handler changeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            sendBroadcast(new Intent("net.blast.app.set.language_change.action"));
            finish();
        }
    };


    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyLanguageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_language);
        setupToolbar();
        setupList();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBarWithText(getString(R.string.setting_language),
                getString(R.string.language_save), toolbar, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        savedLanguageIndex = selectedLanguageIndex;
                        // No language selected: just close.
                        if (savedLanguageIndex == -1) {
                            finish();
                        } else {
                            ToastUtils.showToastRes(MyLanguageActivity.this,
                                    R.string.feed_comments_loading);
                            // The two arrays are parallel. For example, if row 2 was tapped, the
                            // code at index 2 of languages_code_list is stored.
                            String localeString = languageCodes.get(savedLanguageIndex);
                            SharePreUtil.getInstance(MyLanguageActivity.this).setAppLanguage(localeString);
                            changeHandler.sendEmptyMessageDelayed(0, 120);
                        }
                    }
        });
    }

    private void setupList() {
        languageNames = Arrays.asList(getResources().getStringArray(R.array.languages_list));
        languageCodes = Arrays.asList(getResources().getStringArray(R.array.languages_code_list));
        // Preselects the stored language. If the stored code is not in the codes array, indexOf
        // returns -1, so no row is checked and any tap counts as a change.
        if (SharePreUtil.getInstance(this).hasAppLanguage()) {
            String defaultConfig = SharePreUtil.getInstance(this).getAppLanguage();
            int languageIndex = languageCodes.indexOf(defaultConfig);
            savedLanguageIndex = selectedLanguageIndex = languageIndex;
        }
        // Starts hidden because nothing has changed yet. itemClickListener shows or hides it on
        // each tap.
        commonActionBar.hideRightButton();
        languageListView = (ListView) this.findViewById(R.id.lv_languages);
        languageAdapter = new LanguageAdapter();
        languageListView.setAdapter(languageAdapter);
    }

    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag is the row position set in getView, so a recycled button reports the row it
            // currently shows.
            int position = (Integer) view.getTag();
            selectedLanguageIndex = position;
            // Show the save button only when the selection differs from the saved one.
            if (selectedLanguageIndex == savedLanguageIndex) {
                commonActionBar.hideRightButton();
            } else {
                commonActionBar.showRightButton();
            }
            // Redraws every visible row, so the old row loses its check and drawable and the new
            // row gains them.
            languageAdapter.notifyDataSetChanged();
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

        /**
         * Reuses convertView through the ViewHolder kept as its tag. The checked state and the
         * trailing drawable are both derived from selectedLanguageIndex and set on every call,
         * because a recycled row may still carry another row's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder convertViewHolder = null;
            if (convertView == null) {
                convertViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(MyLanguageActivity.this).inflate(R.layout.adapter_setlist_language,
                        parent, false);
                convertViewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_language_check);
                convertView.setTag(convertViewHolder);
            } else {
                convertViewHolder = (ViewHolder) convertView.getTag();
            }
            convertViewHolder.radioButton.setText(languageNames.get(position));
            convertViewHolder.radioButton.setChecked(position == selectedLanguageIndex);
            convertViewHolder.radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    position == selectedLanguageIndex ?
                            getResources().getDrawable(R.drawable.radiobox_selected) : null, null);
            // The position goes on the RadioButton rather than the row view, because the row
            // view's tag already holds the ViewHolder.
            convertViewHolder.radioButton.setTag(position);
            convertViewHolder.radioButton.setOnClickListener(itemClickListener);
            return convertView;
        }
    }

    /**
     * Opens InterMainActivity with the same action string that changeHandler broadcasts.
     */
    public void applyLocale() {
        Intent languageChanged = new Intent(this, InterMainActivity.class);
        languageChanged.setAction("net.blast.app.set.language_change.action");
        startActivity(languageChanged);
    }

    static class ViewHolder {
        public RadioButton radioButton;
    }
}
