// Stand-in for Banner 1.4: an auto-playing image carousel on a ViewPager; pages come from the ImageLoader,
// taps go to the OnBannerListener.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * No indicator is drawn and touches do not pause auto-play, unlike Banner, which stops it while
 * the pager is touched.
 */
public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final List<View> pages = new ArrayList<>();
    private ImageLoader loader;
    private List<?> images = new ArrayList<>();
    private OnBannerListener listener;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // From the last page this scrolls back across every page to 0, unlike Banner, which
            // pads the ends with extra pages to loop seamlessly.
            if (pages.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            postDelayed(this, 2000);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        loader = imageLoader;
    }

    public void setImages(List<?> imageUrls) {
        images = imageUrls;
    }

    public void setOnBannerListener(OnBannerListener l) {
        listener = l;
    }

    public void start() {
        pages.clear();
        for (int i = 0; i < images.size(); i++) {
            ImageView view = loader.createImageView(getContext());
            loader.displayImage(getContext(), images.get(i), view);
            final int position = i;
            view.setOnClickListener(v -> {
                if (listener != null) listener.OnBannerClick(position);
            });
            pages.add(view);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object o) {
                container.removeView((View) o);
            }
        });
        startAutoPlay();
    }

    public void startAutoPlay() {
        stopAutoPlay();
        postDelayed(next, 2000);
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
