/*
 * Feeds a ViewPager with pages that each show one image, loaded by Glide from the string at that
 * index of the list. Each page view is inflated, added to the container and returned as its own
 * key. That is why isViewFromObject compares by identity and destroyItem removes the key object as
 * a view.
 */
package com.eldalio.zappclassroom.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eldalio.zappclassroom.R;

import java.util.ArrayList;

public class PagerHomeAdapter extends PagerAdapter {

    private Context context;
    LayoutInflater layoutInflater;

    SharedPreferences pref;

    ArrayList<String> arrayList;

    public PagerHomeAdapter(Context c, ArrayList<String> arrayList) {
        context = c;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList =  arrayList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.pager_home, container, false);
        ImageView id_image = view.findViewById(R.id.id_image);

        try {
            // Glide loads the image asynchronously with a cross-fade and caches it on disk. If
            // starting the load throws, the exception is printed and the page is still added
            // without an image.
            Glide.with(context)
                    .load(arrayList.get(position))
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(id_image);
        }catch (Exception e){
            e.printStackTrace();
        }

        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of throwing.
        if (arrayList != null) {
            return arrayList.size();
        } else {
            return 0;
        }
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
