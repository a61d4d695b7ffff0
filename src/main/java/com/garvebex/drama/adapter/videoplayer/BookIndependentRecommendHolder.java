/*
 * Holds the views of one recommendation banner page, looked up once by id when the holder is
 * created so binding does not search the layout again.
 */
package com.garvebex.drama.adapter.videoplayer;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.R;
import com.garvebex.drama.videoplayer.player1.player.VideoView;

public class BookIndependentRecommendHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView coverImage;
    public ImageView playIcon;
    public VideoView videoView;

    public BookIndependentRecommendHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        // Each lookup yields null if the inflated layout lacks that id, and the casts require the
        // matching widget types.
        ImageView coverImage= (ImageView) rootView.findViewById(R.id.imageView);
        ImageView playIcon= (ImageView) rootView.findViewById(R.id.iv_play);
        VideoView videoView = (VideoView) rootView.findViewById(R.id.videoView);
        this.coverImage = coverImage;
        this.playIcon = playIcon;
        this.videoView = videoView;
    }
}
