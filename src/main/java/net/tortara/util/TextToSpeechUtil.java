/*
 * Wraps the platform TextToSpeech engine so callers can speak before its asynchronous start
 * finishes. Text that arrives early is queued in pending and spoken once onInit runs. speak,
 * shutdown and the init callback all lock this instance.
 */
package net.tortara.util;

import net.tortara.runtopia.lib.common.util.Logger;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextToSpeechUtil {
    private TextToSpeech tts;
    private final List<String> pending = new ArrayList<String>();
    private boolean initialized;
    private boolean ready;

    public TextToSpeechUtil(Context context){
        if(tts == null){
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    //如果装载TTS引擎成功
                    Logger.debug("TTS","status:"+status);
                    // The US English language is set only on success; an unsupported language is
                    // logged but still leaves the engine marked ready.
                    if (status == TextToSpeech.SUCCESS) {
                        //设置使用美式英语朗读
                        int result = tts.setLanguage(Locale.US);
                        //如果不支持设置的语言
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Logger.debug("TTS","TTS暂时不支持这种语言的朗读！");
                        }
                    }
                    // Locks the same monitor as speak and shutdown, so no text is added to pending
                    // while it is being drained.
                    synchronized (TextToSpeechUtil.this) {
                        initialized = true;
                        ready = status == TextToSpeech.SUCCESS;
                        for (String text : pending) {
                            speakNow(text);
                        }
                        pending.clear();
                    }
                }
            });
        }
    }

    public synchronized void speak(String content){
        Logger.debug("tts","speak："+content);
        if (!initialized) {
            pending.add(content);
            return;
        }
        //朗读
        speakNow(content);
    }

    private void speakNow(String content){
        // QUEUE_ADD appends behind anything already speaking; if initialization failed, the text
        // is dropped with a log entry.
        if (!ready || tts.speak(content, TextToSpeech.QUEUE_ADD, null) == TextToSpeech.ERROR) {
            Logger.debug("tts","speak failed："+content);
        }
    }

    public synchronized void shutdown(){
        pending.clear();
        if (tts != null) {
            tts.shutdown();
        }
    }
}
