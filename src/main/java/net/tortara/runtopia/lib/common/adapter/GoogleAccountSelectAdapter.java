/*
 * Shows an array of accounts in a list-style widget, with each account's name in a centered
 * TextView built in code; a null array is shown as an empty list, and getItem then returns null.
 */
package net.tortara.runtopia.lib.common.adapter;

import android.accounts.Account;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.tortara.R;

public class GoogleAccountSelectAdapter extends BaseAdapter {

    public Context context;
    public Account[] accounts;

    public GoogleAccountSelectAdapter(Context context, Account[] accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        if (accounts == null)
            return 0;
        return accounts.length;
    }

    @Override
    public Object getItem(int position) {
        if (accounts == null)
            return null;
        return accounts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is made on every call and convertView is not reused, so styling and
        // height are applied here each time.
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColor(R.color.elmetra_black));
        // The float overload of setTextSize treats 18 as scaled pixels.
        tv.setTextSize(18);
        // Full width, with the height from google_account_item_height cut to whole pixels by the
        // int cast.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.google_account_item_height));
        tv.setLayoutParams(lp);
        tv.setText(accounts[position].name);
        return tv;
    }
}
