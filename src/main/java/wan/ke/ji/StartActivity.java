/*
 * Splash screen that shows a cached advert image, starts three background services, and then
 * either offers an app update or moves on to the main screen. afterView posts the image and
 * service work to run 100 ms later and calls start() right away. start() asks for the update only
 * when the network check passes, and relies on the doNoNet override otherwise. The update reply,
 * its error listener, every dialog choice and each parse failure end in startMain(), which
 * finishes this activity after two seconds and opens MainActivity_.
 */
package wan.ke.ji;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.Map;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.app.NetStatus;
import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.beans.Advert;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Phone;
import wan.ke.ji.beans.Result;
import wan.ke.ji.beans.Version;
import wan.ke.ji.service.AdvertisementService;
import wan.ke.ji.service.TongbuService;
import wan.ke.ji.service.UpdateDingyueService;
import wan.ke.ji.util.BitmapUtil;
import wan.ke.ji.util.DimenTool;

/**
 * 欢迎页：做一些业务处理
 * 1.检查新版
 * 2.后台启动服务
 * 3.启动主页面MainActivity
 *
 */
@EActivity(R.layout.activity_start)
public class StartActivity extends LemoActivity {
	@ViewById(R.id.start_img)
	protected ImageView imageView;
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

		@AfterViews
		public void afterView(){
			// The Handler is created on the main thread, so the runnable may call setImageBitmap.
			// start() below runs at once and does not wait for this runnable.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// A null advert means no image URL is stored, so no image is shown and only
					// the services start.
					Advert advert = getLocalAdvert();
					String dataDir;

					if (advert!=null) {
						// "mounted" is the value of Environment.MEDIA_MOUNTED. Without external
						// storage, the app's internal files directory is used instead.
						if (Environment.getExternalStorageState().equals("mounted")) {
							dataDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getBaseContext().getPackageName();
						} else {
							dataDir = getBaseContext().getFilesDir().getAbsolutePath();
						}
						File f = new File(dataDir);
						if (!f.exists()) {
							f.mkdirs();
						}
						File adf = new File(dataDir,advert.image_url.substring(advert.image_url.lastIndexOf("/")));
						if (adf.exists()) {
							// Only a file already on disk is shown; nothing here downloads it. The
							// width and height from DimenTool are passed to getBestBitmap as the
							// target size.
							imageView.setImageBitmap(BitmapUtil.getBestBitmap(adf.getAbsolutePath(), DimenTool.getWidthPx(getBaseContext()), DimenTool.getHeightPx(getBaseContext())));
						}
					}
					// The three services start on every launch, whether or not an advert exists.
					startService(new Intent(getBaseContext(), UpdateDingyueService.class));
					startService(new Intent(getBaseContext(), TongbuService.class));
					startService(new Intent(getBaseContext(), AdvertisementService.class));
				}
			},100);
			start();
		}
		

	
		/**
		 * When netWorkStatus() is true, the update check runs and its callbacks lead to
		 * startMain(). The doNoNet override sends the offline case to startMain() as well.
		 */
		private void start(){
			NetStatus  cwj = new NetStatus(this) {
				@Override
				public void doNoNet() {
					startMain();
				}
			};
			if (cwj.netWorkStatus()) {
				updateVersion();
			}
		}
	
		/**
		 * Parses a Result<Phone> reply. On code 0 with a non-empty name, it saves that name under
		 * "name" in the "phone" preferences. Only a parse error moves on to startMain().
		 */
		private Response.Listener<String> listener() {
			return new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Gson gson = new Gson();
					try {
						Result<Phone> result = gson.fromJson(response, new TypeToken<Result<Phone>>(){}.getType());
						if (result.code==0) {
							if (result.data!=null&&result.data.name!=null&&result.data.name.length()>0) {
								SharedPreferences sharedPreferences = getSharedPreferences("phone", MODE_PRIVATE);
								sharedPreferences.edit().putString("name", result.data.name)
								.commit();
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						startMain();
					}
				}
			};
		}
		
		/**
		 * Starts the version check before parsing, so updateVersion() runs whatever the reply
		 * holds. It then saves a non-empty image_url in the "advert" preferences. A parse error
		 * also calls startMain(), so this listener can schedule startMain twice.
		 */
		private Response.Listener<String> listenerAdvert() {
			return new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					updateVersion();
					Gson gson = new Gson();
					try {
						Result<Advert> result = gson.fromJson(response, new TypeToken<Result<Advert>>(){}.getType());
						if (result.code==0) {
							if (result.data!=null&&result.data.image_url!=null&&result.data.image_url.length()>0) {
								SharedPreferences sharedPreferences = getSharedPreferences("advert", MODE_PRIVATE);
								sharedPreferences.edit().putString("image_url", result.data.image_url
										).commit();
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						startMain();
					}
				}
			};
		}
		/**
		 * Reads image_url from the "advert1" preferences. The default "unknow" marks a missing
		 * entry, so a stored value equal to it also yields null.
		 */
		private Advert getLocalAdvert() {
			Advert advert = new Advert();
				SharedPreferences sharedPreferences = getSharedPreferences("advert1", MODE_PRIVATE);
				advert.image_url = sharedPreferences.getString("image_url", "unknow");
				if (advert.image_url.equals("unknow")) {
					advert = null;
				}
			return advert;
		}
		
		
		/**
		 * Each exit from the splash goes through here: after 2000 ms the activity finishes and
		 * MainActivity_ starts. Each call posts its own runnable, so two calls open the main
		 * screen twice.
		 */
		private void startMain() {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
					startActivity(new Intent(getBaseContext(), MainActivity_.class));
				}
			}, 2000);
		}
		
		/**
		 * POSTs to "service/update" with the parameters from MyVolley.getParams("system",
		 * "update"), plus the current vercode and type "2". The reply goes to listenerUpdate() and
		 * failures go to errlistenerUpdate().
		 */
		private void updateVersion() {
			RequestQueue requestQuque = MyVolley.getRequestQueue(getBaseContext());
			MyStringRequest stringRequest = new MyStringRequest(Request.Method.POST, "service/update", listenerUpdate(), errlistenerUpdate(),ClientInfo.build(getBaseContext())) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = MyVolley.getParams("system", "update");
					params.put("vercode", ClientInfo.build(getBaseContext()).vercode+"");
					params.put("type", "2");
					return params;
				}
			};
			requestQuque.add(stringRequest);
		}
		
		/**
		 * Runs the shared MyErrorListener handling first and then leaves the splash, so a failed
		 * check never blocks startup.
		 */
		private Response.ErrorListener errlistenerUpdate(){
			return new MyErrorListener(this){
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					startMain();
				}
			};
		}
		
		private Response.Listener<String> listenerUpdate() {
			return new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Gson gson = new Gson();
					try {
						final Result<Version> result = gson.fromJson(response, new TypeToken<Result<Version>>(){}.getType());
						// A null result (Gson returns null for an empty reply), a non-zero code or
						// missing data each skip the dialog and go straight to startMain().
						if (result!=null&&result.code==0) {
							if (result.data!=null) {
								new AlertDialog.Builder(StartActivity.this).setTitle("新版本").setMessage(result.data.remark)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@SuppressLint("NewApi")
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Uri uri =Uri.parse(result.data.down_url);
										// Below API 11 the URL is handed to whatever app handles
										// ACTION_VIEW. From 11 on, DownloadManager saves it to
										// Downloads/wankeji/wankeji.apk.
										if (Build.VERSION.SDK_INT<11) {
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);
											startActivity(intent);
										}else {
											// Removes any earlier copy at the same path the
											// request below targets, before the new download is
											// enqueued.
											File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"/wankeji/wankeji.apk");
											if (file.exists()) {
												file.delete();
											}
											DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
											DownloadManager.Request request = new DownloadManager.Request(uri);
											request.setTitle(getString(R.string.app_name));
											request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "wankeji/wankeji.apk");
											downloadManager.enqueue(request);
										}
										// The download is only queued, so the splash continues to
										// the main screen right away.
										startMain();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										startMain();
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {
									// Dismissing the dialog with back also leaves the splash, so
									// every way out of the dialog ends in startMain().
									@Override
									public void onCancel(DialogInterface dialog) {
										startMain();
									}
								}).create().show();
							}else {
								startMain();
							}
						}else {
							startMain();
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// In DEVELOP builds the raw reply is shown in a toast, so the text that
						// failed to parse can be seen.
						if (MyApp.DEVELOP) {
							Toast.makeText(getBaseContext(), "检测版本结果解析出错", Toast.LENGTH_SHORT).show();
							Toast.makeText(getBaseContext(), response, Toast.LENGTH_LONG).show();
						}
						startMain();
					}
				}
			};
		}
	}
