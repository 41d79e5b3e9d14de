/*
 * Search screen: the search click trims the typed keyword and shows a toast when it is empty.
 * Otherwise it replaces R.id.content with a SearchNewsFrg for that keyword.
 */
package wan.ke.ji;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;

import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.frg.SearchNewsFrg;

@EActivity(R.layout.activity_search_news)
@NoTitle
public class SearchNewsActivity extends LemoActivity {

	@ViewById
	EditText editText;
	
	@Click
	void search(){
		String key = editText.getText().toString().trim();
		if (TextUtils.isEmpty(key)) {
			Toast.makeText(getBaseContext(), "请输入关键字", Toast.LENGTH_LONG).show();
		}else {
			// replace swaps out the previous results fragment, so each search shows only the
			// latest keyword's results.
			getSupportFragmentManager().beginTransaction().replace(R.id.content, SearchNewsFrg.newInstance(key)).commit();
		}
	}
	
	
	public static Intent intentBuilder(Context context){
		return SearchNewsActivity_.intent(context).get();
	}
	
	@Click
	public void back(){
		super.onBackPressed();
	}

	@AfterViews
	public void afterView(){
		
	}
	
}
