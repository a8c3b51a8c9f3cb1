/*
 * Lets the user pick a country or region from a list sorted by index letter, and returns the pick
 * to the calling activity. CountryListLoader builds the list off the main thread. Until it
 * arrives, the adapter holds no models and a loading dialog is shown. A row at the top offers the
 * country of the SIM card, and a side bar of letters jumps the list to the first entry under the
 * touched letter. Both the top row and a list row end the screen with RESULT_SELECTED and the
 * region abbreviation in the "abbr" extra.
 */
package net.tortara.ui.login.country_code;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tortara.R;
import net.tortara.event.UserEvent;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.CountryCodeUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 区域设置
 */
public class CountryCodeActivity extends BaseCompatActivity implements
        LoaderManager.LoaderCallbacks ,View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
	/**
	 * Request code used by start. Callers match it in onActivityResult and read the "abbr" extra
	 * when the result code is RESULT_SELECTED.
	 */
	public final static int REQUEST_COUNTRY = 1;
	public final static int RESULT_SELECTED = 2;
	public final static String EXTRA_COUNTRY_ABBR = "country_abbr";
	private RelativeLayout currentStateLayout;
	private ImageView selectedIcon;
	private TextView currentStateText;
	private ListView countryList;
	private SideBar sideBar;
	private TextView dialogText;
	private List<SortModel> countries;
	private SortAdapter adapter;
	private String countryAbbr, countryName;
	private Toolbar toolbar;

	/**
	 * The abbreviation passed in is the one the caller already holds. It is used only to tick the
	 * SIM row when the two match.
	 */
	public static void start(Activity activity, String countryAbbr) {
        Intent intent = new Intent(activity, CountryCodeActivity.class);
        intent.putExtra(EXTRA_COUNTRY_ABBR, countryAbbr);
        activity.startActivityForResult(intent, REQUEST_COUNTRY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_code);
		FlurryTypes.logEvent("R_注册1_选地区>");
		// initViews must run first, because applyLocale writes into the views it looks up.
		// forceLoad follows initLoader because an AsyncTaskLoader does not start loading on its
		// own.
		initViews();
		//使用LoaderManager加载数据
		getLoaderManager().initLoader(0, null, this).forceLoad();
		applyLocale();
	}

	private void applyLocale() {
		// The SIM country ISO code is uppercased to match the region codes libphonenumber uses, so
		// "us" becomes "US".
		String simCountryIso = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.getSimCountryIso().toUpperCase(Locale.ROOT);
		// The calling code is only logged here.
		int countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(simCountryIso);
		countryName = CountryCodeUtil.getCountryName(simCountryIso);
		countryAbbr = simCountryIso;
		Logger.i("Huan", "simCountryIso:" + simCountryIso
				+ ",countryCodeForRegion:" + countryCode + ",country:"
				+ countryName + " countryAbbr=" + countryAbbr);
		String lastCountryAbbr = getIntent().getStringExtra(EXTRA_COUNTRY_ABBR);
		currentStateText.setText(countryName);
		if (lastCountryAbbr.equals(countryAbbr)) {
			selectedIcon.setVisibility(View.VISIBLE);
		}
		// When no name is known for the SIM country, the whole current-country row is hidden.
		if (countryName == null) {
			currentStateLayout.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
		initTitleBarWithImage(getString(R.string.country_code), toolbar,
				R.drawable.btn_close_selector,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CountryCodeActivity.this.finish();
						overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
					}
				});

		currentStateText = (TextView) findViewById(R.id.mCurrentState);
		selectedIcon = (ImageView) findViewById(R.id.mIvSelected);
		currentStateLayout = (RelativeLayout) findViewById(R.id.mRlCurrentState);
		currentStateLayout.setOnClickListener(this);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);
		sideBar.setOnTouchingLetterChangedListener(this);
		countryList = (ListView) findViewById(R.id.country_lvcountry);
		// countries is still null here. onCountriesLoaded supplies the models once the loader
		// finishes.
		adapter = new SortAdapter(this, countries);
		countryList.setAdapter(adapter);
		countryList.setOnItemClickListener(this);
	}

	@Override
	public Loader<ArrayList<SortModel>> onCreateLoader(int id, Bundle args) {
       // The dialog shown here is dismissed in onCountriesLoaded.
       showLoadingDialog("",true);
		return new CountryListLoader(CountryCodeActivity.this);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
        onCountriesLoaded(loader, (ArrayList) data);
	}

	public void onCountriesLoaded(
			Loader<ArrayList<SortModel>> loader, ArrayList<SortModel> countryList) {
		countries = countryList;
		adapter.setModels(countries);
		dismissLoadingDialog();

	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Clears the adapter's models when the loader's data is reset.
		adapter.setModels(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mRlCurrentState:
			Intent intent = new Intent();
			// Returns the SIM country without posting the UserEvent that a list tap posts.
			intent.putExtra("abbr", countryAbbr);
			setResult(RESULT_SELECTED, intent);
			finish();
			break;
		default:
			break;
		}

	}



	@Override
	public void onTouchingLetterChanged(String s) {

		// 该字母首次出现的位置
		int position = adapter.getPositionForSection(s.charAt(0));
		Logger.v("huan", "onTouchingLetterChanged:" + position);
		if (position != -1) {
			countryList.setSelection(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Intent intent = new Intent();
		String abbr = ((SortModel) adapter.getAdapter().getItem(position))
				.getRegion();
		intent.putExtra("abbr", abbr);
		Logger.d("mRlCurrentState>>>>", "CountryCodeActivity:" + abbr);
		// The choice is posted on the default EventBus as well as returned as the activity result.
		EventBus.getDefault().post(new UserEvent(16, abbr));
		setResult(RESULT_SELECTED, intent);
		finish();
	}
}
