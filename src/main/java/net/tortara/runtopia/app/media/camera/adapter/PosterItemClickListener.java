/*
 * Receives the drawable resource id of the tapped share target from CommonPosterShareAdapter.
 */
package net.tortara.runtopia.app.media.camera.adapter;

public interface PosterItemClickListener {
    void shareClick(int drawableRes);
}
