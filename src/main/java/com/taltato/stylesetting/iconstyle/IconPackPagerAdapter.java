package com.taltato.stylesetting.iconstyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taltato.views.NothingIconPackPreviewImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the icon pack screen's preview: one picture of a home-screen page each.
 */
public class IconPackPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<Bitmap> previewBitmaps = new ArrayList<>();

    public IconPackPagerAdapter(Context context) {
        this.context = context;
    }

    /** Shows these pictures in place of the ones shown. */
    public void setPreviewBitmaps(List<Bitmap> bitmaps) {
        previewBitmaps.clear();
        previewBitmaps.addAll(bitmaps);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return previewBitmaps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NothingIconPackPreviewImageView page = new NothingIconPackPreviewImageView(context);
        page.setBitmap(previewBitmaps.get(position));
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are made again on every change, so each shows its new picture. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
