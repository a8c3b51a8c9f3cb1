/*
 * Base fragment for the map screen of a running session. It builds the overlay: distance, duration
 * and pace text, GPS status banners, a back button, and a checkbox bound to
 * GpsService.simulateEnabled. Map drawing is left to subclasses through the abstract methods.
 * onCreateView wraps the layout in a MapWrapperLayout so map touches reach onDrag, and keeps the
 * layout hidden until reveal(true) runs a circular reveal from the point set by setCenter. A Timer
 * started in onCreate checks every second and recentres through animTocenter once 4500 ms pass
 * without a touch, with ismovingcenter shared between the timer, onDrag and subclasses. The host
 * activity must be a SportsMainActivity, since onCreate casts it.
 */
package net.tortara.runtopia.lib.map.fragment;

import android.animation.Animator;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tortara.R;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.sport.GpsService;

public abstract class GoogMapFragment extends BaseFragment implements MapWrapperLayout.OnDragListener {

    public static final String TAG = GoogMapFragment.class.getSimpleName();
    /**
     * Static, so setCanRotate changes the current-position icon for every instance; subclasses
     * read it when they first build their icon.
     */
    public static int mResCurDrawable = R.drawable.ic_curposition;
    public TextView mapTvDuration;
    public TextView mapTvAveragePace;
    public TextView mapTvDis;
    public TextView mapTvDisUnit;
    public int blueColor;
    public ImageButton mBtnBack;
    public TextView searchingsignal;
    public LinearLayout weakgps;
    public LinearLayout nogps;
    public LinearLayout normal;
    public SportsMainActivity mParentActivity;
    public GpsPoints mLastPoint;
    public View rootView;
    public Timer timer;
    /**
     * Time of the last touch on the map; onDrag updates it, and the timer task compares against
     * it.
     */
    public long lastMoveCenterTime = System.currentTimeMillis();
    /**
     * Runs on the Timer thread every second. The work is posted to the UI thread because
     * animTocenter touches views and the map. Recentering happens only while the map is visible
     * and at least 4500 ms after the last touch on the map.
     */
    public TimerTask timertask = new TimerTask() {
        @Override
        public void run() {
            // Null until onCreateView, so early ticks do nothing.
            if (rootView == null) return;
            if (rootView.getVisibility() == View.VISIBLE) {
                if (System.currentTimeMillis() - lastMoveCenterTime >= 4500) {
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Recentres once per pause in touches; while ismovingcenter stays
                            // true, GGGFragment keeps calling animTocenter on each track update.
                            if (!ismovingcenter) {
                                animTocenter();
                                ismovingcenter = true;
                            }
                        }
                    });
                }
            }
        }
    };
    /**
     * True while the map follows the runner; onDrag sets it false, and the timer sets it back.
     */
    public boolean ismovingcenter = true;
    /**
     * Guards the back button against repeat toggles while a reveal runs; it is cleared when the
     * animation ends or is cancelled, or at once below Lollipop.
     */
    public boolean isaniming = false;
    public int screenwidth;
    public int screenheight;
    /**
     * Reveal centre in pixels, set by setCenter; -1 until then.
     */
    public int centerX = -1;
    public int centerY = 0;
    public GpsPoints curPoint = null;
    public CheckBox faking;
    public MapWrapperLayout mMapWrapperLayout;
    public Context mContext;

    private void initfaking() {
        faking = (CheckBox) rootView.findViewById(R.id.faking);
        if (Constans.HIDE_FAKING) {
            faking.setVisibility(View.GONE);
        } else {
            // The checkbox starts from the static flag and writes straight back to it, so the
            // choice holds across every screen that reads the flag, not only this one.
            faking.setChecked(GpsService.simulateEnabled);
            faking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isck) {
                    GpsService.simulateEnabled = isck;
                }
            });
        }
    }

    /**
     * Affects only icons built after the call.
     */
    public static void setCanRotate() {
        mResCurDrawable = R.drawable.cur_arraw;
    }

    public abstract void animToLoc(Location loc);

    public abstract void animTocenter();

    @Override
    public void onActivityCreated(Bundle oicState) {
        super.onActivityCreated(oicState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.error("tag", "GoogMapFragment onCreate");
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mParentActivity = (SportsMainActivity) getActivity();
        blueColor = getResources().getColor(R.color.map_line);
        timer = new Timer();
        // First run after 1 s, then every 1 s at a fixed rate on the Timer's own thread;
        // onDestroyView cancels it.
        timer.scheduleAtFixedRate(timertask, 1000, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.error(TAG, "google map fragment onCreateView");
        screenwidth = CommonUtil.getScreenWidth(getActivity());
        screenheight = CommonUtil.getScreenHeight(getActivity());
        rootView = inflater.inflate(R.layout.googlemaply, container, false);
        initfaking();
        searchingsignal = (TextView) rootView.findViewById(R.id.searching_gps);
        weakgps = (LinearLayout) rootView.findViewById(R.id.weak_gps);
        nogps = (LinearLayout) rootView.findViewById(R.id.no_gps);
        normal = (LinearLayout) rootView.findViewById(R.id.distanceinmap);
        mBtnBack = (ImageButton) rootView.findViewById(R.id.mBtnBack);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isaniming is cleared only by reveal, so further taps do nothing until a reveal
                // has run.
                if (!isaniming) {
                    isaniming = true;
                    mParentActivity.toggleMap();
                }
            }
        });
        mapTvDis = (TextView) rootView.findViewById(R.id.gmapdis);
        mapTvDisUnit = (TextView) rootView.findViewById(R.id.gmapdisunit);
        mapTvDuration = (TextView) rootView.findViewById(R.id.gmapduration);
        mapTvAveragePace = (TextView) rootView.findViewById(R.id.gmap_average_pace);
        // Unit preference 0 selects kilometres; any other value selects miles.
        if (CommonUtil.getUnitPreference(mParentActivity) == 0) {
            mapTvDisUnit.setText(R.string.km);
        } else {
            mapTvDisUnit.setText(R.string.mile);
        }
        // A positive sport start time shows the weak banner instead of the searching one.
        if (CommonUtil.getSportStartTime(mContext) > 0) {
            setGpsStatus(Signal.WEAK);
            rootView.setVisibility(View.GONE);
        } else {
            setGpsStatus(Signal.SEARCHING);
        }
        mMapWrapperLayout = new MapWrapperLayout(getActivity());
        mMapWrapperLayout.addView(rootView);
        // Must follow the creation of mMapWrapperLayout, which setOnDragListener calls into.
        setOnDragListener(this);
        // Hidden whatever the branch above did; reveal(true) makes it visible.
        rootView.setVisibility(View.GONE);
        return mMapWrapperLayout;
    }

    @Override
    public void onDestroyView() {
        // Stops the recentring timer before the views go away.
        timer.cancel();
        super.onDestroyView();
    }

    /**
     * Touch down, move and lift all count, so centering stops while a finger drags. The 4500 ms
     * wait in the timer task starts from the last of them.
     */
    @Override
    public void onDrag(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE
                || motionEvent.getAction() == MotionEvent.ACTION_UP) {
            lastMoveCenterTime = System.currentTimeMillis();
            ismovingcenter = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public abstract void rotateCurPostion(float theta);

    /**
     * Posting waits for the view's queue so its size is known; showing makes the view visible and
     * recentres first, so the reveal has something to draw.
     */
    public void reveal(final boolean show) {
        final View view = rootView;
        if (view == null) return;
        view.post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    rootView.setVisibility(View.VISIBLE);
                }
                if (show) animTocenter();
                // A circular reveal cannot start on a detached view, so the method stops here.
                if (!ViewCompat.isAttachedToWindow(rootView)) return;
                int radius = Math.max(view.getWidth(), view.getHeight());
                if (view.getWidth() == 0) {
                    radius = Math.max(screenwidth, screenheight);
                }
                // The larger side is scaled by 1.2 to widen the circle: a 1080 by 1920 view gives
                // 2304, and an unmeasured view with width 0 falls back to the screen size.
                radius = (int) (radius * 1.2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Animator animator;
                    if (show) {
                        animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, radius);
                    } else {
                        animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, radius, 0);
                    }
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration(350);
                    animator.start();
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                            isaniming = false;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Hiding leaves the view visible until the shrinking circle finishes,
                            // then removes it.
                            if (!show) {
                                rootView.setVisibility(View.GONE);
                            }
                            isaniming = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }
                    });
                } else {
                    // Below Lollipop there is no circular reveal, so visibility flips at once.
                    isaniming = false;
                    if (show) rootView.setVisibility(View.VISIBLE);
                    else rootView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * position holds a left and a top edge, and x and y a width and a height: [100, 200] with 80
     * by 60 gives a centre of (140, 230).
     */
    public void setCenter(int[] position, int x, int y) {
        centerX = position[0] + x / 2;
        centerY = position[1] + y / 2;

    }

    public void setGpsStatus(Signal gpsStatus) {
        // Returns silently until onCreateView has found every view, so statuses set earlier are
        // dropped.
        if (searchingsignal == null) return;
        if (weakgps == null) return;
        if (nogps == null) return;
        if (mBtnBack == null) return;
        if (normal == null) return;
        // Each state shows exactly one of the four panels and keeps the back button visible.
        switch (gpsStatus) {
            case NORMAL:
                searchingsignal.setVisibility(View.GONE);
                weakgps.setVisibility(View.GONE);
                nogps.setVisibility(View.GONE);
                mBtnBack.setVisibility(View.VISIBLE);
                normal.setVisibility(View.VISIBLE);
                break;
            case WEAK:
                searchingsignal.setVisibility(View.GONE);
                weakgps.setVisibility(View.VISIBLE);
                nogps.setVisibility(View.GONE);
                mBtnBack.setVisibility(View.VISIBLE);
                normal.setVisibility(View.GONE);
                break;
            case NONE:
                searchingsignal.setVisibility(View.GONE);
                weakgps.setVisibility(View.GONE);
                nogps.setVisibility(View.VISIBLE);
                mBtnBack.setVisibility(View.VISIBLE);
                normal.setVisibility(View.GONE);
                break;
            case SEARCHING:
                searchingsignal.setVisibility(View.VISIBLE);
                weakgps.setVisibility(View.GONE);
                nogps.setVisibility(View.GONE);
                mBtnBack.setVisibility(View.VISIBLE);
                normal.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setOnDragListener(MapWrapperLayout.OnDragListener onDragListener) {
        mMapWrapperLayout.setDragListener(onDragListener);
    }

    public void updateDis(String dis, String duration, String averagePace) {
        // The other two texts are found in the same onCreateView, so checking one is enough.
        if (mapTvDis != null) {
            mapTvDis.setText(dis);
            mapTvDuration.setText(duration);
            mapTvAveragePace.setText(averagePace);
        }
    }

    public abstract void updatePoliyLineSimple(List<GpsPoints> gpsPoints);

    public abstract void addCustomMarker(GpsPoints point);

    /**
     * The four banner states that setGpsStatus switches between.
     */
    public enum Signal {
        NORMAL, WEAK, NONE, SEARCHING;

        Signal() {
        }
    }



}
