/*
 * Decodes an image from a file path or a content Uri in two passes: a bounds-only pass fills
 * outWidth and outHeight, sampleSize turns them into a power-of-two step, and a second pass
 * decodes at that step.
 */
package wan.ke.ji.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images scaled down (by a power of two) to about the size asked for; 0 means no limit.
 */
public class BitmapUtil {

	public static Bitmap getBestBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// This has to come after the bounds pass, because sampleSize reads the measured outWidth
		// and outHeight.
		opts.inSampleSize = sampleSize(opts, maxWidth, maxHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap getBestBitmap(Context context, Uri uri, int maxWidth, int maxHeight) throws FileNotFoundException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Each decode call opens and closes its own stream, so the second pass reads the content
		// again from the start.
		decode(context, uri, opts);
		opts.inSampleSize = sampleSize(opts, maxWidth, maxHeight);
		opts.inJustDecodeBounds = false;
		return decode(context, uri, opts);
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static int sampleSize(BitmapFactory.Options opts, int maxWidth, int maxHeight) {
		int sample = 1;
		if (maxWidth > 0 || maxHeight > 0) {
			// The loop doubles the step while the next step would still leave each limited side at
			// or above its limit. For example, width 4000 with maxWidth 900 passes at 2000 and at
			// 1000, then fails at 500, which gives 4.
			while ((maxWidth <= 0 || opts.outWidth / (sample * 2) >= maxWidth)
					&& (maxHeight <= 0 || opts.outHeight / (sample * 2) >= maxHeight)) {
				sample *= 2;
			}
		}
		return sample;
	}
}
