/*
 * Screen where a HashTagHelper is attached to a HashTagEditText. The button runs hashTagPattern
 * over the input and prints each match with its start and end offsets, or echoes the input when
 * nothing matches.
 */
package net.tortara.runtopia.app.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.hashtag.HashTagEditText;
import net.tortara.runtopia.lib.view.hashtag.HashTagHelper;

public class HashTagTestAct extends BaseCompatActivity implements View.OnClickListener{

    /**
     * 前面是非单词字符的#，#后接至少包含一个字母的单词
     */
    public static final String hashTagPattern = "(?<=\\W)#\\w*[^\\W0-9_]+\\w*";

    public TextView resultView;
    public Button hashTagButton;
    public HashTagEditText inputEdit;

    public HashTagHelper hashTagHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashtag_test);

        resultView = (TextView) findViewById(R.id.mHashTagTv);
        inputEdit = (HashTagEditText) findViewById(R.id.mHashTagEdit);
        hashTagButton = (Button) findViewById(R.id.mHashTagBtn);
        hashTagButton.setOnClickListener(this);

        hashTagHelper = HashTagHelper.Creator.create(getResources().getColor(R.color.ff993D), getResources().getColor(R.color.FFEAD7), getResources().getDimensionPixelSize(R.dimen.common_3), null);
        hashTagHelper.attachTo(inputEdit);

    }

    /**
     * The lookbehind needs a non-word character before '#', so a tag at the very start of the
     * text, or right after a letter, is not found, and neither is one with no letter. Example: "go
     * #run5" reports "found: 1 : 3 - 8,>>>#run5", while "#run" alone reports false and echoes the
     * text.
     */
    public String findHashTags(String content) {

        String result;
        Pattern pattern = Pattern.compile(hashTagPattern);
        Matcher matcher = pattern.matcher(content);

        int matchCount = 0;
        // Collects one line per match, numbered from 1 in the order find returns them.
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            matchCount += 1;
            buffer.append("found: "+matchCount + " : " + matcher.start()+ " - " + matcher.end()+",>>>"+matcher.group());
            buffer.append("\n");
        }
        if (matchCount > 0) {
            result = "true:匹配:::";
            result += "\n" + buffer.toString();
        }else{
            result = "false:不匹配>>>>";
            result += "\n" + content;
        }
        return result;
    }

    /**
     * Empty input returns early, leaving the previous result on screen.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mHashTagBtn) {
            String inputContent = inputEdit.getText().toString();
            if (TextUtils.isEmpty(inputContent)) {
                return;
            }
            String findTag = findHashTags(inputContent);
            resultView.setText(findTag);
        }
    }
}
