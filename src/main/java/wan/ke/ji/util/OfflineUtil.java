/*
 * Caches a news or special page for offline reading. parserHtml parses the HTML with Jsoup and
 * downloads the images named by P src attributes and the stylesheet and script sources into the
 * app cache directory. It passes the remaining img and main-image URLs back to the caller through
 * its output lists, then writes the page itself and records its id in the CacheBean. For each page
 * id the CacheBean holds a list of cached URLs and a URL-to-local-path map, which decide what
 * later calls skip. getUrlBytes and getJs_css fetch bytes and text; print, saveFile and saveImage
 * write files, and print never replaces an existing file.
 */
package wan.ke.ji.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.CacheBean;

public class OfflineUtil {
	/**
	 * Sent as the LemoAgent header by getJs_css; read from the clientInfo preference by parserHtml
	 * whenever it is still null.
	 */
	public static String client;
	/**
	 * Shared by all calls. Each stylesheet or script download cancels the previous timer of its
	 * kind, so of the pending 500 ms existence checks only the most recent one per timer survives.
	 */
	private static Timer cssTimer = new Timer();
	private static Timer jsTimer = new Timer();
	/**
	 * Runs every download on the calling thread, so Android refuses it on the main thread.
	 * cacheBean must already hold non-null mainImages, newsIds and specialIds collections. urls
	 * and urls2 are filled with URLs the caller still has to fetch. A null htmlString does
	 * nothing.
	 */
	public static void parserHtml(Context context, String htmlString, String id, int finish, List<String> mainImageEntities, List<String> urls, List<String> urls2, boolean isNews, final CacheBean cacheBean, boolean yejian) {
		if(htmlString != null) {
			if(client == null){
				client = SharedPreferencesUtils.getString(context, "clientInfo", null);
			}
			Document doc = Jsoup.parse(htmlString);
			Elements links = doc.getElementsByTag("link");
			Elements scripts = doc.getElementsByTag("script");
			Elements imgs = doc.getElementsByTag("img");
			Elements signinIcons = doc.getElementsByClass("signin_icon");
			doc.getElementsByTag("iframe");
			final Elements paragraphs = doc.getElementsByTag("P");
			// Creates the per-id list and map before any loop, since every later step calls
			// get(id) on them without a null check.
			if(cacheBean.id_urls.get(id) == null) {
				cacheBean.id_urls.put(id, new ArrayList<String>());
			}
			if(cacheBean.id_url_srcs.get(id) == null){
				cacheBean.id_url_srcs.put(id, new HashMap<String, String>());
			}
			String paragraphSrc = null;
			if(paragraphs != null) {
				for (int i = 0; i < paragraphs.size(); i++) {
					Element unit_ele = paragraphs.get(i);
					paragraphSrc  = unit_ele.attr("src");
					// Only P elements carrying a src attribute are fetched here; URLs this id
					// cached on an earlier call are skipped.
					if (!TextUtils.isEmpty(paragraphSrc) && !cacheBean.id_urls.get(id).contains(paragraphSrc)) {
						try {
							byte[] data = OfflineUtil.getUrlBytes(paragraphSrc);
							if(data != null){
								final BitmapFactory.Options options = new BitmapFactory.Options();
								// The first decode reads only the bounds, so outWidth and
								// outHeight are filled without allocating pixels.
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeByteArray(data, 0, data.length,options);
								options.inPreferredConfig = Bitmap.Config.RGB_565;
								int outHeight = options.outHeight;
								int outWidth = options.outWidth;
								// Caps the decoded image near 800x480 = 384,000 pixels: a
								// 1920x1080 image gives ceil(sqrt(2,073,600 / 384,000)) = 3,
								// rounded up to a sample size of 4.
								options.inSampleSize = computeSampleSize(options, -1, 800*480);
								options.inJustDecodeBounds = false;
								Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
								// saveFile recycles mBitmap and names the file id:i.png, where i
								// is the paragraph's position. The mapping is recorded only if
								// that file now exists, so a failed write leaves the URL uncached
								// for the next call.
								OfflineUtil.saveFile(mBitmap, id+":"+i);
								File file = new File(MyApp.getInstance().getMyCacheDir().getAbsolutePath() + File.separator + id + ":" + i + ".png");
								if(file.exists()){
									cacheBean.id_url_srcs.get(id).put(paragraphSrc, MyApp.getInstance().getMyCacheDir().getAbsolutePath() + File.separator + id + ":" + i + "." + "png");
									cacheBean.id_urls.get(id).add(paragraphSrc);
								}
							}
						}  catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			for (int i = 0; i < signinIcons.size(); i++) {
				Element unit_ele = signinIcons.get(i);
				String signin_icon = unit_ele.attr("style");
				if(signin_icon != null &&  signin_icon.contains("background-image")){
					String[] strings = signin_icon.split("[()]");
					Log.i("strings", "dd"+strings);
				}
			}
			for(int i = 0; i < links.size(); i++) {
				Element unit_ele = links.get(i);
				final int index = i;
				final String attr_href = unit_ele.attr("href");
				// The href is registered before the fetch, with the element's position in the file
				// name: link 2 of page 7 maps to 7cache2.css in the cache directory.
				if (!TextUtils.isEmpty(attr_href) && !cacheBean.id_urls.get(id).contains(attr_href)) {
					cacheBean.id_url_srcs.get(id).put(attr_href, MyApp.getInstance().getMyCacheDir().getAbsolutePath() + File.separator + id + "cache" + index + "." + "css");
					cacheBean.id_urls.get(id).add(attr_href);
					String url2 = attr_href;
					// Relative references get assetHost() in front; a URL containing http: or
					// https: anywhere is used as given.
					if(!attr_href.contains("http:") && !attr_href.contains("https:")){
						url2 =  assetHost() + attr_href;
					}
					try {
						String src = OfflineUtil.getJs_css(url2);
						// print keeps an existing file, so a stylesheet already saved under this
						// name is not rewritten.
						OfflineUtil.print(src, id+"cache" + index, "css",0, false);
						if(cssTimer != null){
							cssTimer.cancel();
							cssTimer.purge();
						}
						 cssTimer = new Timer();
						// Runs 500 ms later on the timer thread and drops the href again when no
						// file was written, which lets a later call retry it.
						cssTimer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								File css = new File(MyApp.getInstance().getMyCacheDir().getAbsolutePath() + File.separator +id + "cache" + index + ".css");
								if(!css.exists()) {
									cacheBean.id_url_srcs.get(id).remove(attr_href);
									cacheBean.id_urls.get(id).remove(attr_href);
								}		
							}
						},500);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
			for(int i = 0; i < scripts.size(); i++) {
				Element unit_ele = scripts.get(i);
				final int index = i;
				final String src = unit_ele.attr("src");
				// Same handling as the stylesheets, with .js files and the separate jsTimer.
				if (!TextUtils.isEmpty(src) && !cacheBean.id_urls.get(id).contains(src)) {
					cacheBean.id_url_srcs.get(id).put(src, MyApp.getInstance().getMyCacheDir().getAbsolutePath() + File.separator + id + "cache" + index + "." + "js");
					cacheBean.id_urls.get(id).add(src);
					String url2 = src;
					if(!src.contains("http:") && !src.contains("https:")){
						url2 = assetHost() + src;
					}
					try {
						String source = OfflineUtil.getJs_css(url2);
						OfflineUtil.print(source, id+"cache" + index, "js", 0, false);
						if(jsTimer != null){
							jsTimer.cancel();
							jsTimer.purge();
						}
						 jsTimer=new Timer();
						jsTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								File css = new File(MyApp.getInstance().getMyCacheDir().getAbsolutePath() + File.separator +id + "cache" + index + ".js");
								if(!css.exists()) {
									cacheBean.id_url_srcs.get(id).remove(src);
									cacheBean.id_urls.get(id).remove(src);
								}
							}
						},500);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
			for(int i = 0; i < imgs.size(); i++) {
				Element unit_ele = imgs.get(i);
				final String img_src = unit_ele.attr("src");
				// Inline images are not fetched here; uncached ones are only appended to urls for
				// the caller.
				if (!TextUtils.isEmpty(img_src) && !cacheBean.id_urls.get(id).contains(img_src)) {
					urls.add(img_src);
				}
			}
			//保存图片
			if(mainImageEntities != null && mainImageEntities.size() > 0) {
				for(int i = 0; i < mainImageEntities.size(); i++) {
					final String image_url = mainImageEntities.get(i);
					// Main images are compared against cacheBean.mainImages rather than the per-id
					// list, and new ones go to urls2.
					if (!TextUtils.isEmpty(image_url) && !cacheBean.mainImages.contains(image_url)) {
						urls2.add(image_url);
					}
				}
			}
			// The page itself is written last; isPrint is true whenever the file exists, including
			// a copy left by an earlier call.
			boolean isPrint = print(htmlString, id, "html", finish, yejian);
			String cacheId;
			// With yejian set, the page is stored and tracked separately: id 42 becomes cache id
			// 42:true and file 42:true.html.
			if(yejian) {
				cacheId = id + ":" + yejian;
			}else {
				cacheId = id;
			}
			//更新缓存数据
			if(isPrint) {
				// The cache id is added at most once, to newsIds or to specialIds depending on
				// isNews, and only when the html file is present.
				if(isNews) {
					if(!cacheBean.newsIds.contains(cacheId)) {
						cacheBean.newsIds.add(cacheId);
					}
				}else {
					if(!cacheBean.specialIds.contains(cacheId)) {
						cacheBean.specialIds.add(cacheId);
					}
				}
			}
		}
	}
	/**
	 * Returns the body of a GET as bytes, or null for a status other than 200. Timeouts are 2 s to
	 * connect and 1 s between reads, and failures surface as IOException.
	 */
	public static byte[] getUrlBytes(String urlSpec) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		URL url = new URL(urlSpec);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(2000);
		conn.setReadTimeout(1000);
		try {
			// getInputStream comes before the status check and itself throws IOException for error
			// statuses, so the null return covers only the other non-200 codes.
			InputStream in = conn.getInputStream();
			int responseCode = conn.getResponseCode();
			if (responseCode != 200) {
				Log.i("newsreader","连接不成功");
				return null;
			}
			byte[] buffer = new byte[1024];
			int len = 0;
			// Reads in 1 KB chunks until the stream reports end of data.
			while ((len = in.read(buffer)) > 0) {
				if (out != null) {
					out.write(buffer, 0, len);
				}
			}
			byte[] data = null;
			if (out != null && in != null) {
				out.close();
				in.close();
				data = out.toByteArray();
			}
			return data;
		} finally {
			// Releases the connection on every path, including the early null return.
			conn.disconnect();
		}
	}
	/**
	 * Writes str to cacheDir/id.s, or id:true.s when yejian is set, and returns true if that file
	 * exists afterwards. An existing file is reported as success and left unchanged, so this never
	 * refreshes content. An IOException yields false.
	 */
	public static boolean print(String str, String id, String s, int finish, boolean yejian) {  
		
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {  
			File file = null;
			if(yejian) {
				file = new File(MyApp.getInstance().getMyCacheDir().getAbsolutePath() + File.separator + id + ":" + yejian +  "." + s);
			}else {
				file = new File(MyApp.getInstance().getMyCacheDir().getAbsolutePath() + File.separator + id + "." + s);
			}
			if(file.exists()) {
				return true;
			}
			if(yejian) {
				fw = new FileWriter(new File(MyApp.getInstance().getMyCacheDir().getAbsolutePath() + File.separator + id +":" + yejian + "." + s) , false);  
			}else {
				fw = new FileWriter(new File(MyApp.getInstance().getMyCacheDir().getAbsolutePath() + File.separator + id + "." + s) , false);  
			}
			bw = new BufferedWriter(fw);  
			String myreadline = str;  
			// The stored text ends with a \n followed by the platform line separator.
			bw.write(myreadline + "\n");  
			bw.newLine();  
			bw.flush();  
			bw.close();  
			fw.close();  
			if(file.exists()) {
				return true;
			}
		} catch (IOException e) {  
			e.printStackTrace();  
			if (bw != null) {  
				try {  
					bw.close();  
					fw.close();  
				} catch (IOException ex) {  
					e.printStackTrace();  
					return false;
				}
			}
		}
		return false;
		
		
	}  
	
	/**
	 * Same as the id-based print, but takes a full path; an existing file counts as success and is
	 * not overwritten.
	 */
	public static boolean print(String str, String path) {  
		
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {  
			File file = new File(path);
			if(file.exists()) {
				return true;
			}
			fw = new FileWriter(new File(path) , false);  
			bw = new BufferedWriter(fw);  
			String myreadline = str;  
			bw.write(myreadline + "\n");  
			bw.newLine();  
			bw.flush();  
			bw.close();  
			fw.close();  
			if(file.exists()) {
				return true;
			}
		} catch (IOException e) {  
			e.printStackTrace();  
			if (bw != null) {  
				try {  
					bw.close();  
					fw.close();  
				} catch (IOException ex) {  
					e.printStackTrace();  
					return false;
				}
			}
		}
		return false;
		
		
	}
	
	/**
	 * Turns the initial estimate into a decoder-friendly value. Up to 8 it rounds up to a power of
	 * two (3 becomes 4, 5 becomes 8). Above 8 it rounds up to a multiple of 8 (9 becomes 16, 17
	 * becomes 24).
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * Uses outWidth and outHeight from a bounds-only decode; -1 disables a limit. lowerBound is
	 * the smallest factor keeping w*h within maxNumOfPixels, and upperBound is the largest keeping
	 * both sides at least minSideLength (128 when unset). With only the pixel limit, as parserHtml
	 * passes, the result is lowerBound: 1600x960 gives ceil(sqrt(1,536,000 / 384,000)) = 2.
	 */
	public static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 :
				(int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
				int upperBound = (minSideLength == -1) ? 128 :
					(int) Math.min(Math.floor(w / minSideLength),
							Math.floor(h / minSideLength));

					if (upperBound < lowerBound) {
						// return the larger one when there is no overlapping zone.
						return lowerBound;
					}

					if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
						return 1;
					} else if (minSideLength == -1) {
						return lowerBound;
					} else {
						return upperBound;
					}
	}


	/**
	 * Writes bm as cacheDir/id.png, replacing any older file, then recycles bm, so the caller must
	 * not use that bitmap again. PNG is lossless and ignores the quality argument. A null bitmap
	 * does nothing, and a write error propagates before the recycle.
	 */
	public  static  void saveFile( Bitmap  bm ,String id) throws IOException {
		if(bm != null) {

			File myCaptureFile = new File(MyApp.getInstance().getMyCacheDir().getAbsolutePath() + File.separator + id + ".png");
			if(myCaptureFile.exists()){
				myCaptureFile.delete();
			}
			File file = new File(MyApp.getInstance().getMyCacheDir().getAbsolutePath() + File.separator + id + ".png");
			BufferedOutputStream bos = new  BufferedOutputStream(new  FileOutputStream(file));
			try {
				bm.compress(Bitmap.CompressFormat.PNG ,  80 , bos);
				bos.flush();
			} finally {
				bos.close();
			}
			bm.recycle();
		}
	}

	/**
	 * Same as saveFile, but with a full path instead of an id.
	 */
	public  static  void saveFileWithPath( Bitmap  bm ,String url) throws IOException {
		if(bm != null) {

			File myCaptureFile = new File(url);
			if(myCaptureFile.exists()){
				myCaptureFile.delete();
			}
			File file = new File(url);
			BufferedOutputStream bos = new  BufferedOutputStream(new  FileOutputStream(file));
			try {
				bm.compress(Bitmap.CompressFormat.PNG ,  80 , bos);
				bos.flush();
			} finally {
				bos.close();
			}
			bm.recycle();
		}
	}
	/**
	 * Fetches url as text with a new client on each call, sending client in the LemoAgent header.
	 * The body is decoded with the response's charset, or UTF-8 when none is declared. Returns
	 * null for an empty url or a bodiless response. Status 300 or above throws
	 * HttpResponseException, an IOException, and a malformed url throws URISyntaxException.
	 */
	public  static  String getJs_css(String url) throws IOException, URISyntaxException {
		String content = null;
		if(!TextUtils.isEmpty(url)) {
			URI u = new URI(url);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				HttpGet httpget = new HttpGet(u);
				httpget.setHeader("LemoAgent", client);
				ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
					@Override
					public String handleResponse(HttpResponse r) throws IOException {
						if (r.getStatusLine().getStatusCode() >= 300) {
							throw new HttpResponseException(r.getStatusLine().getStatusCode(), r.getStatusLine().getReasonPhrase());
						}
						HttpEntity entity = r.getEntity();
						return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
					}
				};
				String response = "";
				response = httpclient.execute(httpget,responseHandler);
				content = response;
			} finally {
				// Shutting down the connection manager releases the client's connections whether
				// or not execute threw.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return content;
	}
	/**
	 * Saves bmp at full PNG quality as the MD5 of urlString plus .png in the cache directory,
	 * creating the directory if needed and overwriting any earlier file. Unlike saveFile it does
	 * not recycle bmp. Errors are only printed.
	 */
	public  static  void saveImage(Context context,Bitmap bmp, String urlString) {  
		if(bmp == null){
            return;
		}
		String absolutePath = MyApp.getInstance().getMyCacheDir().getAbsolutePath()+ File.separator;
		File appDir = new File(absolutePath);
        if(!appDir.exists()){
            appDir.mkdirs();
        }
        String md5Url = Md5Utils.getMD5Str(urlString);
		String  fileName = md5Url + ".png";
		File currentFile = new File(appDir, fileName);
		FileOutputStream fos =null;  
		try {  
			fos=new FileOutputStream(currentFile);  
			  
			/* 采用压缩转档方法 */  
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);  
			  
			/* 调用flush()方法 */  
			fos.flush();  
			  
		} catch (FileNotFoundException e) { 
			
			e.printStackTrace();  
		} catch (IOException e) {  
			
			e.printStackTrace();  
		    } finally{  
			  
		        if(fos!= null){  
		            try {  
		                fos.close();  
		            } catch (IOException e) {  
		                e.printStackTrace();  
		            }  
		        }  
		    }
		
	}

	/** Host of the pages' relative css, js and images: the app's server setting when given. */
	private static String assetHost() {
		// The trailing slash is dropped, so a reference such as /css/a.css joins the host with a
		// single slash.
		return System.getProperty(MyVolley.BASE_URL_PROPERTY, "http://api.newsreader.example/").replaceFirst("/$", "");
	}
}
