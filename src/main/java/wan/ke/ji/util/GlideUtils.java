package wan.ke.ji.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Loads list images through Glide.
 */
public class GlideUtils {
	private static GlideUtils instance;

	public static synchronized GlideUtils getInstance() {
		if (instance == null) {
			instance = new GlideUtils();
		}
		return instance;
	}

	public void loadImg(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}

	/** Stretches the image to the view; the default image shows while loading and on failure. */
	public void LoadDefaltFitXY(Context context, String url, ImageView imageView, int defaultRes) {
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
	}

	/** The image cropped to a circle, for logos and avatars. */
	public void LoadContextCircleBitmap(final Context context, String url, final ImageView imageView) {
		Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
			@Override
			protected void setResource(Bitmap resource) {
				RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
				circle.setCircular(true);
				imageView.setImageDrawable(circle);
			}
		});
	}
}
