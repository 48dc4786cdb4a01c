/*
 * Pager adapter over three fixed banner drawables. instantiateItem inflates pager_home, sets the
 * image for its position, adds the view to the container and returns the view itself as the page
 * key. isViewFromObject compares by identity and destroyItem removes that same view, so all three
 * rely on the key being the view.
 */
package com.eldalio.zappclassroom.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.eldalio.zappclassroom.R;

/**
 * The three default banner pages shown when the server has no banners; HomeFragment cycles
 * through pages 0, 1 and 2.
 */
public class DefaultPagerAdapter extends PagerAdapter {

    /**
     * The array order sets which banner is page 0, 1 and 2, and getCount follows its length.
     */
    private static final int[] images = {R.drawable.default_banner1, R.drawable.default_banner2, R.drawable.default_banner3};
    LayoutInflater layoutInflater;

    public DefaultPagerAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.pager_home, container, false);
        ImageView id_image = view.findViewById(R.id.id_image);
        id_image.setImageResource(images[position]);
        container.addView(view);
        // Returning the view itself as the key is what lets isViewFromObject and destroyItem treat
        // the object as a View.
        return view;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }
}
