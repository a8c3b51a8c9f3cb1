/*
 * Lets the user pick one position string from a list supplied by the caller and returns the choice
 * as a result. onCreate reads the "default" and "positions" extras and passes both to
 * PositionListAdapter for display. Tapping an item puts that string in the "addr" extra, sets
 * RESULT_OK and finishes, so the caller receives it in its activity result.
 */
package net.tortara.runtopia.app.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.PositionListAdapter;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class GetPositionActivity extends BaseCompatActivity implements AdapterView.OnItemClickListener {

    public ListView listView;
    public Toolbar toolbar;
    public PositionListAdapter adapter;
    public String defaultPosition;
    public List<String> positions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_position);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        initActionBar(getString(R.string.blast_post_position_title), toolbar);

        // Either extra may be absent, in which case null is passed to the adapter.
        defaultPosition = getIntent().getStringExtra("default");
        positions = getIntent().getStringArrayListExtra("positions");

        listView = (ListView) findViewById(R.id.mLvGetPositionList);
        adapter = new PositionListAdapter(this, positions, defaultPosition);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug("postion", "点击位置列表item");
        // This is the same adapter set in onCreate; the local variable shadows the field.
        PositionListAdapter adapter = (PositionListAdapter) parent.getAdapter();
        Intent intent = new Intent();
        // The tapped position's item is returned under "addr"; calling finish right after
        // setResult ends the screen with that result.
        intent.putExtra("addr", (String) adapter.getItem(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
