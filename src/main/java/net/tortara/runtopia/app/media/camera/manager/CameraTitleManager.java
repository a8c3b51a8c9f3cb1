/*
 * Drives a camera screen's title bar: back button, title with an expand arrow, send text, and
 * switch-camera and flash buttons. Each click is forwarded to a TitleControlListener. The mode set
 * through setMode (album, photo or video) decides which controls are visible and whether tapping
 * the title can open the recent list. recentListOpen is flipped by title taps and set by
 * setRecentListOpen, and both redraw the arrow.
 */
package net.tortara.runtopia.app.media.camera.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import net.tortara.R;

/**
 * 标题试图的改变
 * 录制视频改变样式
 * 返回事件，切换摄像头事件，打开相册
 */

public class CameraTitleManager implements View.OnClickListener {

    public View rootView;

    public View titleLayout;
    public TextView nameText;
    public ImageView arrowImg;

    public ImageView changeCameraBtn;
    public ImageView flashBtn;

    public TextView sendPicText;

    public boolean recentListOpen = false;
    /**
     * Starts as MODE_PHOTO, but no view changes until setMode is called.
     */
    public int mode = MODE_PHOTO;
    public TitleControlListener listener;

    public static final int MODE_ALBUM = 0;
    public static final int MODE_PHOTO = 1;
    public static final int MODE_VIDEO = 2;

    public CameraTitleManager(View rootView, TitleControlListener listener) {
        this.rootView = rootView;
        this.titleLayout = rootView.findViewById(R.id.rl_title);

        this.nameText = (TextView) rootView.findViewById(R.id.tv_name);
        this.arrowImg = (ImageView) rootView.findViewById(R.id.iv_arrow);

        this.changeCameraBtn = (ImageView) rootView.findViewById(R.id.change_camera);
        this.flashBtn = (ImageView) rootView.findViewById(R.id.flash_icon);

        this.sendPicText = (TextView) rootView.findViewById(R.id.tv_chat_send_pic);

        // The listener is stored after the click listeners are bound. Every click handler checks
        // it for null.
        bindClickListeners();

        this.listener = listener;
    }

    private void bindClickListeners() {
        titleLayout.setOnClickListener(this);
        sendPicText.setOnClickListener(this);

        changeCameraBtn.setOnClickListener(this);
        flashBtn.setOnClickListener(this);

        // The back button is looked up and wired here only; no field keeps it.
        rootView.findViewById(R.id.btnImageGridReturnback).setOnClickListener(this);
    }

    public void setTitleRes(@StringRes int aResId) {
        nameText.setText(aResId);
    }

    public void setFlashVisible(boolean aVisible) {
        flashBtn.setVisibility(aVisible ? View.VISIBLE : View.GONE);
    }

    public void setSendPicVisible(boolean aVisible) {
        // Outside album mode the call is ignored, so the send text stays as setMode left it.
        if (mode == MODE_ALBUM) {
            sendPicText.setVisibility(aVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnImageGridReturnback:
                if(listener != null)
                    listener.finishActivity();
                break;
            case R.id.rl_title:
                // The state is flipped first, then passed to the listener, then the arrow is
                // redrawn to match.
                recentListOpen = !recentListOpen;
                if(listener != null)
                    listener.changeRecentList(recentListOpen);
                updateArrow(recentListOpen);
                break;
            case R.id.tv_chat_send_pic:
                if(listener != null)
                    listener.nextClick();
                break;
            case R.id.change_camera:
                if(listener != null)
                    listener.changeCamera();
                break;
            case R.id.flash_icon:
                if(listener != null)
                    listener.changeCameraFlash();
                break;
        }
    }

    public interface TitleControlListener {
        void finishActivity();
        void changeRecentList(boolean recentListOpen);
        void nextClick();
        void changeCamera();
        void changeCameraFlash();
    }

    public void setTitle(String aTitle) {
        nameText.setText(aTitle);
    }

    public ImageView getChangeCameraButton() {
        return changeCameraBtn;
    }

    public void setRecentListOpen(boolean aRecentListOpen) {
        recentListOpen = aRecentListOpen;
        updateArrow(recentListOpen);
    }

    public void setMode(int aMode) {
        mode = aMode;
        // Video and photo differ only in the title text. Both hide the arrow and send text, show
        // the camera and flash buttons, and turn off title taps.
        if(aMode == MODE_VIDEO) {
            setTitleRes(R.string.takevideo);
            arrowImg.setVisibility(View.GONE);
            sendPicText.setVisibility(View.GONE);
            changeCameraBtn.setVisibility(View.VISIBLE);
            flashBtn.setVisibility(View.VISIBLE);
            titleLayout.setClickable(false);
        }
        else{

            // Album mode keeps the current title text, shows the down arrow and send text, hides
            // the camera controls and allows title taps.
            if(aMode == MODE_ALBUM) {
                arrowImg.setVisibility(View.VISIBLE);
                sendPicText.setVisibility(View.VISIBLE);
                arrowImg.setImageResource(R.drawable.ic_sc_down);
                changeCameraBtn.setVisibility(View.GONE);
                flashBtn.setVisibility(View.GONE);
                titleLayout.setClickable(true);
            }
            else {
                setTitleRes(R.string.takephoto);
                arrowImg.setVisibility(View.GONE);
                sendPicText.setVisibility(View.GONE);
                changeCameraBtn.setVisibility(View.VISIBLE);
                flashBtn.setVisibility(View.VISIBLE);
                titleLayout.setClickable(false);
            }
        }
    }

    public int getMode() {
        return mode;
    }

    public void updateArrow(boolean isUp) {
        arrowImg.setVisibility(View.VISIBLE);
        // true selects ic_arrow_down and false selects ic_arrow_up. The arrow is made visible in
        // every mode, including photo and video.
        if (isUp) {
            arrowImg.setImageResource(R.drawable.ic_arrow_down);
        } else {
            arrowImg.setImageResource(R.drawable.ic_arrow_up);
        }
    }

    public void setSendPicText(String aSendPicText) {
        sendPicText.setText(aSendPicText);
    }

    public ImageView getFlashButton() {
        return flashBtn;
    }
}
