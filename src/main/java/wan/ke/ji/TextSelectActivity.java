package wan.ke.ji;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;

import wan.ke.ji.base.LemoActivity;

/**
 * Edits one line of text: extras "type" (0 nickname, 1 signature), "title" and "content". Saving
 * returns the text as "content" with result 100 for a nickname and 101 for a signature.
 */
@EActivity(R.layout.activity_text_select)
@NoTitle
public class TextSelectActivity extends LemoActivity {

	@ViewById(R.id.title)
	public TextView titleTextView;

	@ViewById(R.id.content)
	public EditText contentEditText;

	int type;

	public static Intent intentBuilder(Context context) {
		return TextSelectActivity_.intent(context).get();
	}

	@AfterViews
	public void afterView() {
		type = getIntent().getIntExtra("type", 0);
		titleTextView.setText(getIntent().getStringExtra("title"));
		contentEditText.setFilters(new InputFilter[] { new LengthFilter(type == 0 ? 12 : 30) });
		contentEditText.setText(getIntent().getStringExtra("content"));
		contentEditText.setSelection(contentEditText.length());
	}

	@Click
	public void back() {
		super.onBackPressed();
	}

	@Click
	void save() {
		Intent data = new Intent();
		data.putExtra("content", contentEditText.getText().toString().trim());
		setResult(type == 0 ? 100 : 101, data);
		finish();
	}

	/** Keeps at most max characters of what is typed or pasted. */
	public static class LengthFilter extends InputFilter.LengthFilter {
		public LengthFilter(int max) {
			super(max);
		}
	}
}
