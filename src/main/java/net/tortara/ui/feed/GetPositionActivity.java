/*
 * Lets the user pick a position string from a list and returns the choice to the calling activity.
 * The choices and the preselected default come from the "positions" and "default" extras and are
 * handed to PositionListAdapter. A tap logs an analytics event, puts the tapped string into the
 * result under "addr" with RESULT_OK, and finishes the activity.
 */
package net.tortara.ui.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.tortara.R;
import net.tortara.adapter.feed.PositionListAdapter;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;

public class GetPositionActivity extends BaseCompatActivity implements AdapterView.OnItemClickListener {

    private Toolbar toolbar;
    private ListView listView;
    private List<String> positions;
    private String defaultPosition;
    private PositionListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_position);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBar(getString(R.string.blast_post_position_title), toolbar);

        defaultPosition = getIntent().getStringExtra("default");
        positions = getIntent().getStringArrayListExtra("positions");
        listView = (ListView) findViewById(R.id.mLvGetPositionList);
        adapter = new PositionListAdapter(this, positions, defaultPosition);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Logger.b("postion", "点击位置列表item");

        FlurryTypes.logEvent(getString(R.string.Feed_Feed_add_Position_choose));
        // Reads the adapter from the clicked AdapterView. Here that is the same
        // PositionListAdapter set on listView, and its getItem result is cast to String.
        PositionListAdapter adapter = (PositionListAdapter) adapterView.getAdapter();
        Intent intent = new Intent();
        String addr = (String) adapter.getItem(i);
        intent.putExtra("addr", addr);
        // Only a tap returns RESULT_OK. Leaving the screen without tapping gives the caller
        // RESULT_CANCELED and no "addr" extra.
        setResult(RESULT_OK, intent);
        finish();
    }

}
