/*
 * Holds one lazily created instance that passes image loads to Glide.
 */
package wan.ke.ji.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads list images through Glide.
 */
public class GlideUtils {
	private static GlideUtils instance;

	/**
	 * This is synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized GlideUtils getInstance() {
		if (instance == null) {
			instance = new GlideUtils();
		}
		return instance;
	}

	public void loadImg(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}
}
