package net.tortara.runtopia.app.friend.factory;

import android.content.Context;
import android.view.View;

import net.tortara.runtopia.app.friend.view.BothFollowerView;
import net.tortara.runtopia.app.friend.view.FindContactsView;
import net.tortara.runtopia.app.friend.view.FindFacebookView;

/**
 * Pages of the find-friends screen: 0 mutual followers, 1 Facebook friends, 2 phone contacts.
 */
public class FindViewFactory {

    public static View createView(int position, Context context) {
        switch (position) {
            case 0:
                return new BothFollowerView(context);
            case 1:
                return new FindFacebookView(context);
            case 2:
                return new FindContactsView(context);
            default:
                return null;
        }
    }
}
