/*
 * Lets the user choose the reading font size and line spacing with two seek bars, shows both live
 * on a sample text, and saves the choice when the screen pauses. onCreate finds the views, applies
 * the night or day palette from the stored "yejian" flag, and then calls initSeekBar. initSeekBar
 * loads the saved "fontsize" and "spacesize" strings into the fontSize and spaceSize fields and
 * wires the bars and the reset button to change those fields. onPause writes both fields back to
 * preferences, records an analytics count and posts an UpdateFontSize event on EventBus. UpDataUI
 * events switch the palette while the screen is open.
 */
package wan.ke.ji.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

import wan.ke.ji.R;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.Count;
import wan.ke.ji.bean.UpDataUI;
import wan.ke.ji.bean.UpdateFontSize;
import wan.ke.ji.util.CountTool;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.MyUtils;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SystemBarTintManager;

public class SetFontSizeActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout title_bar;
	private TextView title;
	private ImageView title_menu;
	private TextView font;
	private TextView reset;
	private TextView yulan;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private RelativeLayout bg_ll;
	/**
	 * Current font size in sp and spacing value; the seek bar listeners and reset update them, and
	 * onPause persists them.
	 */
	private int fontSize;
	private int spaceSize;
	/**
	 * Tints the status bar; onCreate enables it, and yejian and rijian set its color.
	 */
	private SystemBarTintManager barTintManager;
	/**
	 * Normalizes text for display by mapping full-width characters to their ASCII forms, replacing
	 * a few CJK brackets and marks, dropping the 『』 quotes and trimming the ends.
	 */
	public static String textLineWrap(String input){
		char c[] = input.toCharArray();
	    for (int i = 0; i < c.length; i++) {
	        // The ideographic space (12288) becomes an ordinary space (32).
	        if (c[i] == 12288) {
	            c[i] = (char) 32;
	            continue;
	        }
	        // Full-width forms 65281..65374 sit exactly 65248 above printable ASCII, so full-width
	        // 'A' (65313) becomes 'A' (65).
	        if (c[i] > 65280 && c[i] < 65375)
	            c[i] = (char) (c[i] - 65248);
	    }   
	    String toAbc = new String(c).replaceAll("【","[").replaceAll("】","]").replaceAll("！","!").replaceAll("：",":");
	    String regEx="[『』]"; // 清除掉这些符号
		Pattern p = Pattern.compile(regEx);
		return p.matcher(toAbc).replaceAll("").trim();
	}
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setBackForSlide(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setfontsize);
		getSharedPreferences("config", MODE_PRIVATE);
		barTintManager = new SystemBarTintManager(this);
        barTintManager.setStatusBarTintEnabled(true);
		title_menu = (ImageView) findViewById(R.id.title_menu);
		title = (TextView) findViewById(R.id.title);
		font = (TextView) findViewById(R.id.font);
		font.setMovementMethod(new ScrollingMovementMethod());
		// The four leading spaces indent the first line of the preview text, added after
		// normalization so trim() cannot strip them.
		font.setText("    "+textLineWrap(getResources().getString(R.string.text_font)));
		reset = (TextView) findViewById(R.id.reset);
		yulan = (TextView) findViewById(R.id.yulan);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		bg_ll = (RelativeLayout) findViewById(R.id.bg_r);
		title_bar = (LinearLayout) findViewById(R.id.title_bar);
		// The palette is applied only after every view above is found, because yejian and rijian
		// write to all of them.
		if(SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)){
			yejian();
		}else{
			rijian();
		}
		initSeekBar();
		title_menu.setOnClickListener(this);
		// bg_r is the same view held in bg_ll; it is also stored in the inherited baseView field.
		baseView = findViewById(R.id.bg_r);
	}
	
	/**
	 * Night palette for the title bar, status bar, background and text views; the seek bars and
	 * their value labels are themed only in initSeekBar.
	 */
	public void yejian(){
		barTintManager.setTintColor(getResources().getColor(R.color.night_them_color));
		bg_ll.setBackgroundColor(getResources().getColor(R.color.night_bg));
	    title_bar.setBackgroundColor(getResources().getColor(R.color.night_them_color));
	    title_menu.setImageResource(R.drawable.back_white_nig);
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
   		 title_menu.setBackgroundResource(R.drawable.ripple_tbs_bg);
	    }
	    title.setTextColor(getResources().getColor(R.color.night_content));
	    reset.setTextColor(getResources().getColor(R.color.night_content));
	    yulan.setTextColor(getResources().getColor(R.color.night_content));
	    font.setTextColor(getResources().getColor(R.color.night_content));
	    tv1.setTextColor(getResources().getColor(R.color.night_content));
	    tv2.setTextColor(getResources().getColor(R.color.night_content));
	    tv3.setTextColor(getResources().getColor(R.color.night_content));
	    tv4.setTextColor(getResources().getColor(R.color.night_content));
	    tv5.setTextColor(getResources().getColor(R.color.night_content));
	    tv6.setTextColor(getResources().getColor(R.color.night_content));
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
   		 title_menu.setBackgroundResource(R.drawable.ripple_tbs_bg);
	    }
	}
	
	/**
	 * Day palette; title and reset text stay white on the theme-colored bar, and the body text
	 * uses the day content color.
	 */
	public void rijian(){
		barTintManager.setTintColor(getResources().getColor(R.color.day_them_color));
		bg_ll.setBackgroundColor(getResources().getColor(R.color.day_bg));
	    title_bar.setBackgroundColor(getResources().getColor(R.color.day_them_color));
	    title_menu.setImageResource(R.drawable.back_white);
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
   		 title_menu.setBackgroundResource(R.drawable.ripple_tbs_bg);
	    }
	    title.setTextColor(getResources().getColor(R.color.white));
	    reset.setTextColor(getResources().getColor(R.color.white));
	    yulan.setTextColor(getResources().getColor(R.color.day_content));
	    font.setTextColor(getResources().getColor(R.color.day_content));
	    tv1.setTextColor(getResources().getColor(R.color.day_content));
	    tv2.setTextColor(getResources().getColor(R.color.day_content));
	    tv3.setTextColor(getResources().getColor(R.color.day_content));
	    tv4.setTextColor(getResources().getColor(R.color.day_content));
	    tv5.setTextColor(getResources().getColor(R.color.day_content));
	    tv6.setTextColor(getResources().getColor(R.color.day_content));
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
   		 title_menu.setBackgroundResource(R.drawable.ripple_tbs_bg);
	    }
	}
	/**
	 * With greenrobot EventBus this handler runs on the main thread; true switches to night mode
	 * and also calls MyUtils.showAutoNig, false switches to day mode.
	 */
	public void onEventMainThread(UpDataUI event){
		boolean msg = event.getMsg();
		if(msg){
			yejian();
			MyUtils.showAutoNig(this);
		}else{
			rijian();
		}
	}
	/**
	 * 初始化progress
	 */
	private void initSeekBar(){
		// Sizes are stored as strings; the defaults are 15 for font size and 12 for spacing.
		String fontString = SharedPreferencesUtils.getString(getApplicationContext(), "fontsize", "15");
		String spaceString = SharedPreferencesUtils.getString(getApplicationContext(), "spacesize", "12");
		final SeekBar seek_font = (SeekBar) findViewById(R.id.seek_font);
		final SeekBar seek_space = (SeekBar) findViewById(R.id.seek_space);
		final TextView seek_font_value = (TextView) findViewById(R.id.seek_font_value);
		final TextView seek_space_value = (TextView) findViewById(R.id.seek_space_value);
		// Picks the night or day seek bar drawable and label color from the same "yejian" flag
		// that onCreate uses.
		if(SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)){
			seek_font_value.setTextColor(getResources().getColor(R.color.night_content));
		    seek_space_value.setTextColor(getResources().getColor(R.color.night_content));
			Drawable progressDrawable = getResources().getDrawable(R.drawable.seekbar_define_style_nig);
		    if (progressDrawable != null) {
		        // The new drawable takes the old drawable's bounds so the bar keeps its size after
		        // the swap.
		        progressDrawable.setBounds(seek_font.getProgressDrawable().getBounds());
		        seek_font.setProgressDrawable(progressDrawable); 
		    }
		    Drawable progressDrawable1 = getResources().getDrawable(R.drawable.seekbar_define_style_nig);
		    if (progressDrawable1 != null) {
		        progressDrawable1.setBounds(seek_space.getProgressDrawable().getBounds());
		        seek_space.setProgressDrawable(progressDrawable1); 
		    }
		}else{
			seek_font_value.setTextColor(getResources().getColor(R.color.day_content));
		    seek_space_value.setTextColor(getResources().getColor(R.color.day_content));
			Drawable progressDrawable = getResources().getDrawable(R.drawable.seekbar_define_style);
		    if (progressDrawable != null) {
		        progressDrawable.setBounds(seek_font.getProgressDrawable().getBounds());
		        seek_font.setProgressDrawable(progressDrawable); 
		    }
		    Drawable progressDrawable1 = getResources().getDrawable(R.drawable.seekbar_define_style);
		    if (progressDrawable1 != null) {
		        progressDrawable1.setBounds(seek_space.getProgressDrawable().getBounds());
		        seek_space.setProgressDrawable(progressDrawable1); 
		    }
		}
		
		
		// Missing, "0" or non-numeric values fall back to 15.
		if(fontString==null||fontString.equals("0")){
			fontSize = 15;
		}else{
			try {
				fontSize = Integer.valueOf(fontString);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				fontSize = 15;
			}
		}
		// The font bar is offset by 10, so a stored 15 puts it at progress 5, and progress p means
		// size p+10.
		seek_font.setProgress(fontSize-10);
		if(spaceString==null||spaceString.equals("0")){
			spaceSize = 12;
		}else{
			try {
				spaceSize = Integer.valueOf(spaceString);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				spaceSize = 12;
			}
		}
		// The spacing bar is offset by 6, so 12 maps to progress 6, and progress p means p+6.
		seek_space.setProgress(spaceSize-6);
		// The listeners are attached only below, so the initial values are pushed to the labels
		// and preview here.
		seek_font_value.setText(""+fontSize);
		seek_space_value.setText(""+spaceSize);
		font.setTextSize(fontSize);
		yulan.setTextSize(fontSize);
		// Spacing goes through DimenTool.dip2px and is passed as the extra line spacing, with a
		// multiplier of 1.0.
		font.setLineSpacing(DimenTool.dip2px(getApplicationContext(), spaceSize), 1.0f);
		
		
		seek_font.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each move updates the label, both preview views and fontSize at once; for
				// example, progress 8 gives size 18 everywhere.
				seek_font_value.setText(""+(progress+10));
				font.setTextSize(progress+10);
				yulan.setTextSize(progress+10);
				fontSize = progress+10;
			}
		});
		seek_space.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				seek_space_value.setText(""+(progress+6));
				// Only the font preview gets the spacing; yulan shows size changes only.
				font.setLineSpacing(DimenTool.dip2px(getApplicationContext(), progress+6), 1.0f);
				spaceSize = progress+6;
			}
		});
		// Restores the defaults 15 and 12; the change is saved at the next onPause.
		reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fontSize = 15;
				spaceSize = 12;
				// setProgress fires the listeners only when the progress changes, so the labels
				// and preview are also set explicitly below.
				seek_font.setProgress(fontSize-10);
				seek_space.setProgress(spaceSize-6);
				seek_font_value.setText(""+fontSize);
				seek_space_value.setText(""+spaceSize);
				font.setTextSize(fontSize);
				yulan.setTextSize(fontSize);
				font.setLineSpacing(DimenTool.dip2px(getApplicationContext(), spaceSize), 1.0f);
			}
		});
	}
	/**
	 * Only the title_menu back button is registered with this listener; it closes the screen.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_menu:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page to Umeng analytics; onPause closes it with onPageEnd.
		MobclickAgent.onPageStart("SetFontSizeActivity");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetFontSizeActivity");
		MobclickAgent.onPause(this);
		// Records the chosen font size as a "setting" count with time 0.
		Count count = new Count("setting", "setting", "fontsize", fontSize+"");
    	count.time = 0;
    	CountTool.saveCount(count, getApplicationContext());
		// Saving on every pause means that leaving the screen in any way keeps the last values
		// shown, including values set by reset.
		SharedPreferencesUtils.saveString(getApplicationContext(), "fontsize", ""+fontSize);
		SharedPreferencesUtils.saveString(getApplicationContext(), "spacesize", ""+spaceSize);
		// Posted after the preferences are written, so the new values are already stored when the
		// event goes out.
		EventBus.getDefault().post(new UpdateFontSize("更新字体"));
	}

}
