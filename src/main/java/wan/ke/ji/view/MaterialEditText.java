package wan.ke.ji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input field of the password and phone forms; errors show through setError.
 */
public class MaterialEditText extends EditText {

	public MaterialEditText(Context context) {
		super(context);
	}

	public MaterialEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
