/*
 * Feeds an account picker, turning each entry of the given array into a centered TextView that
 * shows the account name.
 */
package net.tortara.adapter;

import android.accounts.Account;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.tortara.R;

public class GoogleAccountSelectAdapter extends BaseAdapter {

    private Context context;
    private Account[] accounts;

    public GoogleAccountSelectAdapter(Context context, Account[] accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // A null array counts as an empty list, so no rows are requested.
        return accounts == null ? 0 : accounts.length;
    }

    @Override
    public Object getItem(int position) {
        return accounts == null ? null : accounts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call and convertView is not reused.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.elmetra_black));
        textView.setTextSize(18);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.google_account_item_height)));

        // No null check is needed here, because getCount returns 0 for a null array and so no
        // position is ever requested.
        Account account = accounts[position];

        textView.setText(account.name);

        return textView;
    }
}
