package wan.ke.ji.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * Picks a year and a month. month is 1 to 12 (0 when unset, shown as January) and day is the day
 * of the month, or -1 for none; the listener gets the picker's values, month counted from 0.
 */
public class MonPickerDialog extends DatePickerDialog {

	public MonPickerDialog(Context context, OnDateSetListener callBack, int year, int month, int day) {
		super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, Math.max(month - 1, 0), Math.max(day, 1));
		setTitle("出生年月");
		getDatePicker().setCalendarViewShown(false);
		View dayView = getDatePicker().findViewById(
				Resources.getSystem().getIdentifier("day", "id", "android"));
		if (dayView != null) {
			dayView.setVisibility(View.GONE);
		}
	}
}
