/*
 * Shows the comment list for one news item and lets the user post a new comment. afterView reads
 * the news_id extra, limits the input to 140 through LengthFilter, and puts ListComentFrg into
 * R.id.content. editSend passes the trimmed text to publish, which POSTs it to comment/publish.
 * The response listener parses a Result; on code 0 it posts CommentAddEvent on the bus and shows a
 * toast. newsId must be set by afterView before publish builds its parameters.
 */
package wan.ke.ji;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.Map;

import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Result;
import wan.ke.ji.frg.ListComentFrg;

/**
 * 评论列表
 *
 */
@NoTitle
@EActivity(R.layout.activity_comment_list)
public class CommentListActivity extends LemoActivity{
	
    @Click
    public void back(){
    	super.onBackPressed();
    }
	
	/**
	 * Carries the text of a comment the server accepted. It is posted on the bus only after a
	 * response with code 0.
	 */
	public static class CommentAddEvent{
		public String content;
		public CommentAddEvent(String content) {
			this.content = content;
		}
	}
	
	@ViewById
	EditText editText;
	
    @Click
    public void editSend(){
    	// The text is trimmed first, so input made only of whitespace counts as empty and triggers
    	// the toast instead of a request.
    	String s = editText.getText().toString().trim();
    	if(s.length()>0){
    		publish(s);
    		// The field is cleared and the keyboard closed as soon as the request is queued, not
    		// when the server confirms.
    		editText.setText("");
    		closeSoftKey();
    	}else{
    		Toast.makeText(getBaseContext(), "请输入内容", Toast.LENGTH_LONG).show();
    	}
    }
    
    
	/**
	 * Set from the news_id intent extra in afterView, and null if that extra is absent. getParams
	 * reads it only when Volley builds the request body.
	 */
	public String newsId;
	public static Intent intentBuilder(Context context){
		   return CommentListActivity_.intent(context).get();
		}
	 
    public void publish(final String content){
    	RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
    	// content is final so that both the anonymous getParams override and the response listener
    	// can capture the same text.
    	MyStringRequest request = new MyStringRequest(Method.POST, "comment/publish", listener(content), new MyErrorListener(this), ClientInfo.build(getBaseContext())){
    		  @Override
    	        protected Map<String, String> getParams() throws AuthFailureError {
    	            // Starts from the shared module and action parameters that MyVolley builds,
    	            // then adds this comment's content and news id.
    	            Map<String,String> params = MyVolley.getParams("comment", "publish");
    	            
    	            params.put("content", content);
    	            params.put("news_id",newsId);
    	            
    	            // The auth token is added only when getUser_2 returns a user, so the request
    	            // goes out without auth for a user who is not signed in.
    	            if(getUser_2()!=null){
    	              params.put("auth", getUser_2().auth);
    	            }
    	            
    	            return params;
    	        }
    	    };
    	    
    	    // Sets a 3000 ms timeout with 0 retries, so a POST that times out is not sent a second
    	    // time.
    	    request.setRetryPolicy(new DefaultRetryPolicy(3000, 0,
    	            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));  
    	    queue.add(request);
    }
    
    private Response.Listener<String> listener(final String content){
    	 return new Response.Listener<String>(){
         		@Override
         		public void onResponse(String response) {
         			   try {
         		            // Gson returns null for an empty body. Throwing here sends that case
         		            // to the same error toast as malformed JSON.
         		            Result result = new Gson().fromJson(response, new TypeToken<Result>() {}.getType());
         		            if(result==null){
         		            	throw new JsonSyntaxException("empty response");
         		            }
         		            
         		            // Code 0 means success. For any other code, the server's msg is shown
         		            // as the toast.
         		            if(result.code==0){
         		            	getBus().post(new CommentAddEvent(content));
         		            	Toast.makeText(getBaseContext(), "评论成功", Toast.LENGTH_LONG).show();
         		            }else{
         		            	Toast.makeText(getBaseContext(), result.msg, Toast.LENGTH_LONG).show();
         		            }
         		        } catch (JsonSyntaxException e) {
         		        	Toast.makeText(getBaseContext(), "添加评论返回结果错误", Toast.LENGTH_LONG).show();
         		        }
         			
         		}
         	};
    }
    
	@AfterViews
	public void afterView(){
		this.newsId = getIntent().getStringExtra("news_id");;
		// The filter limits the input to 140 using the counting rules of
		// TextSelectActivity.LengthFilter.
		editText.setFilters(new InputFilter[]{new TextSelectActivity.LengthFilter(140)});
		getSupportFragmentManager().beginTransaction()
        .replace(R.id.content, ListComentFrg.newInstance()) 
                .commit();		
	}
	
}
