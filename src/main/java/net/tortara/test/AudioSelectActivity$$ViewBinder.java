/*
 * Binds and releases the list view of AudioSelectActivity: bind finds the required R.id.audio_list
 * view in the source, casts it to RecyclerView and stores it in the target's mAudioList, and
 * unbind clears that field.
 */
package net.tortara.test;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import net.tortara.R;

public class AudioSelectActivity$$ViewBinder<T extends net.tortara.test.AudioSelectActivity> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        target.mAudioList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.audio_list, "field 'mAudioList'"), R.id.audio_list, "field 'mAudioList'");
    }

    @Override
    public void unbind(T target) {
        target.mAudioList = null;
    }
}
