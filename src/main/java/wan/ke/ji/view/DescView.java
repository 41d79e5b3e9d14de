/*
 * Renders an article body as a vertical list of views built from DescItem entries. Word items
 * become HTML-formatted TextViews in the user's chosen size and the theme's title color. Image
 * items become width-fitted images loaded through Volley. Image views share the urls list and the
 * size counter, which together let a tap open ViewPagerActivity on every image of the body at the
 * tapped position.
 */
package wan.ke.ji.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.R;
import wan.ke.ji.ViewPagerActivity;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.beans.DescItem;
import wan.ke.ji.util.DimenTool;

public class DescView extends LinearLayout {
	/**
	 * Text size in sp, computed in the constructor from the stored preference, so a later
	 * preference change affects only newly built views.
	 */
	public int textsize;
	/**
	 * Count of image views made so far; each image's tag is its index into urls.
	 */
	private int size = 0;

	private ArrayList<String> urls = new ArrayList<String>();
	
	private int color;
	public DescView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// The stored level defaults to 1, which getTextSize turns into 16.
		textsize = getContext().getSharedPreferences("textsize", Context.MODE_PRIVATE)
				.getInt("size", 1);
		textsize = getTextSize(textsize);
		
		int[] styleAttrs = { R.attr.newItemTitleTextColor };
		TypedArray textAttrs = getContext().obtainStyledAttributes(styleAttrs);
		color = textAttrs.getColor(0, getResources().getColor(R.color.red_background));
		textAttrs.recycle();
	}

	public static int getTextSize(int textsize){
		// Maps preference levels 0 to 3 to 14, 16, 18 and 22 sp; any other value gives 15.
		switch (textsize) {
		case 0:
			textsize = 14;
			break;
		case 1:
			textsize = 16;
			break;
		case 2:
			textsize = 18;
			break;
		case 3:
			textsize = 22;
			break;
		default:
			textsize = 15;
			break;
		}
		return textsize;
	}

	public void init(List<DescItem> descItems) {
		
		if (descItems != null) {
			for (int i = 0; i < descItems.size(); i++) {
				DescItem d = descItems.get(i);
				add(d);
			}
		}

	}

	private void add(final DescItem item) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, DimenTool.dip2px(getContext(), 3), 0,
				DimenTool.dip2px(getContext(), 3));
		lp.gravity = Gravity.TOP;

		// Type matching ignores case; items of any other type add nothing.
		if (item.type.equalsIgnoreCase("word")) {
			View view = getTextView(item);
			// getTextView returns null for null or blank content, and such items are skipped.
			if (view != null) {
				addView(view, lp);
			}
		} else if (item.type.equalsIgnoreCase("image")) {
			addView(getImgView(item), lp);
		}
	}

	private TextView getTextView(final DescItem item) {
		TextView t = null;
		if (item.content != null && !item.content.trim().equals("")) {
			t = new TextView(getContext());
			t.setText(Html.fromHtml(item.content));
			// 修改dingyue 字体色
			t.setTextColor(color);
			t.setLineSpacing(0.f, 1.3f);
			t.setTextSize(textsize);
			// In develop builds a long press shows the raw markup and a tap restores the rendered
			// text.
			if (MyApp.DEVELOP) {
				final TextView view = t;
				t.setOnLongClickListener(new OnLongClickListener() {

					public boolean onLongClick(View v) {
						view.setText(item.content);
						return true;
					}
				});
				t.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						view.setText(Html.fromHtml(item.content));
					}
				});
			}
		}
		return t;
	}

	private WebView getWebView(final DescItem item) {
		WebView w = null;
		if (item.content != null && !item.content.trim().equals("")) {
			w = new WebView(getContext());
			w.loadDataWithBaseURL(null, item.content, "text/html", "utf-8",
					null);
		}
		return w;
	}

	private ImageView getImgView(final DescItem item) {
		ImageView t = new ScaleImageView(getContext());
		t.setImageResource(R.drawable.default_pic_2);
		if (item.content != null && MyVolley.startHttp(item.content)) {
			ImageLoader mImageLoader = MyVolley.getImageLoader(getContext());
			// Width is capped at the screen width and 0 leaves height unbounded; the zero resource
			// ids keep the placeholder in place while loading and on failure.
			mImageLoader.get(
					item.content,
					ImageLoader.getImageListener(t, 0, 0),
					DimenTool.getWidthPx(getContext()), 
					0);
			
		} else if(MyApp.DEVELOP){
			Toast.makeText(getContext()," 图片地址有误,空字符串或者不是http开头", Toast.LENGTH_SHORT).show();
		}
		t.setAdjustViewBounds(true);
		// The tag is set before size++, so the n-th image gets tag n and its URL lands at urls
		// index n; invalid URLs are added too, which keeps positions aligned.
		t.setTag(size);
		if (MyApp.DEVELOP) {
			t.setBackgroundColor(Color.WHITE);
			t.setOnLongClickListener(new OnLongClickListener() {

				public boolean onLongClick(View v) {
					Toast.makeText(getContext(), item.content,
							Toast.LENGTH_LONG).show();
					return true;
				}
			});
		}
		size++;
		urls.add(item.content);
		t.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(getContext(),
						ViewPagerActivity.class);
				// The whole shared list is passed at click time, so the pager gets every image of
				// this view, including ones added after this listener was set.
				intent.putExtra("urls", urls);
				int index = (Integer) v.getTag();
				intent.putExtra("index", index);
				getContext().startActivity(intent);
			}
		});

		return t;
	}
}
