/*
 * FrameLayout holding a ViewPager built in code. setViewUrls turns each URL into a Glide-loaded
 * ImageView, installs an adapter that pages over those views and restarts the auto-advance timer.
 * The timer is a self-reposting Runnable on this view that moves one page forward every four
 * seconds, wraps to the first page and is cancelled when the view leaves the window. A click
 * reports the tapped image's index to the listener.
 */
package com.pelvelin.jyd.app.wight;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：Glide 加载每张图片，定时翻到下一张，点击回调图片位置
 */
public class BannerLayout extends FrameLayout {
    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 4000;
    private final ViewPager pager;
    private final List<ImageView> imageViews = new ArrayList<>();
    private OnBannerItemClickListener onBannerItemClickListener;

    /**
     * Reposts itself after each run, so a single post keeps the carousel turning until
     * removeCallbacks.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // With zero or one image there is nothing to advance, but the timer still reposts.
            if (imageViews.size() > 1) {
                // Wraps past the last page; e.g. with 3 images, page 2 goes to (2 + 1) % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % imageViews.size());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewUrls(List<String> urls) {
        // Old views are dropped and rebuilt, so each call replaces the whole set.
        imageViews.clear();
        for (int i = 0; i < urls.size(); i++) {
            // Copied into a final local so each click listener reports its own index, which equals
            // the URL's index in urls.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(urls.get(i)).centerCrop().into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after setViewUrls still receives
                    // clicks.
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onItemClick(position);
                    }
                }
            });
            imageViews.add(imageView);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so identity decides the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The ImageView is added to the pager when its page is built and removed again in
                // destroyItem, so the same view can be added later.
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Cancels any turn still pending from an earlier call, so only one timer runs.
        removeCallbacks(turnPage);
        postDelayed(turnPage, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the reposting loop so it does not keep running after the view is detached.
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
