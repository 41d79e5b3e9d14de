/*
 * Hosts a ListHuodongFrg placed into R.id.content when the views are ready, and its back button
 * falls through to the default back handling.
 */
package wan.ke.ji;

import android.content.Context;
import android.content.Intent;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;

import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.frg.ListHuodongFrg;

@EActivity(R.layout.activity_huodong_list)
@NoTitle
public class HuodongListActivity extends LemoActivity {

	
	public static Intent intentBuilder(Context context){
		return HuodongListActivity_.intent(context).get();
	}
	
	@Click
	public void back(){
		super.onBackPressed();
	}

	@AfterViews
	public void afterView(){
		// replace rather than add, so content never holds more than one list fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, ListHuodongFrg.newInstance()).commit();
	}
	
}
