package wan.ke.ji.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners.
 */
public class RoundAngleImageView extends ImageView {
	private final float[] radii = new float[8];
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Radius of each corner: top left, top right, bottom right, bottom left. */
	public void setRound(int topLeft, int topRight, int bottomRight, int bottomLeft) {
		int[] r = {topLeft, topRight, bottomRight, bottomLeft};
		for (int i = 0; i < 4; i++) {
			radii[2 * i] = radii[2 * i + 1] = r[i];
		}
		invalidate();
	}

	/** The same x and y radius for all four corners. */
	public void setRoundedCornerRadius(int rx, int ry) {
		for (int i = 0; i < 4; i++) {
			radii[2 * i] = rx;
			radii[2 * i + 1] = ry;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radii, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
