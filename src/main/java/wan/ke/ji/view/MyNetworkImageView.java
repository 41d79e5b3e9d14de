package wan.ke.ji.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Image view that loads its picture from a URL through Volley's image loader.
 */
public class MyNetworkImageView extends NetworkImageView {

	public MyNetworkImageView(Context context) {
		super(context);
	}

	public MyNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
