package net.tortara.runtopia.app.media.camera;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import net.tortara.R;

public class VideoEditorActivity$$ViewBinder<T extends VideoEditorActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.common_toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.common_toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.viewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'viewPager'");
        view = (View) finder.findRequiredView(source, R.id.page_indicator, "field 'pageIndicator'");
        target.pageIndicator = (TabLayout) finder.castView(view, R.id.page_indicator, "field 'pageIndicator'");
        view = (View) finder.findRequiredView(source, R.id.editor_video_view, "field 'videoView'");
        target.videoView = (VideoView) finder.castView(view, R.id.editor_video_view, "field 'videoView'");
        view = (View) finder.findRequiredView(source, R.id.editor_video_play, "field 'videoPlayButton'");
        target.videoPlayButton = (ImageButton) finder.castView(view, R.id.editor_video_play, "field 'videoPlayButton'");
        view = (View) finder.findRequiredView(source, R.id.editor_video_cover, "field 'videoCover'");
        target.videoCover = (ImageView) finder.castView(view, R.id.editor_video_cover, "field 'videoCover'");
        view = (View) finder.findRequiredView(source, R.id.video_music_cancel, "field 'musicCancelButton'");
        target.musicCancelButton = (ImageButton) finder.castView(view, R.id.video_music_cancel, "field 'musicCancelButton'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.viewPager = null;
        target.pageIndicator = null;
        target.videoView = null;
        target.videoPlayButton = null;
        target.videoCover = null;
        target.musicCancelButton = null;
    }
}
