/*
 * Loads a URL into an ImageView through GlideUtils.
 */
package wan.ke.ji.util;

import android.widget.ImageView;

public class LoadImage {

	public static void getImage(ImageView view, String url) {
		GlideUtils.getInstance().loadImg(view.getContext(), url, view);
	}
}
