/*
 * Fills the avatar dialog's three button slots: cancel at construction, then album and camera
 * through the two setters.
 */
package wan.ke.ji.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Where a new avatar comes from: the album or the camera, each button running its listener.
 */
public class ModfiyLogoDialog extends AlertDialog {

	public interface OnBtnClickLisenner {
		void OnBtnClick(DialogInterface dialog);
	}

	public ModfiyLogoDialog(Context context) {
		super(context);
		setTitle("修改头像");
		// With a null listener the cancel button just closes the dialog.
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}

	public void setAlbumBtnLisenner(OnBtnClickLisenner lisenner) {
		setButton(BUTTON_POSITIVE, "相册", click(lisenner));
	}

	public void setCameraBtnLisenner(OnBtnClickLisenner lisenner) {
		setButton(BUTTON_NEUTRAL, "拍照", click(lisenner));
	}

	/**
	 * Shared by both setters, so each button passes only the dialog on to its listener and drops
	 * the button index.
	 */
	private static OnClickListener click(final OnBtnClickLisenner lisenner) {
		return new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				lisenner.OnBtnClick(dialog);
			}
		};
	}
}
