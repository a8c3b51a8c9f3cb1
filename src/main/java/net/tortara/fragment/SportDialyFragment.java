/*
 * Diary page for one past workout, shown inside HistoryMapDetailActivityNew, where the user picks
 * a mood and a place, writes a note, adds a photo and sees the recorded weather. The diary comes
 * from the activity's intent, else from the local database by start time, else from a network
 * request on a background thread whose result returns through the handler. The choices live in the
 * fields mood, road and imageUrl and in the note text, and saveDiary copies them into the diary
 * and stores it on each pause and on destroy. A three-page ViewPager holds the mood picker, a
 * summary row and the place picker.
 */
package net.tortara.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.feed.FeedViewPagerAdapter;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.sport.GetSportNoteTask;
import net.tortara.manager.SportManager;
import net.tortara.modle.SportsDairy;
import net.tortara.modle.Weather;
import net.tortara.modle.WeatherJson;
import net.tortara.ui.MyApplication;
import net.tortara.ui.ShowImageActivity;
import net.tortara.ui.history.HistoryMapDetailActivityNew;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.view.BaseSelectView;
import net.tortara.view.EmotionSelectView;
import net.tortara.view.RoadSelectView;
import net.tortara.view.UnclickEmojiEditText;

import org.litepal.crud.DataSupport;

public class SportDialyFragment extends Fragment {

	private final static String TAG = SportDialyFragment.class.getSimpleName();
	private ViewPager viewPager;

	private FeedViewPagerAdapter pagerAdapter;
	/**
	 * Set by a cast in onCreate, so this fragment can only be hosted by
	 * HistoryMapDetailActivityNew; its historyList, pendingPhotoUrl and setDiaryText are used
	 * throughout.
	 */
	private HistoryMapDetailActivityNew activity;

	private ViewGroup photoContainer;

	private List<View> pages;

	private EmotionSelectView emotionSelectView;
	private RoadSelectView roadSelectView;
	private ImageView weatherIcon;
	private TextView temperatureText;
	private TextView temperatureUnitText;
	private TextView locationText;

	private ImageButton roadButton;
	private ImageButton moodButton;

	public UnclickEmojiEditText noteEditText;
	private ImageView picView;
	public TextView clickToEditText;
	/**
	 * Either a local path or an http URL; only values not starting with http are written into the
	 * diary by saveDiary.
	 */
	private String imageUrl=null;



	/**
	 * Raw stored value; -274 means unknown and shows as dashes. The converting branch of
	 * updateWeatherView computes (int)(t*1.8+32), so 20 gives 68.
	 */
	private int temperature;

	private String weather;
	private int mood=3;
	private int road=1;

	/**
	 * The note may hold at most 1000 characters: at 1001, limitNoteLength cuts it back with
	 * substring(0, 1000).
	 */
	private int noteMaxLength =1001;

	private ImageButton cameraButton;
	private View emotionRoadWeatherView;

	/**
	 * Read once when the class loads. On API 17 and up the photo area is as tall as the screen is
	 * wide; below that it is half as tall.
	 */
	private static final int photoHeight = MyApplication.getInstance().getScreenWidth();

	/**
	 * Null until found in the intent, the database or the network; saveDiary creates a new one if
	 * it is still null.
	 */
	private SportsDairy sportDairy;

	private int sportType = 1;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (HistoryMapDetailActivityNew) getActivity();
		sportDairy = (SportsDairy) activity.getIntent().getSerializableExtra("sportDairy");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sport_dialy, null);
		initViews(view);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		saveDiary();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// saveDiary runs again here and always leaves a non-null diary, so saveAndLog can read its
		// mood and place.
		saveAndLog();
	}


	private final int MSG_WEATHER = 121;
	private final int MSG_SPORT_NOTE = 122;

	/**
	 * new Handler() binds to the looper of the thread that creates the fragment, which lets the
	 * background request in loadDiary hand its result to that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if ( msg.what == MSG_WEATHER ) {
				Bundle bundle = msg.getData();
				WeatherJson json = (WeatherJson) bundle.getSerializable("weather");
				Logger.b("weather", "json in handler =" + json);
				showWeather(json);
			} else if(msg.what == MSG_SPORT_NOTE){
				// The network reply can arrive after the fragment is detached; in that case the
				// view update is skipped.
				if(SportDialyFragment.this.isAdded()){
					updateDiaryView();
				}
			}
		};
	};

	private void showWeather(WeatherJson json) {
		Logger.b("weather", "json =" + json);
		if (json != null) {
			// The cast truncates, so 21.7 becomes 21; only the first weather entry's icon code is
			// kept.
			temperature = (int) json.getMain().getTemp();
			weather = ((Weather) json.getWeather().get(0)).getIcon();

			updateWeatherView();
		}
	}

	private void initViews(final View view) {

		// updateSelectors, run at the end of initViews, overwrites this value.
		road = SportManager.getSyncMode(!activity.hasGpsTrack());


		picView = (ImageView) view.findViewById(R.id.mIvSportHistoryDetailPic);
		cameraButton = (ImageButton) view.findViewById(R.id.mIbSportHistoryDetailToCamera);

		emotionSelectView = new EmotionSelectView(activity);
		roadSelectView = new RoadSelectView(activity);
		roadSelectView.setOutDoor(activity.hasGpsTrack());//检测是否有gps数据来显示选择地点
		emotionRoadWeatherView = LayoutInflater.from(activity).inflate(R.layout.layout_emotion_road_weather, null);
		moodButton = (ImageButton) emotionRoadWeatherView.findViewById(R.id.mIbSelectMoodAction);
		roadButton = (ImageButton) emotionRoadWeatherView.findViewById(R.id.mIbSelectRoad);
		temperatureText = (TextView) emotionRoadWeatherView.findViewById(R.id.mTvSportHistoryDetailTempratureInfo);
		temperatureUnitText = (TextView) emotionRoadWeatherView.findViewById(R.id.mTvSportHistoryDetailTempratureUnit);
		locationText = (TextView) emotionRoadWeatherView.findViewById(R.id.mTvSportHistoryDetailLocation);
		weatherIcon = (ImageView) emotionRoadWeatherView.findViewById(R.id.mIvSportHistoryDetailWeather);


		photoContainer = (ViewGroup) view.findViewById(R.id.photocontainer);

		ViewGroup.LayoutParams containerLayoutParams = photoContainer.getLayoutParams();
		if (Build.VERSION.SDK_INT >= 17) {
			containerLayoutParams.height = photoHeight;
		} else {
			containerLayoutParams.height = photoHeight / 2;
		}
		photoContainer.setLayoutParams(containerLayoutParams);

		viewPager = (ViewPager) view.findViewById(R.id.mVpEmoRoadWeather);
		pages = new ArrayList<>();

		// Page order fixes the indexes used below: 0 is the mood picker, 1 the summary row and 2
		// the place picker; the pager opens on the summary.
		pages.add(emotionSelectView);
		pages.add(emotionRoadWeatherView);
		pages.add(roadSelectView);

		pagerAdapter = new FeedViewPagerAdapter(activity, pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(1);

		noteEditText = (UnclickEmojiEditText) view.findViewById(R.id.mEtSportHistoryDetailEditText);
		noteEditText.setOnUnClicker(new UnclickEmojiEditText.onUnClickClicker()
		{
			public void onUnClickClick(Editable text)
			{
				activity.setDiaryText(text);
			}
		});


		moodButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryTypes.logEvent(getString(R.string.flurry_sport_history_emotion));
				viewPager.setCurrentItem(0);
			}
		});

		roadButton.setOnClickListener(new View
				.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryTypes.logEvent(getString(R.string.flurry_sport_history_place));
				viewPager.setCurrentItem(2);
			}
		});

		// A choice in either picker is stored, the pager returns to the summary page and the
		// matching button icon is refreshed.
		emotionSelectView.setCallback(new BaseSelectView.OnClickCallback() {
			@Override
			public void afterClickAction(final int value) {
				mood = value;
				viewPager.setCurrentItem(1);
				updateMoodImage(value);
			}
		});

		roadSelectView.setCallback(new BaseSelectView.OnClickCallback() {
			@Override
			public void afterClickAction(final int value) {
				road = value;
				viewPager.setCurrentItem(1);
				updateRoadImage(value);
			}
		});

		clickToEditText = (TextView) view.findViewById(R.id.mTvSportHistoryDetailClickToEditAction);
		noteEditText.setCursorVisible(false);
		clickToEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNoteEditing();
				activity.setDiaryText(noteEditText.getText());
			}
		});

		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPhotoPicker();
			}
		});

		noteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// hasFocus is not checked, so losing focus also switches to editing mode and logs
				// the event.
				showNoteEditing();
			}
		});

		noteEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNoteEditing();
			}
		});

		noteEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// Truncating inside the watcher fires it once more, but the shortened text is then
				// below the limit, so the recursion stops.
				limitNoteLength(noteMaxLength);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// Runs before any diary is known: a null imageUrl shows the default picture and a null
		// weather shows dashes.
		setImageUrl(imageUrl);
		updateWeatherView();

		// The database or the network is asked only when the intent brought no diary. loadDiary
		// repaints by itself when it finds one, and the call below repaints with whatever is known
		// now.
		if(sportDairy==null)
			loadDiary();

		updateDiaryView();
	}

	/**
	 * Mirrors sportDairy into the views. An image already in imageUrl wins; otherwise the
	 * activity's pending photo is used, then the diary's small JPEG. Diary weather replaces the
	 * current fields only when it is non-blank, so values set by showWeather survive a diary
	 * without weather. With no diary, every field is cleared.
	 */
	private void updateDiaryView(){
		updateSelectors();
		if(sportDairy != null) {
			if (sportDairy.getNote() != null && sportDairy.getNote().length() > 0) {
				clickToEditText.setVisibility(View.GONE);
				noteEditText.setText(sportDairy.getNote());
			} else {
				clickToEditText.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(imageUrl)) {
				if (!TextUtils.isEmpty(activity.pendingPhotoUrl)) {
					setImageUrl(activity.pendingPhotoUrl);
				} else {
					setImageUrl(sportDairy.getPic_jpeg_small());
				}
			}

			if (sportDairy.getWeather() != null && sportDairy.getWeather().trim().length() > 0) {
				weather = sportDairy.getWeather();
				temperature = sportDairy.getTemperature();
			}

			Logger.b("history", "mWeather=" + weather + " mTem=" + temperature);
			updateWeatherView();
		} else {
			clickToEditText.setVisibility(View.VISIBLE);
			noteEditText.setText("");
			setImageUrl((String)null);
			weather = null;
			updateWeatherView();
		}
	}

	/**
	 * Without a diary, the defaults are mood 3 and place 5, or place 1 when the activity has a GPS
	 * track. That branch uses the picker views without null checks, so it needs initViews to have
	 * run.
	 */
	private void updateSelectors(){
		if (sportDairy != null) {
			if (emotionSelectView != null) {
				emotionSelectView.setSelectValue(sportDairy.getMood());
			}
			mood = sportDairy.getMood();
			if (roadSelectView != null) {
				roadSelectView.setSelectValue(sportDairy.getPlace());
			}
			road = sportDairy.getPlace();
			Logger.b("history", "get data mood=" + mood + " mR=" + road);

			updateMoodImage(mood);
			updateRoadImage(road);
		} else {
			mood = 3;
			road = 5;
			if(activity.hasGpsTrack()){
				road = 1;
			}

			emotionSelectView.setSelectValue(mood);
			roadSelectView.setSelectValue(road);
			updateMoodImage(mood);
			updateRoadImage(road);
		}
	}

	private void saveAndLog(){
		saveDiary();
		Logger.b("history", "mood=" + sportDairy.getMood() + " road="+sportDairy.getPlace());
	}

	/**
	 * A new diary is keyed by the activity's start time. Mood and place are always copied into the
	 * object, but nothing reaches storage while noteEditText is null, that is, before
	 * onCreateView.
	 */
	private void saveDiary(){
		if(sportDairy == null){
			sportDairy = new SportsDairy();
			sportDairy.setStart_time(activity.historyList.getStart_time());
		}
		sportDairy.setMood(mood);
		sportDairy.setPlace(road);
		if(noteEditText!=null)
		{
			// a note made only of blanks is not stored
			if(noteEditText.getText().toString().length()<=0 ||
					noteEditText.getText().toString().trim().length()!=0)
			{
				// Also reached for empty text, so clearing the note clears the stored note. For
				// example, "" is saved, "  " keeps the old note and "hi" is saved.
				FlurryTypes.logEvent("History_detail_Note Tab_文字");
				sportDairy.setNote(noteEditText.getText().toString());
			}
			sportDairy.setIsUpload(0);//update database

			// An http URL leaves both picture fields as they are; a local path fills both the
			// small and the full picture field.
			if (imageUrl != null && !imageUrl.startsWith("http")) {
				sportDairy.setPic_jpeg_small(imageUrl);
				sportDairy.setPic_jpeg(imageUrl);
			}

			// A diary without a start time gets the activity's, so the key that loadDiary queries
			// by is set.
			if(TextUtils.isEmpty(sportDairy.getStart_time())){
				sportDairy.setStart_time(activity.historyList.getStart_time());
			}

			SportManager.saveOrUpdateDiaryBasic(sportDairy);
		}
	}

	/**
	 * Looks up the first stored diary with the activity's start time and repaints on a hit. Only
	 * when there is no local diary and a network connection does it fetch one on a new thread. On
	 * success the callback assigns sportDairy and posts MSG_SPORT_NOTE; on an error the diary
	 * stays null and the view keeps its defaults.
	 */
	public void loadDiary(){
		if(activity==null || activity.historyList==null)
			return;
		Logger.b("history", "get diary");
		List<SportsDairy> diaries =
				DataSupport.where("start_time = ?", activity.historyList.getStart_time()).find(SportsDairy.class);
		if(diaries != null && diaries.size() >0 ) {
			sportDairy = diaries.get(0);
			Logger.b("history", "get diary mSportDairy=" +sportDairy.getPic_jpeg());
			updateDiaryView();
		}
		if(sportDairy==null &&
				NetUtil.isNetworkConnected(activity)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					new GetSportNoteTask(activity.historyList.getStart_time())
							.doJsonRequest(
									0, activity, SportsDairy.class,
									new ICallBack() {
										@Override
										public <T> void onSuccess(T data, String nextUrl) {
											sportDairy = (SportsDairy) data;
											handler.sendEmptyMessage(MSG_SPORT_NOTE);
										}

										@Override
										public void onError(VolleyError error) {

										}

										@Override
										public <T> void onDataError(T errorData, String msg) {

										}
									});
				}
			}).start();
		}
	}

	private void limitNoteLength(int limitNoteLength) {

		if (noteEditText.getText().length() >= limitNoteLength) {
			noteEditText.setText(noteEditText.getText().toString().substring(0, limitNoteLength - 1));

		} else if (noteEditText.getText().toString().length() == 0 && !noteEditText.isFocusable()) {
			// Reached when the note is empty and the field is not focusable: the hint comes back
			// and the cursor is hidden.
			clickToEditText.setVisibility(View.VISIBLE);
			noteEditText.setCursorVisible(false);
		}
	}


	private void openPhotoPicker(){
		FlurryTypes.logEvent("History_detail_Note Tab_添加图片");
		activity.openCamera(true);
	}

	private void showNoteEditing(){
		FlurryTypes.logEvent(getString(R.string.flurry_sport_history_note));
		noteEditText.setCursorVisible(true);
		clickToEditText.setVisibility(View.GONE);
	}

	/**
	 * The URL is stored before the picView check, so a value set before onCreateView is shown when
	 * initViews calls setImageUrl(imageUrl). Any old click listener is removed first, then one of
	 * two layouts is set up.
	 */
	public void setImageUrl(String imageUrl)
	{	this.imageUrl = imageUrl;
		Logger.b("dsfs6","imageurl ="+this.imageUrl);
		if(picView==null)
			return;
		picView.setOnClickListener(null);
		if(imageUrl!=null && imageUrl.trim().length()>0)
		{
			// With a picture, the camera button moves to the bottom-right corner with a margin,
			// and tapping the picture opens the viewer.
			CommonUtil.loadImage(picView, this.imageUrl);
			int margin = (int) getResources().getDimension(R.dimen.sport_history_detail_camera_margin);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.setMargins(margin, margin, margin, margin);
			cameraButton.setLayoutParams(params);

			picView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FlurryTypes.logEvent("History_detail_Note Tab_照片看大图");
					int[] location = new int[2];
					picView.getLocationOnScreen(location);
					String[] urls;
					// Both the small and the full picture go to the viewer only when the diary's
					// full picture is an http URL and the shown URL equals its small one;
					// otherwise only the shown URL is passed.
					if(sportDairy != null && sportDairy.getPic_jpeg() != null && sportDairy.getPic_jpeg().trim().length() > 0 &&
							sportDairy.getPic_jpeg().startsWith("http") &&
							SportDialyFragment.this.imageUrl.equalsIgnoreCase(sportDairy.getPic_jpeg_small())
							){
						urls = new String[]{sportDairy.getPic_jpeg_small(), sportDairy.getPic_jpeg()};
					} else {
						urls = new String[]{SportDialyFragment.this.imageUrl};
					}
					if (urls != null)
						ShowImageActivity.startShareToBlast(activity, urls, false,
								location[0], location[1], picView.getMeasuredWidth(), picView.getMeasuredHeight(), true);
				}
			});
		}
		else //set default blast logo
		{
			// Without a picture, the default image shows, the camera button is centred and tapping
			// the picture opens the photo picker.
			Logger.b(TAG, "picture = null");
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			cameraButton.setLayoutParams(params);

			picView.setImageResource(R.drawable.pic_default);
			picView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPhotoPicker();
				}
			});
		}
	}

	/**
	 * Without a weather code, the temperature shows dashes and the default sky icon appears;
	 * otherwise the icon comes from CommonUtil.getWeatherIconRes. The location is set from
	 * activity.historyList in both cases.
	 */
	private void updateWeatherView() {

		boolean isFahrenheit = CommonUtil.isFahrenheit(activity);

		if(weather==null || weather.length()==0)
		{
			temperatureText.setText("--");
			temperatureUnitText.setVisibility(View.INVISIBLE);
			weatherIcon.setImageResource(R.drawable.clear_sky_day);
		}
		else
		{
			int tem;
			temperatureUnitText.setVisibility(View.VISIBLE);
			// -274 marks an unknown temperature
			if(temperature == -274)
			{
				temperatureText.setText("--");
				temperatureUnitText.setVisibility(View.INVISIBLE);
			}
			else if(isFahrenheit)
			{
				temperatureText.setText(String.valueOf(temperature));
				temperatureUnitText.setText("℃");
			}
			else
			{
				tem=(int)(temperature*1.8+32);
				temperatureText.setText(String.valueOf(tem));
				temperatureUnitText.setText("°F");
				Logger.b("weather", "tem =" + tem);
			}
			int resourceId = CommonUtil.getWeatherIconRes(weather);
			Logger.b("weather", "resourceId=" + resourceId);
			weatherIcon.setImageResource(resourceId);
		}

		locationText.setText(activity.historyList.getLocation());
		Logger.b("weather", "Constans.address =" + activity.historyList.getLocation());
	}

	/**
	 * Codes 1 to 5 pick an emoji, and any other value leaves the button unchanged. Every call logs
	 * an event, including calls from updateSelectors.
	 */
	private void updateMoodImage(int mood) {
		FlurryTypes.logEvent("History_detail_Note Tab_表情");
		switch (mood) {
			case 1:
				moodButton.setImageResource(R.drawable.emoji_youyou);
				break;
			case 2:
				moodButton.setImageResource(R.drawable.emoji_nunu);
				break;
			case 3:
				moodButton.setImageResource(R.drawable.emoji_lele);
				break;
			case 4:
				moodButton.setImageResource(R.drawable.emoji_papa);
				break;
			case 5:
				moodButton.setImageResource(R.drawable.emoji_yanyan);
				break;
			default:
				break;
		}
	}

	private void updateRoadImage(int road) {
		FlurryTypes.logEvent("History_detail_Note Tab_跑道");
		// Codes 1 to 5 pick a scene image, and any other value falls back to the road image, as
		// code 1 does.
		switch (road) {
			case 1:
				roadButton.setImageResource(R.drawable.scene_road);
				break;
			case 2:
				roadButton.setImageResource(R.drawable.scene_beach);
				break;
			case 3:
				roadButton.setImageResource(R.drawable.scene_trail);
				break;
			case 4:
				roadButton.setImageResource(R.drawable.scene_track);
				break;
			case 5:
				roadButton.setImageResource(R.drawable.btn_pedometer_checked);
				break;
			default:
				roadButton.setImageResource(R.drawable.scene_road);
				break;
		}
	}
}
