/*
 * Serves wallpaper thumbnails from the chooser's thumbs list of drawable resource ids. It inflates
 * or reuses one ImageView per position. The position itself serves as both item and id.
 */
package com.gardenor.home2d;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class WallpaperAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final WallpaperChooser chooser;

	/**
	 * Thumbs come from the first chooser and the inflater from the second; the two may be the same
	 * object.
	 */
	WallpaperAdapter(WallpaperChooser chooser, WallpaperChooser wChooser) {
		super();
		this.chooser = chooser;
		this.inflater = wChooser.getLayoutInflater();
	}

	public int getCount() {
		return this.chooser.thumbs.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		int imageViewId;
		if (convertView == null) {
			image = ((ImageView) this.inflater.inflate(2130903055, parent, false));
		} else {
			image = ((ImageView) convertView);
		}
		// The thumbs entry is unboxed from Integer, so each element must be a resource id.
		imageViewId = ((Integer) this.chooser.thumbs.get(position));
		image.setImageResource(imageViewId);
		Drawable thumbDrawable = image.getDrawable();
		// After setImageResource, a null drawable means the resource did not decode. It is logged
		// with both id and position, and the view is returned blank rather than failing.
		if (thumbDrawable != null) {
			thumbDrawable.setDither(true);
		} else {
			Log.e("Launcher", String.format("Error decoding thumbnail resId=%d for wallpaper #%d", Integer
					.valueOf(imageViewId), Integer.valueOf(position)));
		}
		return image;
	}
}
