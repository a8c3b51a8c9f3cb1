/*
 * Lists every sound name from the text-to-speech service's factory map and returns the one the
 * user taps to the activity that started it. onCreate must bind views through ButterKnife before
 * initData runs, because initData uses mAudioList. A tap reaches onViewClick through the adapter,
 * which looks up the name in soundFactories, puts the name and sound into the result, and
 * finishes.
 */
package net.tortara.test;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.voice.TextToSpeechService;

public class AudioSelectActivity extends BaseCompatActivity implements AudioSelectAdapter.OnItemClickListener {

    @Bind(R.id.audio_list)
    public RecyclerView mAudioList;

    public HashMap<String, TextToSpeechService.SoundFactory> soundFactories;

    public static void openActivityForResult(BaseCompatActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AudioSelectActivity.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_select);
        ButterKnife.bind(this);

        initData();
    }

    private void initData() {
        mAudioList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        soundFactories = TextToSpeechService.getService().getFactoryMap();

        // Rows follow the HashMap's key iteration order, so the list is not sorted.
        Set<String> names = soundFactories.keySet();
        List<String> audioShortNames = new ArrayList();
        audioShortNames.addAll(names);
        Logger.error("hero", "  语音列表 " + audioShortNames.size());
        AudioSelectAdapter mAdapter = new AudioSelectAdapter();
        mAudioList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAudioList.setAdapter(mAdapter);
        mAdapter.setItemClickListener(this);

        mAdapter.setAudioNames(audioShortNames);
    }

    @Override
    public void onViewClick(String simpleName) {

        // If getFactoryMap returned null, a tap is ignored and the activity stays open.
        if (soundFactories != null) {
            TextToSpeechService.SoundFactory sound = soundFactories.get(simpleName);
            Logger.error("hero", "  选中的音乐 " + sound);

            // The launching intent is reused as the result, so any extras it was started with
            // travel back along with the two added here.
            Intent datas = getIntent();
            datas.putExtra("resultName", simpleName);
            datas.putExtra("resultValue", sound);
            // Result code 0 is sent, so the caller's onActivityResult must accept that code to
            // read the extras.
            setResult(0, datas);
            finish();
        }
    }
}
