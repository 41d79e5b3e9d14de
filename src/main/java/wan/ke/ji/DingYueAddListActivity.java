/*
 * Hosts AddListDingyueFrg in R.id.content. Both the on-screen back button and the system back key
 * finish the activity with result code 110.
 */
package wan.ke.ji;

import android.content.Context;
import android.content.Intent;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;

import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.frg.AddListDingyueFrg;

/**
 * 选择添加订阅
 */
@NoTitle
@EActivity(R.layout.activity_dingyue_add_list)
public class DingYueAddListActivity extends LemoActivity {
	
	 @Click
	 public void back() {
		onBackPressed();
	 }
	 
	 @Override
	 public void onBackPressed() {
		 // The result is set before finish so the caller's onActivityResult receives 110 whatever
		 // the user did on this screen.
		 setResult(110);
		 finish();
	 }
	
	 public static Intent intentBuilder(Context context) {
		return DingYueAddListActivity_.intent(context).get();
	 }

	 @AfterViews
	 public void afterView() {
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.content, AddListDingyueFrg.newInstance())
		.commit();
		
	}

}
