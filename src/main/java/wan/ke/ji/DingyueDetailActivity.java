/*
 * Shows one subscription source passed as the serializable dingyue extra. update fills the header,
 * and getNewsList requests its articles, which updateNews renders as rows. The subscribe button
 * stores the source in DingyueDB and starts DingyueService with its id. It also sets isadd, so
 * that onBackPressed returns result 100 with that id. Without the extra, nothing is shown or
 * requested.
 */
package wan.ke.ji;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Dingyue;
import wan.ke.ji.beans.News;
import wan.ke.ji.beans.Results;
import wan.ke.ji.db.DingyueDB;
import wan.ke.ji.service.DingyueService;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.view.NewsItem;
import wan.ke.ji.view.NewsItem1;
import wan.ke.ji.view.NewsItem3;

@NoTitle
@EActivity(R.layout.activity_dingyue_detail)
public class DingyueDetailActivity extends LemoActivity {
	
	@ViewById(R.id.titleText)
	TextView titleTextView;
	
	@ViewById(R.id.name)
	TextView nameTextView;
	@ViewById(R.id.description)
	TextView descriptionTextView;
	@ViewById(R.id.description2)
	TextView description2TextView;
	@ViewById(R.id.logo)
	ImageView logoimgView;
	@ViewById(R.id.oprate_text)
	TextView oprateTextView;
	@ViewById(R.id.dingyue_oprate)
	View oprateView;
	
	@ViewById(R.id.history)
	LinearLayout historyLayout;
	
	@ViewById(R.id.tip)
    View tipView;
	
    @Click
    public void back(){
    	onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
    	
    	// Result 100 with the id is returned only when the user subscribed during this visit.
    	// Otherwise the default result is left unchanged.
    	if(isadd){
	    	Intent intent = new Intent();
			intent.putExtra("id", dingyue.id);
			setResult(100,intent);
    	}
    	
		super.onBackPressed();
	 }
   
    
	public Dingyue dingyue;
	
	public static Intent intentBuilder(Context context){
	   return DingyueDetailActivity_.intent(context).get();
	}
	
	@AfterViews
	public void afterView() {
		// When the extra is missing, the screen stays empty and no request is sent, which also
		// keeps getParams from reading a null dingyue.
		dingyue = (Dingyue)getIntent().getSerializableExtra("dingyue");
		if(dingyue!=null){
			update(dingyue);
			getNewsList(1);
			
			// This check runs after update, so the button's selected state comes from the local
			// database rather than from d.isLike. A stored source gets no click listener, so it
			// cannot be added twice here.
			if(DingyueDB.newInstance(getBaseContext()).isExist(dingyue.id)){
				oprateView.setSelected(true);
				oprateTextView.setText("已订阅");
			}else{
			    oprateView.setSelected(false);	
			    oprateTextView.setText("订阅");
			    oprateView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// add reports whether the row was stored. When it returns false, the
						// button and isadd stay as they were.
						boolean isadd = DingyueDB.newInstance(getBaseContext()).add(dingyue);
						if(isadd){
							DingyueDetailActivity.this.isadd = true;
							oprateView.setSelected(true);
							oprateTextView.setText("已订阅");
							
							// The service is started only after a successful add and is told which
							// source through the id extra.
							Intent intent = new Intent(getBaseContext(),DingyueService.class);
							intent.putExtra("id", dingyue.id);
							startService(intent);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Stays false unless the subscribe click stores the source. onBackPressed reads it to decide
	 * the result.
	 */
	public boolean isadd;
	
	public void update(Dingyue d){
		nameTextView.setText(d.title);
		// A null or empty slogan shows the fixed placeholder text instead.
		if(!TextUtils.isEmpty(d.slogan)){
		    descriptionTextView.setText(d.slogan);
		}else{
			descriptionTextView.setText("暂无描述");
		}
		description2TextView.setText(d.description);
		
		if(d.logo!=null){
			// The old bitmap is cleared before loading so a previous logo is not shown while the
			// new one loads. The 0 resource ids mean no default or error image is set.
			logoimgView.setImageBitmap(null);
			MyVolley.getImageLoader(getBaseContext()).get(d.logo, ImageLoader.getImageListener(logoimgView, 0, 0));
		}else{
			logoimgView.setImageBitmap(null);
		}
		
		if(d.isLike){
			oprateView.setSelected(true);	
		}else{
			oprateView.setSelected(false);	
		}
		
	}
	
    public List<News> list;
	
	/**
	 * A null list leaves the section unchanged. A non-null list shows tipView even when it is
	 * empty. Rows are appended without clearing historyLayout.
	 */
	public void updateNews(List<News> list){
		if(list!=null){
			tipView.setVisibility(View.VISIBLE);
			// One LayoutParams instance with 2 dp top and bottom margins is used for every row.
			android.widget.LinearLayout.LayoutParams	lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int bottomMagrin = DimenTool.dip2px(getBaseContext(), 2);
			lp.topMargin = bottomMagrin; 
			lp.bottomMargin = bottomMagrin; 
			
			
			for (int i = 0; i < list.size(); i++) {
				// pos is copied into a final variable so each row's click listener opens its own
				// entry from the list passed in.
				final int pos = i;
				News n = list.get(i);
				View view;
				// A show_type of 3 or more uses NewsItem3, 1 or 2 uses NewsItem1, and anything
				// lower uses NewsItem. For example, show_type 2 gives a NewsItem1.
				if(n.show_type>=3){
				     NewsItem3 item = NewsItem3.build_2(this);	
				     item.update(n);
				     view = item;
				     historyLayout.addView(item,lp);
				}else if(n.show_type>=1){
					 NewsItem1 item = NewsItem1.build_2(this);	
					 item.update(n);
					 view = item;
					 historyLayout.addView(item,lp);
				}else{
			         NewsItem item = NewsItem.build(this);
			         item.update(n);
			         view = item;
				     historyLayout.addView(item,lp);
				}
			
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						News news = list.get(pos);
						Intent intent = NewsDetail2Activity.intentBuilder(getBaseContext());
						intent.putExtra("news", news);
						startActivity(intent);
					}
				});
				
			}
		}
	}
	
	/**
	 * action is sent as a decimal string; afterView calls this with 1. startid is always "0", and
	 * media_id comes from dingyue.id.
	 */
	public void getNewsList(final int action){
    	RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
    	
    	MyStringRequest request = new MyStringRequest(Method.POST, "article/index", listener(action), new MyErrorListener(getBaseContext()), ClientInfo.build(getBaseContext())){
    		  @Override
    	        protected Map<String, String> getParams() throws AuthFailureError {
    	            Map<String,String> params = MyVolley.getParams("news", "list");
    	            params.put("action", action + "");
    	            params.put("media_id", dingyue.id + "");
    	            params.put("startid", "0");
    	            params.put("wifi", MyApp.getWifi(getBaseContext()));
    	            return params;
    	        }
    	    };
    	    
    	    queue.add(request);
    }
	
	
	 private Response.Listener<String> listener(final int action) {
	    	return new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {	
						try {
				            // A null parse result is treated as malformed JSON. Parse errors show
				            // a toast only when MyApp.DEVELOP is set.
				            Results<News> result = new Gson().fromJson(response, new TypeToken<Results<News>>() {}.getType());
				            if(result==null){
				            	throw new JsonSyntaxException("empty response");
				            }
				            
				            if(result.code == 0){
				            	// The parsed data is kept in the list field and then rendered.
				            	// Each successful response adds rows after any that are already
				            	// present.
				            	list = result.data;
				            	updateNews(list);
				            }else{
				            	Toast.makeText(getBaseContext(), result.msg, Toast.LENGTH_LONG).show();
				            }
				        } catch (JsonSyntaxException e) {
				        	if(MyApp.DEVELOP){
				        		Toast.makeText(getBaseContext(), "新闻列表解析错误", Toast.LENGTH_LONG).show();
				        	}
				        }
					}
				};
	    }
	
}
