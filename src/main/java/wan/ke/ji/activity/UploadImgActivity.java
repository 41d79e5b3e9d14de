/*
 * Lets the user crop an image, passed in as a file path or a content Uri, to a square, saves the
 * crop as a half-size PNG and uploads it as the member avatar. onCreate loads the image. The
 * upload button then calls getCroppedImage, getPhotoPath and saveBitmap in that order. The
 * resulting file is kept in the shared file field, which UpdateTextTask later reads on a
 * background thread. A successful upload ends the activity with result code 120; otherwise the
 * progress dialog closes and the user stays on the crop screen.
 */
package wan.ke.ji.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import wan.ke.ji.R;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.beans.Result;
import wan.ke.ji.util.BitmapUtil;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.HttpTool;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.view.SlideUtils;
import com.edmodo.cropper.CropImageView;

public class UploadImgActivity extends BaseActivity {
	public View backView;
	private View uploadView;
	Dialog dialog;
	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setBackForSlide(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_img);
		initView();

		String filePath = getIntent().getStringExtra("filePath");
		Uri fileuri = getIntent().getParcelableExtra("fileUri");
		if (filePath != null) {
			Bitmap bitmap = MyVolley.getSDImageLoader(getBaseContext()).getBitmap(filePath, DimenTool.getWidthPx(getBaseContext()), DimenTool.getHeightPx(getBaseContext()));
			cropImageView.setImageBitmap(bitmap);
		}
		// Runs after the file-path branch, so if both extras are present the Uri image replaces
		// the path image; with neither extra, the crop view is given no image.
		if (fileuri != null) {
			try {
				Bitmap bitmap = BitmapUtil.getBestBitmap(getBaseContext(), fileuri, DimenTool.getWidthPx(getBaseContext()), DimenTool.getHeightPx(getBaseContext()));
				cropImageView.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// A 10:10 ratio that is also fixed keeps the crop window square.
		cropImageView.setAspectRatio(10, 10);
		cropImageView.setGuidelines(0);
		cropImageView.setFixedAspectRatio(true);
		baseView = findViewById(R.id.rel_bg);
	}

	private void initView() {
		initClickView();
	}

	private void initClickView() {
		backView = findViewById(R.id.back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if (Build.VERSION.SDK_INT >= 21) {
			backView.setBackgroundResource(R.drawable.ripple_tbs_bg);
		}
		uploadView = findViewById(R.id.upload);
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在修改图像");
		uploadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = null;
				try {
					// A NullPointerException from the crop view is caught and leaves bitmap null,
					// so nothing is saved or uploaded.
					bitmap = cropImageView.getCroppedImage();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					file = getPhotoPath();
					saveBitmap(bitmap, file);
					// saveBitmap deletes the file when writing throws an IOException, so this
					// check keeps a missing or partial file from being uploaded.
					if (file.exists()) {
						dialog.show();
						new UpdateTextTask(UploadImgActivity.this).execute();
					}
				}
			}
		});

	}

	/** 要上传到服务器的裁剪后图像文件 */
	File file;

	protected File getPhotoPath() {
		File dir = getPhotoDirectory();
		dir.mkdirs();
		return new File(dir, getPhotoFilename());
	}

	/**
	 * Overrideable for subclasses. Where would you like to store the photo?
	 * Uses a "sijibao" folder on external storage when it is mounted,
	 * otherwise a "sijibao" folder in the app's cache directory.
	 */
	protected File getPhotoDirectory() {
		boolean isSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return isSDExist ? new File(Environment.getExternalStorageDirectory() + "/sijibao") : new File(getBaseContext().getCacheDir() + "/sijibao");
	}

	/** Overrideable for subclasses. Define a naming scheme for the photos. */
	protected String getPhotoFilename() {
		// Names have one-second resolution, so two saves within the same second map to the same
		// file and the later one overwrites it.
		String ts = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return ts + ".png";
	}

	public void saveBitmap(Bitmap bitmap, File file) {
		BufferedOutputStream bos = null;
		try {
			// 由于在这里图像默认压缩一半
			Matrix matrix = new Matrix();
			matrix.setScale(0.5f, 0.5f);
			// Makes a filtered copy at half size: for example, a 1000x1000 crop is written as a
			// 500x500 image.
			Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			bos = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so the quality value 30 does not change the output.
			bm.compress(Bitmap.CompressFormat.PNG, 30, bos);
			bos.flush();
			bos.close();

		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void saveBitmapPng(Bitmap bitmap, File file) {
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 30, bos);
			bos.flush();
			bos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void saveBitmapJpeg(Bitmap bitmap, File file) {
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the shared file and maps the outcome to a code: 0 for success, 1 for an unparseable
	 * reply or a nonzero server code, 2 for a null or empty reply. It holds the activity only
	 * through a weak reference, so the task does not keep a finished activity alive.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
		private WeakReference<Context> weak;

		public UpdateTextTask(Context context) {
			weak = new WeakReference<Context>(context);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Integer re = 0;
			Log.i("size", file.length() + "");
			// The auth value comes from the base activity's stored user; both values are sent as
			// query parameters.
			String url = MyVolley.getBaseUrl() + "member/avatar?" + "auth=" + getUser_2().auth + "&token=" + "YOUR_API_TOKEN";
			String json = HttpTool.uploadFile(file, url, "avatar_upload");
			if (json != null && json.length() > 0) {
				Result result;
				try {
					result = new Gson().fromJson(json, new TypeToken<Result>() {
					}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return 1;
				}
				if (result.code == 0) {
					re = 0;
				} else {
					return 1;
				}
			} else {
				re = 2;
			}
			return re;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// If the activity has been collected, the result is dropped. Otherwise only code 0
			// sets result 120 and finishes, while the dialog is dismissed for every code.
			UploadImgActivity activity = (UploadImgActivity) weak.get();
			if (activity != null) {
				if (result == 0) {
					activity.setResult(120);
					activity.finish();
				}
				activity.dialog.dismiss();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UploadImgActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UploadImgActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 这个函数是给CropImageView手势触摸特效服务的
		if (mSlideBackLayout != null && cropImageView != null) {
			mSlideBackLayout.invalidate();
			cropImageView.invalidate();
			// Runs on every dispatched event while the slide-back layout and crop view exist,
			// together with the invalidations above.
			SlideUtils.convertActivityToTranslucent(this);
			// Stops parent views from intercepting the crop view's gestures.
			cropImageView.requestDisallowInterceptTouchEvent(true);
			// 滑动返回时屏蔽裁剪控件的触摸
			if (mSlideBackLayout.curSlideX > 0) {
				// While a slide-back is in progress (curSlideX > 0), this listener consumes every
				// touch, so dragging does not move the crop window. The else branch returns false,
				// which lets the crop view handle touches again. A new listener is set on every
				// event.
				cropImageView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

			} else {
				cropImageView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
			}

		}
		return super.dispatchTouchEvent(ev);
	}

}
