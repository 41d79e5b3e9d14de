/*
 * Base activity that applies the saved theme before creation and hides the title bar. It registers
 * itself on the shared event bus and reports to MobclickAgent only between onResume and onPause.
 * Launches and finishes get the push transitions, while the WithoutAnimation variants call the
 * superclass directly to skip them. It also offers helpers for the cached user, screen size, the
 * application object and hiding the keyboard.
 */
package wan.ke.ji.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.squareup.otto.Bus;
import com.umeng.analytics.MobclickAgent;

import wan.ke.ji.R;
import wan.ke.ji.app.BUS;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.UserDB;
import wan.ke.ji.util.DimenTool;

public class LemoActivity extends FragmentActivity {
	protected int theme ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before super.onCreate, which creates the window
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		// -1 is returned when no theme has been saved, which falls through to AppTheme. The value
		// is kept in the field so subclasses can read it.
		theme = getSharedPreferences("mytheme",MODE_PRIVATE).getInt("theme", -1);
		if(R.style.AppThemeGray == theme){
			setTheme(R.style.AppThemeGray);
		}
		else{
			setTheme(R.style.AppTheme);
		}
		// setTheme is called first so the chosen style is in place when the superclass sets up the
		// window.
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Loads the user from UserDB only on the first call and then keeps it in the static
	 * UserDB.user. Later calls return that same object until something resets the field.
	 */
	public User getUser_2() {
		if(UserDB.user == null) {
			UserDB.user = UserDB.newInstance(getBaseContext()).get();
		}
		
		return UserDB.user;
	}	
	
	/**
	 * Restarts this activity with its own intent and menuOpen set to true. The
	 * overridePendingTransition(0, 0) calls and the "WithoutAnimation" variants skip the slide animations.
	 */
	public void reload() {
	    Intent intent = getIntent();
	    overridePendingTransition(0, 0);
	    // The extra is put on this activity's own intent, so the restarted instance receives
	    // menuOpen=true.
	    intent.putExtra("menuOpen", true);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    startActivityWithoutAnimation(intent);
	    overridePendingTransition(0, 0);
	    finishWithoutAnimation();
	}

	
	public void onResume() {
		super.onResume();
		// Registration here and unregistration in onPause keep the activity on the bus only while
		// it is in the foreground. A subclass that overrides isRegisterBus to return false skips
		// both.
		if(isRegisterBus()) {
			getBus().register(this);			
		}
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		if(isRegisterBus()) {
			getBus().unregister(this);			
		}
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every startActivity call made through this class gets the push_left transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	public void startActivityWithoutAnimation(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	public void finishWithoutAnimation() {//不带切换动画
		super.finish();
	}
	
	/**
	 * Returns true by default, so each subclass joins the bus unless it overrides this.
	 */
	protected boolean isRegisterBus() {
		return true;
	}

	public Bus getBus() {
		return BUS.getBus();
	}
	
	protected int getWidthPx() {
		return DimenTool.getWidthPx(this);
	}
	
	protected int getHeightPx() {
		return DimenTool.getHeightPx(this);
	}
	protected MyApp getMyApp(){
		return (MyApp) getApplication();
	}
	/**
	 * Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
	 * Exceptions are printed and then ignored.
	 */
	public void closeSoftKey() {
		//关闭软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
