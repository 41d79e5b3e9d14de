/*
 * Shows four selectable rows, marks the one stored under "size" in the "textsize" preferences, and
 * saves the chosen row index back when the dialog leaves its window. onCreate reads the saved
 * index and fills two parallel view arrays. After 100 ms it selects the saved row. Tapping a row
 * selects its check, records the index and dismisses after another 100 ms. Saving happens in
 * onDetachedFromWindow, so dismissing or cancelling both store whatever postion holds at that
 * moment.
 */
package wan.ke.ji.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import wan.ke.ji.R;
import wan.ke.ji.util.DimenTool;

public class TextSizeDialog extends Dialog {

	public TextSizeDialog(Context context) {
		super(context);
	}

	public TextSizeDialog(Context context, int theme) {
		super(context, theme);
	}

	protected TextSizeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Parallel arrays: index i of view and index i of checks belong to the same row, and
	 * grayAll(int) relies on that pairing.
	 */
	public View[] view = new View[4];
	public View[] checks = new View[4];
	/**
	 * Row index 0 to 3 that gets persisted; 1 is used when nothing has been stored yet.
	 */
	private int postion = 1;

	void grayAll(int index) {
		grayAll(view[index], checks[index]);
	}

	/**
	 * Matches by object identity, so only the check that is the same object as checkView ends up
	 * selected. A view not in checks would clear all four.
	 */
	void grayAll(final View textView, final View checkView) {
		for (int i = 0; i < checks.length; i++) {
			if (checkView == checks[i]) {
				checks[i].setSelected(true);
			} else {
				checks[i].setSelected(false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_text_size);
		SharedPreferences p = getContext().getSharedPreferences("textsize", Context.MODE_PRIVATE);
		postion = p.getInt("size", 1);

		view[0] = findViewById(R.id.text1);
		view[1] = findViewById(R.id.text2);
		view[2] = findViewById(R.id.text3);
		view[3] = findViewById(R.id.text4);
		checks[0] = findViewById(R.id.check1);
		checks[1] = findViewById(R.id.check2);
		checks[2] = findViewById(R.id.check3);
		checks[3] = findViewById(R.id.check4);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				grayAll(postion);
			}
		}, 100);

		for (int i = 0; i < view.length; i++) {
			final int pos = i;
			view[pos].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					grayAll(pos);
					postion = pos;
					// The short delay lets the new selected state be drawn before the dialog
					// closes.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					}, 100);
				}
			});
		}

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is four fifths of the screen width in pixels; for example, 1080 px gives 864 px.
		lp.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
		dialogWindow.setAttributes(lp);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onDetachedFromWindow() {
		SharedPreferences p = getContext().getSharedPreferences("textsize", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		// commit() writes synchronously, so the value is stored before the superclass detach runs.
		e.putInt("size", postion).commit();
		super.onDetachedFromWindow();
	};
}
