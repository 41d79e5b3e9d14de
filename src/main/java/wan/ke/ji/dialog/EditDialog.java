/*
 * Shows a text-entry dialog four fifths of the screen wide, prefilled with today's month and day
 * in front of the layout's text. OK and Cancel both close the keyboard and dismiss before calling
 * their own listener. OK passes the current text, and Cancel passes null. A dismiss listener
 * closes the keyboard on every other way out, such as a touch outside or the back key. An int sex
 * value is only stored and returned.
 */
package wan.ke.ji.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.text.SimpleDateFormat;

import wan.ke.ji.R;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.MyUtils;

/**
 * 编辑框
 */
public class EditDialog extends Dialog {
	Context context;

	public EditDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

	}

	protected EditDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public EditDialog(Context context) {
		this(context, R.style.ListDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_edit);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Width is 80% of the screen width in integer pixels, e.g. 1080 px gives 1080 * 4 / 5 =
		// 864.
		wl.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
		window.setAttributes(wl);
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		long cTime = System.currentTimeMillis();

		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");

		String dateString = formatter.format(cTime);
		final EditText comment = (EditText) findViewById(R.id.comment);
		// Prepends the two-digit month, a dash and the two-digit day to whatever text the layout
		// already holds, with no separator between them.
		comment.setText(dateString + comment.getText());
		okView = (Button) findViewById(R.id.ok);

		cancelView = (Button) findViewById(R.id.cancel);

		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				okView.setBackgroundColor(Color.parseColor("#acacac"));
				MyUtils.closeKeybord(v, getContext().getApplicationContext());
				// The dialog is dismissed before the listener runs, so the listener receives an
				// already dismissed dialog, but the EditText still holds its text.
				dismiss();
				if (listener1 != null) {
					listener1.OnBtnClick(EditDialog.this, comment.getText()
							.toString());
				}
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelView.setBackgroundColor(Color.parseColor("#acacac"));
				MyUtils.closeKeybord(v, getContext().getApplicationContext());
				dismiss();
				if (listener2 != null) {
					// Cancel always reports null content, so a listener can share one
					// implementation with OK and tell the two apart by content.
					listener2.OnBtnClick(EditDialog.this, null);
				}
			}
		});
		
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				MyUtils.closeKeybord(okView, getContext().getApplicationContext());
			}
		});

	}

	Button cancelView;
	Button okView;

	

	public interface OnBtnClickLisenner {
		public void OnBtnClick(DialogInterface dialog, String content);
	}

	OnBtnClickLisenner listener1;
	OnBtnClickLisenner listener2;

	public void setOKBtnLisenner(OnBtnClickLisenner listener) {
		this.listener1 = listener;

	}

	public void setCancelBtnLisenner(OnBtnClickLisenner listener) {
		this.listener2 = listener;

	}

	/**
	 * Holds the value given to setSex, 0 until then, for callers to read back through getSex.
	 */
	private int sex = 0;

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSex() {
		return sex;

	}

}
