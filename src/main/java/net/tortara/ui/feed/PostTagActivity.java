/*
 * Lets the user pick a topic tag. Each edit of the input queries the server for matching topics
 * and lists them. A list tap or the done or Enter key returns the chosen text to the caller in the
 * "topic" extra. Cancel returns RESULT_OK with no data, and the post screen ignores such a result.
 */
package net.tortara.ui.feed;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import net.tortara.R;
import net.tortara.adapter.feed.TagListAdapter;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.model.Topic;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * 选择标签，输入的时候自动查询所有的标签
 */
public class PostTagActivity extends BaseCompatActivity {

    /**
     * Limit passed to each topic query.
     */
    private static final int PAGE_SIZE = 10; // 每次请求的数量

    private EditText tagInput;
    private ListView tagList;
    private TextView cancelView;
    private TagListAdapter tagAdapter;

    private ICallBack searchCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_tag);
        tagList = (ListView) findViewById(R.id.mLvPostTagList);
        tagInput = (EditText) findViewById(R.id.mEtPostTagInput);
        cancelView = (TextView) findViewById(R.id.mTvPostTagCancelAction);
        applyLocale();
    }

    private void applyLocale() {
        // Shared by every query. The adapter is created on the first non-empty result and
        // refreshed after that, while empty results and errors leave the current list unchanged.
        searchCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T s, String tag) {
                List<Topic> topics = (List<Topic>) s;
                if (topics != null && topics.size() > 0) {
                    if (tagAdapter == null) {
                        tagAdapter = new TagListAdapter(PostTagActivity.this, topics);
                        tagList.setAdapter(tagAdapter);
                    } else {
                        tagAdapter.setTopics(topics);
                    }
                }
            }

            @Override
            public void onError(VolleyError errorInfo) {

            }

            @Override
            public <T> void onDataError(T errorInfo, String tag) {

            }
        };
        tagInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including deletions, so each keystroke sends one query,
                // even when the input is empty.
                FeedManager.loadTopics(PostTagActivity.this, tagInput.getText().toString(), PAGE_SIZE, searchCallback);
            }
        });

        tagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME done action or an Enter key event. The typed text is returned as
                // it is, even when it is empty.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Logger.debug("tag", "输入的内容:" + tagInput.getText().toString());
                    finishWithTopic(tagInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

        tagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TagListAdapter tagListAdapter = (TagListAdapter) parent.getAdapter();
                Topic t = (Topic) tagListAdapter.getItem(position);
                // Returns the tapped topic's content rather than the typed text.
                finishWithTopic(t.getTopic_content());
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sets a result without an intent, so the caller receives null data and
                // adds no tag.
                tagInput.setText("");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void finishWithTopic(String topic) {
        // The caller prefixes this text with "#" before appending it to its tag view.
        Intent intent = new Intent();
        intent.putExtra("topic", topic);
        setResult(RESULT_OK, intent);
        finish();
    }
}
