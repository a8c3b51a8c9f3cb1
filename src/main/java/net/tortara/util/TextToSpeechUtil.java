package net.tortara.util;

import net.tortara.runtopia.lib.common.util.Logger;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TextToSpeechUtil {
    private TextToSpeech tts;

    public TextToSpeechUtil(Context context){
        // A new instance always has a null engine, so each construction creates its own engine.
        // Initialization completes asynchronously.
        if(tts == null){
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    //如果装载TTS引擎成功
                    Logger.debug("TTS","status:"+status);
                    if (status == TextToSpeech.SUCCESS) {
                        //设置使用美式英语朗读
                        int result = tts.setLanguage(Locale.US);
                        //如果不支持设置的语言
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Logger.debug("TTS","TTS暂时不支持这种语言的朗读！");
                        }
                    }
                }
            });
        }
    }

    public void speak(String content){
        Logger.debug("tts","speak："+content);
        //朗读
        tts.speak(content, TextToSpeech.QUEUE_ADD, null);
    }
}
