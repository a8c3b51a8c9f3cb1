/*
 * Shows and edits a diary entry for one finished workout inside `HistoryMapDetailActivity`: a
 * picture, a note, a mood, a place and the weather. The diary comes from the host's intent extra,
 * or else from the local LitePal table matched by start time, or else from a network request whose
 * result is handed back through `handler`. `initView` builds the views and wires the listeners.
 * `refreshDiaryView` copies the diary's values into fields and views, and `saveDiary` writes those
 * fields back through `SportManager` on pause and on destroy. The fields `mood`, `place`,
 * `picUrl`, `weatherIconCode` and `temperature` carry the shown state between these steps.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.FeedViewPagerAdapter;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.sport.GetSportNoteTask;
import net.tortara.runtopia.lib.model.SportsDairy;
import net.tortara.runtopia.lib.model.WeatherJson;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.lib.view.BaseSelectView;
import net.tortara.runtopia.lib.view.EmotionSelectView;
import net.tortara.runtopia.lib.view.RoadSelectView;
import net.tortara.runtopia.lib.view.UnclickEmojiEditText;

import org.litepal.crud.DataSupport;

public class SportDialyFragment extends Fragment {
    /**
     * Fixed once, when the class loads, from the screen width; `initView` uses it as the photo
     * area height, so on newer devices the area is square.
     */
    public static final int photoContainerHeight = MyApplication.getInstance().getScreenWidth();
    public HistoryMapDetailActivity hostActivity;
    public SportsDairy sportsDairy;
    public ImageView picView;
    public ImageButton cameraButton;
    public String picUrl = null;

    public EmotionSelectView emotionSelectView;
    public RoadSelectView roadSelectView;
    public View weatherView;
    public ViewGroup photoContainer;
    public ViewPager viewPager;
    public ImageButton moodButton;
    public ImageButton roadButton;
    public TextView temperatureText;
    public TextView temperatureUnitText;
    public TextView locationText;
    public ImageView weatherIcon;
    public UnclickEmojiEditText noteEditText;
    public TextView clickToEditText;
    /**
     * Mood and place are numeric codes that `showMoodImage` and `showRoadImage` map to icons;
     * `restoreSelections` overwrites them before anything is saved.
     */
    public int mood = 3;
    public int place = 1;
    public List<View> pageViews;
    public FeedViewPagerAdapter pagerAdapter;
    public String weatherIconCode;
    public int temperature;
    /**
     * `limitNoteLength` keeps at most one character fewer than this, so the note is capped at 1000
     * characters.
     */
    public int maxNoteLength = 1001;
    public int state = 1;
    public static final String TAG = SportDialyFragment.class.getSimpleName();
    public final int weatherMsgWhat = 121;
    public final int sportNoteMsgWhat = 122;
    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment, so
     * its messages run there, not on the network thread in `loadDiary`.
     */
    public Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                // This case expects the message data to hold a serializable `WeatherJson` under
                // the key "weather".
                case weatherMsgWhat:
                    Bundle bundle = msg.getData();
                    WeatherJson weather = ((WeatherJson)bundle.getSerializable("weather"));
                    Logger.debug("weather" ,"json in handler =" +weather);
                    onWeatherUpdated(weather);
                    break;
                case sportNoteMsgWhat:
                    // The note can arrive after the fragment has been detached; without this check
                    // `refreshDiaryView` would use resources and views of a fragment that is gone.
                    if(isAdded()){
                        refreshDiaryView();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting here ties the fragment to `HistoryMapDetailActivity`; any other host throws
        // ClassCastException.
        hostActivity = (HistoryMapDetailActivity) getActivity();
        // This may be null, and in that case `initView` falls back to `loadDiary`.
        sportsDairy = (SportsDairy) hostActivity.getIntent().getSerializableExtra("sportDairy");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params are not resolved against
        // `container`.
        View view = inflater.inflate(R.layout.fragment_sport_dialy, null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saving again here catches any state changed after the last pause and logs the stored
        // mood and place.
        saveAndLogDiary();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps the database current even if the fragment is never destroyed
        // normally.
        saveDiary();
    }

    private void saveAndLogDiary() {
        saveDiary();
        Logger.debug("history" ,"mood=" + sportsDairy.getMood() +" road=" +sportsDairy.getPlace());
    }

    private void initView(View view) {
        // This first place value is replaced by `restoreSelections` during the `refreshDiaryView`
        // call at the end of this method.
        place = SportManager.getSyncInterval(!hostActivity.isNotIndoor());
        picView = view.findViewById(R.id.mIvSportHistoryDetailPic);
        cameraButton = view.findViewById(R.id.mIbSportHistoryDetailToCamera);
        emotionSelectView = new EmotionSelectView(hostActivity);
        roadSelectView = new RoadSelectView(hostActivity);
        roadSelectView.setOutDoor(hostActivity.isNotIndoor());
               weatherView = LayoutInflater.from(hostActivity).inflate(R.layout.layout_emotion_road_weather, null);
        moodButton = weatherView.findViewById(R.id.mIbSelectMoodAction);
        roadButton = weatherView.findViewById(R.id.mIbSelectRoad);
        temperatureText = weatherView.findViewById(R.id.mTvSportHistoryDetailTempratureInfo);
        temperatureUnitText = weatherView.findViewById(R.id.mTvSportHistoryDetailTempratureUnit);
        locationText = weatherView.findViewById(R.id.mTvSportHistoryDetailLocation);
        weatherIcon = weatherView.findViewById(R.id.mIvSportHistoryDetailWeather);
        photoContainer = view.findViewById(R.id.photocontainer);
        ViewGroup.LayoutParams layoutParams = photoContainer.getLayoutParams();
        // On devices below API 17 the photo area is half the screen width instead of the full
        // width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.height = photoContainerHeight;
        } else {
            layoutParams.height = photoContainerHeight/2;
        }
        photoContainer.setLayoutParams(layoutParams);
        viewPager = (ViewPager) view.findViewById(R.id.mVpEmoRoadWeather);
        // Page order matters: index 0 is the mood picker, 1 the weather summary, 2 the place
        // picker; the buttons and callbacks below jump by these indexes.
        pageViews = new ArrayList<View>();
        pageViews.add(emotionSelectView);
        pageViews.add(weatherView);
        pageViews.add(roadSelectView);
        pagerAdapter = new FeedViewPagerAdapter(hostActivity, pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Opens on the weather page so both selection pages sit one swipe away.
        viewPager.setCurrentItem(1);
        noteEditText = (UnclickEmojiEditText) view.findViewById(R.id.mEtSportHistoryDetailEditText);
        noteEditText.setOnUnClicker(new UnclickEmojiEditText.onUnClickClicker() {
            @Override
            public void onUnClickClick(Editable text) {
                // The host is told about the current text even when the field was not tapped
                // directly.
                hostActivity.onTextChanged(text);
            }
        });
        moodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        roadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        emotionSelectView.setCallback(new BaseSelectView.OnClickCallback() {
            @Override
            public void afterClickAction(int pos) {
                // Every pick updates the field, returns to the weather page, records an event and
                // swaps the button icon; the value reaches the diary only in `saveDiary`.
                mood = pos;
                viewPager.setCurrentItem(1);
                trackAction("运动历史日志","表情",String.valueOf(pos));
                showMoodImage(mood);
            }
        });
        roadSelectView.setCallback(new BaseSelectView.OnClickCallback() {
            @Override
            public void afterClickAction(int pos) {
                place = pos;
                viewPager.setCurrentItem(1);
                showRoadImage(place);
                trackAction("运动历史日志","跑道",String.valueOf(pos));
            }
        });
        clickToEditText = (TextView) view.findViewById(R.id.mTvSportHistoryDetailClickToEditAction);
        // The cursor stays hidden until `showEditMode` runs on tap, click or any focus change.
        noteEditText.setCursorVisible(false);
        clickToEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditMode();
                hostActivity.onTextChanged(noteEditText.getText());
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchPhotoPicker();
            }
        });
        noteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                showEditMode();
            }
        });
        noteEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditMode();
            }
        });
        noteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting text inside this method fires this watcher again; the second pass sees a
                // length below the limit and stops.
                limitNoteLength(maxNoteLength);
            }
        });
        // `picUrl` is still null here, so this first shows the default picture and the centered
        // camera button; `refreshWeatherView` likewise starts with the placeholder.
        showPicture(picUrl);
        refreshWeatherView();
        if(sportsDairy == null){
            // When a diary is found locally, `loadDiary` already refreshes the view, and the call
            // below refreshes it once more.
            loadDiary();
        }
        refreshDiaryView();
    }





    private void launchPhotoPicker() {
        hostActivity.shareOrPoster(true);

    }

    public void loadDiary() {
        // Without the host's history record there is no start time to look up, so nothing is
        // loaded.
        if( hostActivity == null ||  hostActivity.historyList == null){
            return;
        }
        Logger.debug("history","get diary");
        // Diaries are matched on the workout start time; when several rows match, only the first
        // is used.
        List<SportsDairy> dairys = DataSupport.where("start_time = ?",  hostActivity.historyList.getStart_time()).find(SportsDairy.class);
        if(dairys != null && dairys.size() >0){
            sportsDairy = dairys.get(0);
            Logger.debug("history","get diary mSportDairy=" +sportsDairy.getPic_jpeg());
            refreshDiaryView();
        }
        // The network is tried only when no local row was found and a connection is reported.
        if(sportsDairy == null){
            if(NetUtil.isNetworkConnected(hostActivity)){
               new Thread(new Runnable() {
                   @Override
                   public void run() {
                       // The request runs on a new thread; its callbacks do nothing on failure, so
                       // the view keeps whatever it shows now.
                       new GetSportNoteTask(hostActivity.historyList.getStart_time()).doJsonRequest(0, hostActivity, SportsDairy.class, new ICallBack() {
                           @Override
                           public <T> void onSuccess(T entity, String info) {
                              // The field is assigned from the request callback, and the view
                              // refresh is posted to `handler` rather than done here.
                              sportsDairy = (SportsDairy) entity;
                              handler.sendEmptyMessage(sportNoteMsgWhat);
                           }

                           @Override
                           public void onError(VolleyError error) {

                           }

                           @Override
                           public <T> void onDataError(T entity, String info) {

                           }
                       });
                   }
               }).start();

            }
        }
    }


    private void saveDiary(){
        // A new diary needs the host's history record for its start time; this branch fails if
        // `historyList` is null.
        if (sportsDairy == null) {
            sportsDairy = new SportsDairy();
            sportsDairy.setStart_time(hostActivity.historyList.getStart_time());
        }
        // Mood and place are written even before the views exist, which is why they come before
        // the null check below.
        sportsDairy.setMood(mood);
        sportsDairy.setPlace(place);
        if(noteEditText == null){
            return;
        }
        // A note made only of blank characters is not stored
        if(noteEditText.getText().toString().length()> 0 && noteEditText.getText().toString().trim().length() == 0){

        }else{
            // An empty note ("") still reaches this branch and is stored, clearing an older note;
            // only text such as "   " is skipped and leaves the old note.
            sportsDairy.setNote(noteEditText.getText().toString());
        }
        // The upload flag is reset to 0 on every save, whether or not anything changed.
        sportsDairy.setIsUpload(0);
        // Only a local picture is written into the diary
        if(picUrl !=null && !picUrl.startsWith("http")){
            sportsDairy.setPic_jpeg_small(picUrl);
            sportsDairy.setPic_jpeg(picUrl);
        }
        // A diary read from the intent or the network may lack a start time, so it is filled from
        // the host record before saving.
        if(TextUtils.isEmpty(sportsDairy.getStart_time()))
        sportsDairy.setStart_time(hostActivity.historyList.getStart_time());
        SportManager.saveDiary(sportsDairy);
    }

    private void refreshDiaryView(){
        // Selections are restored first so the mood and place icons match the diary before the
        // note and picture are set.
        restoreSelections();
        if (sportsDairy != null) {
            // An empty or missing note shows the "click to edit" prompt; otherwise the prompt is
            // hidden and the note is put in the field.
            if(sportsDairy.getNote() == null || sportsDairy.getNote().length() <=0 ){
                clickToEditText.setVisibility(View.VISIBLE);
            }else{
                clickToEditText.setVisibility(View.GONE);
                noteEditText.setText(sportsDairy.getNote());
            }
            // A picture already chosen in this fragment wins; otherwise the host's share photo is
            // used, and only then the diary's small picture.
            if(TextUtils.isEmpty(picUrl)){
                if(!TextUtils.isEmpty(hostActivity.sharePhotoUrl)){
                    showPicture(hostActivity.sharePhotoUrl);
                }else
                    showPicture(sportsDairy.getPic_jpeg_small());
            }
            // Weather is taken from the diary only when it is non-blank; otherwise any value set
            // earlier, for example by `onWeatherUpdated`, stays shown.
            if(sportsDairy.getWeather() != null && sportsDairy.getWeather().trim().length()>0 ){
                weatherIconCode = sportsDairy.getWeather();
                temperature = sportsDairy.getTemperature();
            }
            Logger.debug("history" ,"mWeather=" +weatherIconCode + " mTem=" +temperature);
            refreshWeatherView();
        }else{
            // Without a diary every shown value is cleared back to its placeholder.
            clickToEditText.setVisibility(View.VISIBLE);
            noteEditText.setText("");
            showPicture((String)null);
            weatherIconCode = null;
           refreshWeatherView();
        }
    }

    private void restoreSelections() {
        if (sportsDairy != null) {
            if (emotionSelectView != null) {
                emotionSelectView.setSelectValue(sportsDairy.getMood());
            }
            mood = sportsDairy.getMood();
            if (roadSelectView != null) {
                roadSelectView.setSelectValue(sportsDairy.getPlace());
            }
            place = sportsDairy.getPlace();
            Logger.debug("history" ,"get data mood=" +mood +" mR=" +place);
            showMoodImage(mood);
            showRoadImage(place);
        } else {
            // Defaults when there is no diary: mood 3, and place 5 indoors or 1 outdoors; for
            // example, an outdoor workout ends with place 1 and the road icon.
            mood = 3;
            place = 5;
            if(hostActivity.isNotIndoor())
                place = 1;
            // Unlike the branch above, this path needs `initView` to have built both select views
            // already.
            emotionSelectView.setSelectValue(mood);
            roadSelectView.setSelectValue(place);
            showMoodImage(mood);
            showRoadImage(place);
        }
    }

    private void refreshWeatherView() {
        boolean isCelsius = CommonUtil.isCelsius(hostActivity);
        // A null or empty icon code means there is no weather, so the placeholder branch below
        // runs.
        if (this.weatherIconCode != null && this.weatherIconCode.length() != 0) {
            this.temperatureUnitText.setVisibility(View.VISIBLE);
            // -274 marks an unknown temperature
            if(temperature == - 274){
                this.temperatureText.setText("--");
                this.temperatureUnitText.setVisibility(View.INVISIBLE);
            }else if (isCelsius) {
                this.temperatureText.setText(String.valueOf(temperature));
                this.temperatureUnitText.setText("℃");
            } else {
                // The cast truncates toward zero: 21 °C gives 69.8 and shows 69, and -19 °C gives
                // -2.2 and shows -2.
                int tem = (int) (temperature * 1.8 + 32);
                this.temperatureText.setText(String.valueOf(tem));
                this.temperatureUnitText.setText("°F");
                Logger.debug("weather" ,"tem =" +tem);
            }
            // `CommonUtil` turns the stored icon code into a drawable resource.
            int weatherIconRes = CommonUtil.getWeatherIconRes(weatherIconCode);
            Logger.debug("weather" ,"resourceId=" +weatherIconRes);
            this.weatherIcon.setImageResource(weatherIconRes);
        } else {
            this.temperatureText.setText("--");
            this.temperatureUnitText.setVisibility(View.INVISIBLE);
            this.weatherIcon.setImageResource(R.drawable.clear_sky_day);
        }

        // The location is read from the host's history record on every refresh, so that record
        // must be non-null here.
        this.locationText.setText(hostActivity.historyList.getLocation());
        Logger.debug("weather" ,"Constans.address =" +hostActivity.historyList.getLocation());

    }

    private void showEditMode() {
        noteEditText.setCursorVisible(true);
        clickToEditText.setVisibility(View.GONE);
    }

    private void showMoodImage(int type) {
        // Only codes 1 to 5 change the icon; any other value leaves the previous image on the
        // button.
        switch (type) {
            case 3:
                moodButton.setImageResource(R.drawable.emoji_lele);
                break;
            case 4:
                moodButton.setImageResource(R.drawable.emoji_papa);
                break;
            case 1:
                moodButton.setImageResource(R.drawable.emoji_youyou);
                break;
            case 2:
                moodButton.setImageResource(R.drawable.emoji_nunu);
                break;
            case 5:
                moodButton.setImageResource(R.drawable.emoji_yanyan);
                break;
            default:
                break;
        }
    }

    private void showRoadImage(int type) {
        // Code 5 is the indoor default set in `restoreSelections`; any unknown code falls back to
        // the road image.
        switch (type) {
            case 1:
                roadButton.setImageResource(R.drawable.scene_road);
                break;
            case 2:
                roadButton.setImageResource(R.drawable.scene_beach);
                break;
            case 4:
                roadButton.setImageResource(R.drawable.scene_track);
                break;
            case 3:
                roadButton.setImageResource(R.drawable.scene_trail);
                break;
            case 5:
                roadButton.setImageResource(R.drawable.btn_pedometer_checked);
                break;
            default:
                roadButton.setImageResource(R.drawable.scene_road);
                break;
        }
    }
    private void limitNoteLength(int noteMaxLength) {
        // With the limit of 1001, a 1001-character note is cut to its first 1000 characters.
        if (this.noteEditText.getText().length() >= noteMaxLength) {
            this.noteEditText.setText(this.noteEditText.getText().toString().substring(0, noteMaxLength - 1));
        } else if (this.noteEditText.getText().toString().length() == 0) {
            // An emptied field keeps its edit state while it can take focus; only a non-focusable
            // field brings back the prompt and hides the cursor.
            if(noteEditText.isFocusable()){

            }else{
                this.clickToEditText.setVisibility(View.VISIBLE);
                this.noteEditText.setCursorVisible(false);
            }
        }
    }
    public void showPicture(String picUrl) {
        // The URL is stored before the view check, so a call made before `initView` is shown later
        // by the `showPicture(picUrl)` call there.
        this.picUrl = picUrl;
        Logger.debug("dsfs6" ,"imageurl =" +picUrl);
        if(picView == null){
            return;
        }
        // The old click handler is removed first, because the two branches below install different
        // ones.
        picView.setOnClickListener(null);
        // A blank string is treated like null, which shows the default picture.
        if (picUrl != null && picUrl.trim().length() > 0) {
            CommonUtil.loadImageWithLoader(this.picView, picUrl);
            // With a picture shown, the camera button moves to the bottom-right corner with a
            // margin, so it does not cover the image.
            int margin = (int) getResources().getDimension(R.dimen.sport_history_detail_camera_margin);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(margin, margin, margin, margin);
            cameraButton.setLayoutParams(layoutParams);
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackAction("运动历史日志","查看","大图");
                    int[] location = new int[2];
                    // The picture's screen position and measured size are passed to the viewer
                    // along with the URLs.
                    picView.getLocationOnScreen(location);
                    String[] urls = null;
                    // Show the small and the large remote picture when the shown one is the diary's small picture
                    if(sportsDairy != null && sportsDairy.getPic_jpeg() != null &&  sportsDairy.getPic_jpeg().trim().length() > 0 && sportsDairy.getPic_jpeg().startsWith("http") && SportDialyFragment.this.picUrl.equalsIgnoreCase(sportsDairy.getPic_jpeg_small()) ){
                        urls = new String[]{sportsDairy.getPic_jpeg_small(),sportsDairy.getPic_jpeg()};
                    }else{
                        urls = new String[]{SportDialyFragment.this.picUrl};
                    }
                    ShowImageActivity.startForShare(hostActivity,urls,false, location[0], location[1], picView.getMeasuredWidth()
                            , picView.getMeasuredHeight(),true);

                }
            });
        } else {
            Logger.debug(TAG ,"picture = null");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // With no picture, the camera button is centered and tapping the default image also
            // opens the picker.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cameraButton.setLayoutParams(layoutParams);
            this.picView.setImageResource(R.drawable.pic_default);
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchPhotoPicker();
                }
            });
        }

    }

    private void onWeatherUpdated(WeatherJson weatherJson) {
        Logger.debug("weather" ,"json =" +weatherJson);
        if(weatherJson != null){
            // The cast drops the fractional part of the temperature; for example, 18.7 becomes 18.
            temperature = (int) weatherJson.getMain().getTemp();
            // Only the first weather entry's icon is used, so the weather list must hold at least
            // one entry.
            weatherIconCode = weatherJson.getWeather().get(0).getIcon();
           refreshWeatherView();
        }
    }

    public void trackAction(String... args) {
        // Events are dropped while no host activity is attached.
        if(hostActivity != null)
        hostActivity.trackAction(args);
    }
}
