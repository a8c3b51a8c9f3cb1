/*
 * Runs in one of two modes chosen by the PARAM_TYPE extra. TYPE_SERIES shows a single list of a
 * group's events or races, with the group's description object as the header row. Any other type
 * hosts an EventsFragment of type TYPE_USERS. The static startActivity overloads build the
 * launching intent; the description overloads always use TYPE_SERIES and put the description under
 * PARAM_DES. Row clicks arrive through MyEventHandler: a RaceDes message opens a score, rank or
 * detail page, and code 20002 opens an event page. Opening a page sets needRefresh, so onResume
 * reloads the series list once.
 */
package net.tortara.runtopia.app.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.util.StringUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.events.RuntopiaEvent;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class MyEventActivity extends BaseCompatActivity {
    public static final String TAG = "MyEventActivity";
    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_DES = "param_des";
    public static final int TYPE_SERIES = 0;
    public static final int TYPE_USERS = 1;
    public Toolbar toolbar;
    /**
     * Defaults to TYPE_SERIES when the launching intent has no PARAM_TYPE extra.
     */
    public int mType;
    /**
     * Created only in series mode and null in fragment mode; onDestroy destroys it.
     */
    public EventRaceControllerRefresh mSeriesController;
    public Handler mHandler;
    public FrameLayout mContainer;
    public boolean needRefresh;

    /**
     * With TYPE_SERIES and no PARAM_DES, the list has no header and requests group_id -1.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, MyEventActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, RuntopiaEvent.RaceDes race) {
        Intent intent = new Intent();
        intent.setClass(context, MyEventActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_SERIES);
        intent.putExtra(PARAM_DES, race);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, RuntopiaEvent.EventDes event) {
        Intent intent = new Intent();
        intent.setClass(context, MyEventActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_SERIES);
        intent.putExtra(PARAM_DES, event);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_race);
        toolbar = findViewById(R.id.toolbar_common);
        // The handler must exist before init, because the series controller receives it when it is
        // constructed.
        mHandler = new MyEventHandler(this);
        mType = getIntent().getIntExtra(PARAM_TYPE, TYPE_SERIES);
        init();
    }

    public void init() {
        mContainer = findViewById(R.id.fragment_container);
        // Without the container view nothing is set up.
        if (mContainer == null) {
            return;
        }
        if (mType == TYPE_SERIES) {
            initSeriesRaces();
        } else {
            initMyEvents();
        }
    }

    private void initMyEvents() {
        initActionBar(getString(R.string.my_participation),
                toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // newInstance has already put the type into the fragment's arguments.
        Fragment fragment = EventsFragment.newInstance(this, EventsFragment.TYPE_USERS);
        // Adds this activity's extras to the fragment's arguments, next to the type they hold.
        fragment.getArguments().putAll(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    private void initSeriesRaces() {
        Bundle bundle = getIntent().getExtras();
        Serializable serializable = bundle.getSerializable(PARAM_DES);
        String url = ServerUrl.URL_GROUP_EVENTS;
        String title = null;
        // Stays -1 when no description extra is present, and is still sent as group_id.
        long id = -1;
        if (serializable instanceof RuntopiaEvent.EventDes) {
            RuntopiaEvent.EventDes eventDes = (RuntopiaEvent.EventDes) serializable;
            title = eventDes.name;
            id = eventDes.id;
            // An EventDes with type 0 uses the group events URL; any other type uses the group
            // races URL; a RaceDes always uses the races URL.
            if (eventDes.type != 0) {
                url = ServerUrl.URL_GROUP_RACES;
            }
        } else if (serializable instanceof RuntopiaEvent.RaceDes) {
            RuntopiaEvent.RaceDes raceDes = (RuntopiaEvent.RaceDes) serializable;
            title = raceDes.name;
            id = raceDes.id;
            url = ServerUrl.URL_GROUP_RACES;
        }
        mSeriesController = new EventRaceControllerRefresh(this, url, this, mHandler);
        // VH_RACE_TOP is copied into every EventViewHolder this controller creates.
        mSeriesController.setType(EventRaceControllerRefresh.VH_RACE_TOP);
        mSeriesController.setNoContentText(getResources().getString(R.string.noevent,
                getResources().getString(R.string.race).toLowerCase()));
        HashMap<String, Long> params = new HashMap<>();
        // The group id is added to the controller's requests.
        params.put("group_id", id);
        mSeriesController.setAppendParams(params);
        mSeriesController.setPageType(1);
        View view = mSeriesController.createView(getLayoutInflater());
        mContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initTransparentActionBar(title, R.color.white,
                R.color.c2b2c33, toolbar);
        // The same description object becomes the header row: an EventDes shows the description
        // header, a RaceDes shows the race-top header, and null shows none.
        mSeriesController.setHeader(serializable);
        mSeriesController.display();
    }

    /**
     * Holds the activity weakly so that queued messages do not keep it alive after it is finished.
     */
    private static class MyEventHandler extends Handler {
        public WeakReference<MyEventActivity> mMyEventActivity;

        public MyEventHandler(MyEventActivity activity) {
            mMyEventActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyEventActivity activity = mMyEventActivity.get();
            if (activity == null) {
                Log.w(TAG, "EventHandler.handleMessage: activity is null");
                return;
            }
            // A RaceDes payload is routed by its message code before the switch, so such messages
            // never reach case 20002.
            if (msg.obj instanceof RuntopiaEvent.RaceDes) {
                activity.handleRaceDesMsg(msg.what, (RuntopiaEvent.RaceDes) msg.obj);
                return;
            }
            switch (msg.what) {
                case 20002:
                    // Code 20002 expects a RuntopiaEvent in obj.
                    RuntopiaEvent event = (RuntopiaEvent) msg.obj;
                    activity.displayWebPage(event.ref_url, event.name, event.pic);
                    activity.trackAction("活动", "点击活动", event.name);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleRaceDesMsg(int what, RuntopiaEvent.RaceDes race) {
        // Codes 20006, 20005 and 20004 open the race's score, rank and detail pages respectively;
        // any other code is ignored.
        switch (what) {
            case 20006:
                displayWebPage(race.score,
                        getResources().getString(R.string.events_race_score), race.pic);
                trackAction("赛事", "completed race");
                break;
            case 20005:
                displayWebPage(race.rank,
                        getResources().getString(R.string.events_race_rank), race.pic);
                trackAction("赛事", "rank");
                break;
            case 20004:
                displayWebPage(race.detail,
                        getResources().getString(R.string.events_race_des), race.pic);
                trackAction("赛事", "联赛规则");
                break;
        }
    }

    private void displayWebPage(String url, String title, String invitePic) {
        String aURL = StringUtils.appendUrlParam(url, "&shareToFriend=true");
        Log.w(TAG, "aURL = " + aURL + "title = " + title);
        Intent intent = CommonUtil.buildIntentFromUrl(this, aURL, title, invitePic);
        if (intent != null) {
            needRefresh = true;
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers fragment mode, where no series controller is created.
        if (mSeriesController != null) {
            mSeriesController.destroy();
            mSeriesController = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            // Only series mode reloads here; in fragment mode the EventsFragment reloads its own
            // tab in its onResume.
            if (mSeriesController != null) {
                mSeriesController.reload();
            }
        }
    }
}
