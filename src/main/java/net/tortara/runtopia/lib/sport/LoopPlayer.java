/*
 * Plays a raw sound resource in a loop and rebuilds the MediaPlayer after a playback error, unless
 * stop has been called. createPlayer must run before start, because start does nothing while
 * player is null. stop releases the player, so playing again needs a fresh createPlayer call.
 */
package net.tortara.runtopia.lib.sport;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;

public class LoopPlayer {
    public MediaPlayer player ;
    /**
     * Set by stop and cleared by start. The error listener reads it to decide whether to rebuild
     * and restart.
     */
    public boolean stopped  = false;
    public Context context;
    public LoopPlayer(Context context)
    {
        this.context = context;
    }
    public void start(){
        // Returns early when already playing, so a repeated start call leaves playback untouched.
        if( player != null && player.isPlaying()){
            Logger.info("kevin","player 正在播放中..."+this);
            return ;
        }
        stopped  = false;
        try
        {
            // Exceptions from starting a player in the wrong state are swallowed, and start still
            // logs.
            if(player != null)
                player.start();
        }catch (Exception e)
        {
        }
        Logger.info("kevin","player start..."+this);
    }
    public void stop() {
        stopped = true;
        try
        {
            if(player != null){
                player.stop();
                player.release();
                player = null;
            }
        }catch (Exception e)
        {
        }
        Logger.info("kevin","player stop...");
    }

    public void createPlayer()
    {
        if(context == null)
        {
            return ;
        }
        // API 26 and above use voice80, and older versions use voice. The player is built from the
        // application instance; context is only tested for null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Logger.debug("LoopPlayer","play voice80");
            player = MediaPlayer.create(MyApplication.getInstance(), R.raw.voice80);
        }else {
            Logger.debug("LoopPlayer","play voice");
            player = MediaPlayer.create(MyApplication.getInstance(), R.raw.voice);
        }

        // MediaPlayer.create returns null when it cannot prepare the resource. player then stays
        // null and start has nothing to play.
        if(player == null)
        {
            return;
        }
        player.setLooping(true);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Logger.info("kevin","player completion...");
            }
        });
        // On an error the broken player is reset and released. If stop has not been called, a new
        // player is created and started.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Logger.info("kevin","player error...");
                if(player != null){
                    player.reset();
                    player.release();
                    player = null;
                }
                if(!stopped){
                    createPlayer();
                    start();
                }
                // Returning false makes MediaPlayer also call the completion listener, which only
                // logs.
                return false;
            }
        });
    }
}
