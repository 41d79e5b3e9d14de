/*
 * Deprecated text-size dialog activity whose only member builds its launch Intent through the
 * generated TextsizeActivity_ class.
 */
package wan.ke.ji;

import android.content.Context;
import android.content.Intent;

import com.googlecode.androidannotations.annotations.EActivity;

import wan.ke.ji.base.LemoActivity;

/**
 * 改字号的弹框页面
 *
 */
@Deprecated
@EActivity(R.layout.dialog_text_size)
public class TextsizeActivity extends LemoActivity{

	public static Intent intentBuilder(Context context) {
		return TextsizeActivity_.intent(context).get();
	}
}
