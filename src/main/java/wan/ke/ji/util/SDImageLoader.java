/*
 * Shows images from files on storage through a memory cache. getBitmap first looks up a key built
 * from the path and the requested size. Only on a miss does it decode an existing file with
 * BitmapUtil.getBestBitmap and cache the result.
 */
package wan.ke.ji.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lecloud.volley.toolbox.ImageCache;

import java.io.File;

/**
 * 从SD 卡中获取图片，并放入内存中
 */
public class SDImageLoader {
	ImageCache mCache;
	
	public SDImageLoader(BitmapLruCache imageCache) {
		mCache = imageCache;
	}
	
	public void get(String file, ImageView imageView, int mMaxWidth, int mMaxHeight) {
		//尝试在缓存中获取
		Bitmap bitmap = getBitmap(file, mMaxWidth, mMaxHeight);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// A miss clears the view so it does not keep showing an earlier image.
			imageView.setImageBitmap(null);
		}
	}
	
	public void get(String file, ImageView imageView) {
		get(file, imageView, 0, 0);

	}
	
	public Bitmap getBitmap(String file, int mMaxWidth, int mMaxHeight) {
		// 获取内存中的缩略图
		Bitmap bitmap = mCache.getBitmap(getKey(file, mMaxWidth, mMaxHeight));
		if (bitmap == null) {
			// 判断SD卡中是否有图
			File f = new File(file);
			if (f.exists()) {
				// 从SD卡中获取合适的图片
				bitmap = BitmapUtil.getBestBitmap(file, mMaxWidth, mMaxHeight);
				if (bitmap != null) {
					// 添加缩略图到内存中
					mCache.putBitmap(getKey(file, mMaxWidth, mMaxHeight), bitmap);
					
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Size is part of the key, so /a.png at 100x50 is cached as #W100#H50/a.png, separate from
	 * other sizes.
	 */
	public String getKey(String path, int mMaxWidth, int mMaxHeight) {
		return new StringBuilder(path.length() + 12).append("#W").append(mMaxWidth).append("#H").append(mMaxHeight).append(path).toString();
	}
}
