/*
 * Plays an animated GIF: setMovieResource hands the resource id to Glide, which decodes it as a
 * GIF and draws it in this ImageView.
 */
package com.pelvelin.jyd.app.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 播放 raw 目录下的 GIF
 */
public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        Glide.with(getContext()).load(resId).asGif().into(this);
    }
}
