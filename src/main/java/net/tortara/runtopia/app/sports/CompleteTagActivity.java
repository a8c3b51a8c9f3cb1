/*
 * Shows a tag search view, waits for a user event of type 27, and returns the combined tag text to
 * the caller under tagResultKey with RESULT_OK. Setup runs in two delayed steps. After 50 ms the
 * view is found and shown, its cancel button is wired, and the intent extras are read. After 150
 * ms the search field gets focus, which relies on the view field set by the first step. Cancelling
 * finishes without setting a result.
 */
package net.tortara.runtopia.app.sports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.tortara.R;
import net.tortara.runtopia.app.feed.HashTagSearchView;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class CompleteTagActivity extends BaseCompatActivity {

    public HashTagSearchView hashTagSearchView;
    public static final String tagResourceKey = "tagresource";
    public static final String tagResultKey = "tagresult";
    public static final String fromEmojiKey = "fromemoji";
    /**
     * Prefix text taken from the intent. It stays empty, and fromEmoji stays false, until the 50
     * ms step has run.
     */
    public String tagResource = "";
    public String resultTag = "";
    public Handler mHandler = new Handler();
    public boolean fromEmoji = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tag);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hashTagSearchView = (HashTagSearchView) findViewById(R.id.mHashTagSearchView);
                hashTagSearchView.show();
                hashTagSearchView.cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fromEmoji){
                            hideKeyboard();
                        }
                        finish();
                    }
                });
                tagResource = getIntent().getStringExtra(tagResourceKey);
                fromEmoji = getIntent().getBooleanExtra(fromEmojiKey,false);
            }
        }, 50);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtil.setEditTextFocus(hashTagSearchView.searchEdit);
            }
        },150);
    }
    @Override
    public void OnUserEvent(UserEvent userEvent){
        super.OnUserEvent(userEvent);
        // Every event goes to the base class first, but only type 27 builds a result and closes
        // this screen.
        if(userEvent.getType() == 27){
            if (fromEmoji){
                hideKeyboard();
            }
            Logger.error("PostNew Feed OnUserEvent>>>>",">>>>"+userEvent.getType());
            buildResult(userEvent);
            final Intent i = new Intent();
            i.putExtra(tagResultKey,resultTag);
            setResult(RESULT_OK,i);
            finish();
        }
    }
    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(0, 0);
    }
    @Override
    public void startActivity(Intent intent){
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(hashTagSearchView.searchEdit.getWindowToken(), 0);
    }

    /**
     * With no prefix, all spaces are stripped from the event text, so "run fast" becomes
     * "runfast". With a prefix such as "#a", the text is appended unchanged, so "b c" gives "#ab
     * c".
     */
    private void buildResult(UserEvent userEvent){
        String text = tagResource;
        StringBuffer result = new StringBuffer();
        String targetStr = userEvent.getText();
        if(text.length() == 0){
            targetStr = targetStr.replace(" ", "").trim();
        }else{
            result.append(text);
        }
        result.append(targetStr);
        resultTag = result.toString();
    }
}
