/*
 * Country picker screen: it lists every region libphonenumber supports, with its dialing code, and
 * offers a shortcut row for the SIM's country. CountryListLoader builds the list off the main
 * thread, under a progress dialog shown from onCreateLoader to onLoadFinished. The SideBar jumps
 * the list to a letter. Picking a row or the shortcut returns the region code under the extra
 * "abbr" with RESULT_SELECTED and closes the screen.
 */
package net.tortara.runtopia.app.login.country_code;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tortara.R;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CountryCodeUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.greenrobot.eventbus.EventBus;

public class CountryCodeActivity extends BaseCompatActivity implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<ArrayList<SortModel>> {


    public Toolbar toolbar;
    public ListView mCountyLv;
    public SideBar mSidBar;
    public TextView mDialogTv;
    public SortAdapter mAdapter;
    public TextView mCurrentState;
    public String mCurrentCountry;
    public String mCountryAbbr;

    public ImageView mIvSelected;
    public RelativeLayout mRlCurrentState;
    public List<SortModel> mDataList;


    /**
     * Request code used by start. RESULT_SELECTED, 2, is the result code both choice paths set.
     */
    public static final int REQUEST_COUNTRY = 1;
    public static final int RESULT_SELECTED = REQUEST_COUNTRY + 1;
    /**
     * Extra holding the caller's current region code; initData compares it with the SIM region to
     * decide on the check mark.
     */
    public static final String EXTRA_COUNTRY_ABBR = "country_abbr";


    /**
     * Callers receive the choice in onActivityResult under REQUEST_COUNTRY.
     */
    public static void start(Activity context, String abbr) {
        Intent intent = new Intent(context, CountryCodeActivity.class);
        intent.putExtra(EXTRA_COUNTRY_ABBR, abbr);
        context.startActivityForResult(intent, REQUEST_COUNTRY);
    }

    private void initData() {

        TelephonyManager tm = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // Upper-cased to match the upper-case region codes libphonenumber reports, which are what
        // the list rows return.
        String simCountryIso = tm.getSimCountryIso().toUpperCase(Locale.ROOT);

        PhoneNumberUtil mPhoneUtil = PhoneNumberUtil.getInstance();
        // The dialing code found here is only written to the log.
        int countryCodeForRegion = mPhoneUtil.getCountryCodeForRegion(simCountryIso);

        mCurrentCountry = CountryCodeUtil.getCountryName(simCountryIso);
        mCountryAbbr = simCountryIso;
        Logger.debug("Huan", "simCountryIso:" + simCountryIso + ",countryCodeForRegion:" + countryCodeForRegion + "" + ",country:" + mCurrentCountry + " countryAbbr=" + mCountryAbbr);

        String currentAbbr = getIntent().getStringExtra(EXTRA_COUNTRY_ABBR);


        mCurrentState.setText(mCurrentCountry);
        // The check mark appears only when the caller's current region is the SIM's region.
        if (currentAbbr.equals(mCountryAbbr)) {
            mIvSelected.setVisibility(View.VISIBLE);
        }

        // With no name for the SIM country (no SIM gives an empty one), the shortcut row is hidden.
        if (mCurrentCountry == null || mCurrentCountry.isEmpty()) {
            mRlCurrentState.setVisibility(View.GONE);
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.rl_titlebar_bg);
        initActionBar(getString(R.string.country_code), toolbar, R.drawable.btn_close_selector,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closes with the bottom-slide transition; overridePendingTransition must follow
                // finish to apply to this exit.
                finish();
                overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
            }
        });


        mCurrentState = (TextView) findViewById(R.id.mCurrentState);
        mIvSelected = (ImageView) findViewById(R.id.mIvSelected);
        mRlCurrentState = (RelativeLayout) findViewById(R.id.mRlCurrentState);
        mRlCurrentState.setOnClickListener(this);


        mSidBar = (SideBar) findViewById(R.id.sidrbar);
        mDialogTv = (TextView) findViewById(R.id.dialog);
        mSidBar.setTextView(mDialogTv);
        mSidBar.setPaintColor(R.color.mColorHalfTitle);
        mSidBar.setPaintPressColor(R.color.elmetra_black);
        mSidBar.setOnTouchingLetterChangedListener(this);


        mCountyLv = (ListView) findViewById(R.id.country_lvcountry);
        // mDataList is still null here; the adapter gets real rows in onLoadFinished.
        mAdapter = new SortAdapter(this, mDataList);
        mCountyLv.setAdapter(mAdapter);
        mCountyLv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mRlCurrentState:

                // Unlike a list pick, the shortcut returns the SIM region without posting a
                // UserEvent.
                Intent intent2 = new Intent();
                intent2.putExtra("abbr", mCountryAbbr);
                setResult(RESULT_SELECTED, intent2);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_code);
        initView();
        // forceLoad is needed because CountryListLoader does not override onStartLoading, so
        // initLoader alone would not run loadInBackground.
        getLoaderManager().initLoader(0, null, this).forceLoad();
        initData();
    }

    @Override
    public Loader<ArrayList<SortModel>> onCreateLoader(int id, Bundle args) {
        showProgreessDialog("", true);

        return new CountryListLoader(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        // Each row's sort key is its region code, set by CountryListLoader.
        SortModel model = (SortModel) parent.getAdapter().getItem(position);
        String abbr = model.getSortKey();
        intent.putExtra("abbr", abbr);
        Logger.error("mRlCurrentState>>>>", "CountryCodeActivity:" + abbr);
        // Besides the activity result, the choice is also posted on the default EventBus.
        EventBus.getDefault().post(new UserEvent(16, abbr));
        setResult(RESULT_SELECTED, intent);
        finish();

    }


    @Override
    public void onLoaderReset(Loader<ArrayList<SortModel>> loader) {
        // Empties the list when the loader's data is no longer available.
        mAdapter.updateList(null);
    }

    @Override
    public void onTouchingLetterChanged(String s) {

        // Looks up the row for the touched letter's first character; a result of -1 leaves the
        // list where it is.
        int position = mAdapter.getPositionForSection(s.charAt(0));
        Logger.info("huan", "onTouchingLetterChanged:" + position);
        if (position != -1) {
            mCountyLv.setSelection(position);
        }
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<SortModel>> loader, ArrayList<SortModel> data) {
        // Keeps the rows and closes the progress dialog opened in onCreateLoader.
        mDataList = data;
        mAdapter.updateList(mDataList);
        dismissProgressDialog();
    }
}
