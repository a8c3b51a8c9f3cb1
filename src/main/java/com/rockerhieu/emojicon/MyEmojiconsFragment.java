/*
 * Shows an emoji picker as a ViewPager of four pages: a recents grid at index 0, then grids from
 * the MyPeoplePageOne, Two and Three tables. Tab views jump to their page, and onPageSelected
 * highlights the tab and stores the page in the EmojiconRecentsManager, which onCreateView reads
 * to reopen it. The backspace view repeats the host's callback, found in onAttach, through
 * RepeatListener. onCreateView must run before addRecentEmoji or onPageSelected, which use the
 * view, adapter, tabs and manager it sets.
 */
package com.rockerhieu.emojicon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.MyPeoplePageOne;
import com.rockerhieu.emojicon.emoji.MyPeoplePageThree;
import com.rockerhieu.emojicon.emoji.MyPeoplePageTwo;

import java.util.Arrays;
import java.util.List;

public class MyEmojiconsFragment extends Fragment implements ViewPager.OnPageChangeListener, EmojiconRecents {
    public OnEmojiconBackspaceClickedListener backspaceListener;
    public PagerAdapter pagerAdapter;
    public View[] tabViews;
    /**
     * Highlighted tab index, or -1 for none; reset in onCreateView so a new view's first selection
     * is not skipped as a repeat.
     */
    public int selectedPage = -1;
    public boolean useSystemDefaults = false;
    public EmojiconRecentsManager recentsManager;

    public static final String ARG_USE_SYSTEM_DEFAULTS = "useSystemDefaults";

    @Override
    public void addRecentEmoji(Context context, Emojicon emojicon) {
        // Needs a created view. instantiateItem at position 0 hands back the recents fragment, so
        // the cast holds only while recents stays first in the adapter list.
        ViewPager pager = getView().findViewById(R.id.my_emojis_pager);
        ((EmojiconRecentsGridFragment) pagerAdapter.instantiateItem(pager, 0)).addRecentEmoji(context, emojicon);
    }

    /**
     * Touch listener that fires the click listener immediately on press, again after
     * initialDelay and then every repeatInterval until the touch is released or cancelled.
     */

    public static class RepeatListener implements View.OnTouchListener {
        public Handler handler = new Handler();

        /**
         * View under the current press, or null; also the postAtTime token, so
         * removeCallbacksAndMessages(touchedView) cancels only this listener's pending repeat.
         */
        public View touchedView;

        public int initialDelay;
        public final int repeatInterval;
        public final View.OnClickListener clickListener;

        public Runnable repeatRunnable = new Runnable() {
            @Override
            public void run() {
                // A repeat running after release finds null and ends the chain.
                if (touchedView == null) {
                    return;
                }

                // Clears queued repeats and schedules the next before firing, so one repeat stays
                // pending. With 1000 and 50, a press clicks at 0, 1000, 1050, 1100 ms and so on.
                handler.removeCallbacksAndMessages(touchedView);
                handler.postAtTime(this, touchedView, (SystemClock.uptimeMillis() + repeatInterval));
                clickListener.onClick(touchedView);
            }
        };

        /**
         * @param initialDelay  Time in milliseconds before the repeater starts.
         * @param repeatInterval    Time in milliseconds between successive calls to the
         *                      repeating callback.
         * @param clickListener           The callback that will run
         */
        public RepeatListener(int initialDelay, int repeatInterval, View.OnClickListener clickListener) {
            if (clickListener == null) {
                throw new IllegalArgumentException("null runnable");
            }
            if (initialDelay < 0 || repeatInterval < 0) {
                throw new IllegalArgumentException("negative interval");
            }

            this.initialDelay = initialDelay;
            this.repeatInterval = repeatInterval;
            this.clickListener = clickListener;
        }

        @Override public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchedView = view;
                    // Drops a repeat left from an earlier press, schedules the first one, then
                    // clicks at once so every press acts.
                    handler.removeCallbacks(repeatRunnable);
                    handler.postAtTime(repeatRunnable, touchedView, SystemClock.uptimeMillis() + initialDelay);
                    clickListener.onClick(view);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // Release, cancel and outside touches end the repeat; moves and other actions
                    // return false.
                    handler.removeCallbacksAndMessages(touchedView);
                    touchedView = null;
                    return true;
            }

            return false;
        }
    }

    /**
     * Interface definition for callback to be invoked when the backspace button has been pressed.
     */
    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public MyEmojiconsFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity wins over a parent fragment; if neither implements the interface, backspace
        // presses do nothing.
        if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
            backspaceListener = (OnEmojiconBackspaceClickedListener) getActivity();
        }  else if (getParentFragment() instanceof OnEmojiconBackspaceClickedListener) {
            backspaceListener = (OnEmojiconBackspaceClickedListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            useSystemDefaults = getArguments().getBoolean(ARG_USE_SYSTEM_DEFAULTS);
        } else {
            useSystemDefaults = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_emojicons, container, false);
        final ViewPager pager = rootView.findViewById(R.id.my_emojis_pager);
        pager.setOnPageChangeListener(this);
        // List order fixes page indices: 0 is recents, 1 to 3 the table grids, matching tabViews
        // and the page stored in the recents manager.
        EmojisPagerAdapter adapterEmoji = new EmojisPagerAdapter(
                getFragmentManager(),
                Arrays.asList(
                        EmojiconRecentsGridFragment.newInstance(useSystemDefaults),
                        EmojiconGridFragment.newInstance(MyPeoplePageOne.DATA, this, useSystemDefaults),
                        EmojiconGridFragment.newInstance(MyPeoplePageTwo.DATA, this, useSystemDefaults),
                        EmojiconGridFragment.newInstance(MyPeoplePageThree.DATA, this, useSystemDefaults)

                ));
        pager.setAdapter(adapterEmoji);
        pagerAdapter = adapterEmoji;
        tabViews = new View[4];
        selectedPage = -1;
        tabViews[0] = rootView.findViewById(R.id.emojis_tab_0_recents);
        tabViews[1] = rootView.findViewById(R.id.emojis_tab_1_people);
        tabViews[2] = rootView.findViewById(R.id.emojis_tab_2_nature);
        tabViews[3] = rootView.findViewById(R.id.emojis_tab_3_objects);
        for (int i = 0; i < tabViews.length; i++) {
            // Final per-iteration copy, so each tab opens its own page, not the loop's last index.
            final int page = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        // Fires on press, repeats after one second, then every 50 ms until release.
        rootView.findViewById(R.id.emojis_backspace).setOnTouchListener(new RepeatListener(1000, 50, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backspaceListener != null) {
                    backspaceListener.onEmojiconBackspaceClicked(v);
                }
            }
        }));
        recentsManager = EmojiconRecentsManager.getInstance(rootView.getContext());
        int page = recentsManager.getRecentPage();
        //if the recents tab would open empty, open the People tab instead
        if (page == 0 && recentsManager.size() == 0) {
            page = 1;
        }

        // The pager already shows item 0 after setAdapter and reports a selection only when the
        // item changes, so page 0 is highlighted by a direct call; other pages are jumped to
        // without animation and reported through the listener.
        if (page == 0) {
            onPageSelected(page);
        } else {
            pager.setCurrentItem(page, false);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        // Drops the host reference so a detached fragment keeps no link to it.
        backspaceListener = null;
        super.onDetach();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Repeat selections are ignored, so the page is written only on change.
        if (selectedPage == i) {
            return;
        }
        switch (i) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                if (selectedPage >= 0 && selectedPage < tabViews.length) {
                    tabViews[selectedPage].setSelected(false);
                }
                tabViews[i].setSelected(true);
                selectedPage = i;
                // Saved so the next onCreateView reopens on this page.
                recentsManager.setRecentPage(i);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Serves the prebuilt fragments by index, with the list size, four here, as the page count;
     * its List<EmojiconGridFragment> type means the recents fragment is one too.
     */
    private static class EmojisPagerAdapter extends FragmentStatePagerAdapter {
        public List<EmojiconGridFragment> fragments;

        public EmojisPagerAdapter(FragmentManager fm, List<EmojiconGridFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Creates a MyEmojiconsFragment whose emoji grids use the given useSystemDefaults setting.
     */
    public static MyEmojiconsFragment newInstance(boolean useSystemDefaults) {
        // Stores the flag in the arguments bundle, which onCreate reads back after recreation.
        MyEmojiconsFragment MyEmojiconsFragment = new MyEmojiconsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_USE_SYSTEM_DEFAULTS, useSystemDefaults);
        MyEmojiconsFragment.setArguments(args);
        return MyEmojiconsFragment;
    }


    /**
     * Inserts the specified emojicon into the <code>editText</code>
     */
    public static void insertEmoji(EditText editText, Emojicon newEmoji) {
        if (editText == null || newEmoji == null) {
            return;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative selection start means no cursor, so the emoji is appended. Otherwise the
        // selection is replaced; min and max handle a backward selection, so 5 to 2 replaces
        // characters 2 to 5.
        if (start < 0) {
            editText.append(newEmoji.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end),
                    newEmoji.getEmoji(), 0, newEmoji.getEmoji().length());
        }
    }

    /**
     * Removes an emojicon from the <code>editText</code>.  This is equivalent to a
     * backspace key press.
     *
     * @param editText the edit box to remove an emoji from
     */
    public static void backspace(EditText editText) {
        // A key-down event (action 0) for KEYCODE_DEL with zero times, repeat, meta state, device
        // and scan code, marked as from the soft keyboard, so the EditText treats it as a delete
        // key.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }
}
