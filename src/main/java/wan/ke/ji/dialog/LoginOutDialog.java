/*
 * A two-button confirmation, with a fixed message and a cancel button set up at construction.
 */
package wan.ke.ji.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before logging out; the OK button runs the listener given to setOKBtnLisenner.
 */
public class LoginOutDialog extends AlertDialog {

	public interface OnBtnClickLisenner {
		void OnBtnClick(DialogInterface dialog);
	}

	public LoginOutDialog(Context context) {
		super(context);
		setMessage("确定退出登录吗？");
		// With a null listener the cancel button just closes the dialog.
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}

	/**
	 * Until this is called the dialog has no OK button, and the listener gets only the dialog, not
	 * which button was pressed.
	 */
	public void setOKBtnLisenner(final OnBtnClickLisenner lisenner) {
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				lisenner.OnBtnClick(dialog);
			}
		});
	}
}
