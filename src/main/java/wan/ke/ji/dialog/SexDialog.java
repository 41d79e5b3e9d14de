/*
 * Holds two radio buttons in a RadioGroup, so at most one can be checked; setSex and getSex turn
 * that state into a number and back.
 */
package wan.ke.ji.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Picks the sex, 1 男生 or 2 女生 (0 when neither is chosen); OK runs the listener.
 */
public class SexDialog extends AlertDialog {

	public interface OnBtnClickLisenner {
		void OnBtnClick(DialogInterface dialog);
	}

	private final RadioButton maleButton;
	private final RadioButton femaleButton;

	public SexDialog(Context context) {
		super(context);
		setTitle("性别");
		RadioGroup group = new RadioGroup(context);
		maleButton = new RadioButton(context);
		maleButton.setText("男生");
		femaleButton = new RadioButton(context);
		femaleButton.setText("女生");
		group.addView(maleButton);
		group.addView(femaleButton);
		// The numbers are the spacing around the group, left, top, right and bottom.
		setView(group, 48, 16, 48, 16);
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}

	public void setSex(int sex) {
		// A value other than 1 or 2, such as 0, leaves both buttons unchecked.
		maleButton.setChecked(sex == 1);
		femaleButton.setChecked(sex == 2);
	}

	public int getSex() {
		return maleButton.isChecked() ? 1 : femaleButton.isChecked() ? 2 : 0;
	}

	/**
	 * Until this is called the dialog has no OK button; a caller reads getSex inside its listener
	 * to learn the choice.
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
