package net.tortara.runtopia.app.friend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.tortara.R;
import net.tortara.runtopia.app.friend.adapter.FindAdapter;

/**
 * Body of the find-friends screen: a tab row (mutual followers, Facebook, contacts) over the
 * FindAdapter pages.
 */
public class FindFriendsFragment extends Fragment {

    public ViewPager viewPager;
    public FindAdapter adapter;
    public TextView[] tabs;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_friends, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.mFindFriendsVp);
        tabs = new TextView[]{
                (TextView) view.findViewById(R.id.mFindFriendsMutualTab),
                (TextView) view.findViewById(R.id.mFindFriendsFacebookTab),
                (TextView) view.findViewById(R.id.mFindFriendsContactsTab)};
        adapter = new FindAdapter(getActivity());
        viewPager.setOffscreenPageLimit(FindAdapter.PAGE_COUNT);
        viewPager.setAdapter(adapter);
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
        return view;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    /**
     * After a Facebook sign-in: the Facebook page reads the new state and loads the friends.
     */
    public void refreshFacebookView() {
        if (adapter != null && adapter.facebookView != null) {
            adapter.facebookView.updateFacebookState();
        }
    }

    /**
     * After the contacts permission is granted: the contacts page reads the contacts.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refreshContacts();
        }
    }
}
