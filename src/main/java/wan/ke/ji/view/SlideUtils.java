package wan.ke.ji.view;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

/**
 * Makes an activity's window translucent while it is swiped back, so the screen below shows.
 */
public class SlideUtils {

	public static void convertActivityToTranslucent(Activity activity) {
		try {
			for (Class<?> c : Activity.class.getDeclaredClasses()) {
				if (c.getSimpleName().equals("TranslucentConversionListener")) {
					Method m = Activity.class.getDeclaredMethod("convertToTranslucent", c, ActivityOptions.class);
					m.setAccessible(true);
					m.invoke(activity, null, null);
				}
			}
		} catch (Exception e) {
			// the platform has no translucent conversion: the screen below stays hidden
		}
	}
}
