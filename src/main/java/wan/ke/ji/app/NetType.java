/*
 * Reports whether the mobile connection is up and uses a WAP access point, judged by the network's
 * extra info.
 */
package wan.ke.ji.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

//检查移动网络是否使用wap接入点
public class NetType {
  public static final String TAG_STRING="NETTYPE";
private Context mContext;
  
  public NetType(Context context) {
	mContext = context;
}

/**
   * 判断net类型
   * @return true:移动网络已连接且为wap接入点
   */
  public boolean isWap(){
      ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
      NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      // Lowercasing with Locale.ROOT makes the match case-insensitive on any device language.
      // Extra info "MyWAP" matches; "internet" does not.
      return mobNetInfo!=null && mobNetInfo.getState()==NetworkInfo.State.CONNECTED && mobNetInfo.getExtraInfo()!=null && mobNetInfo.getExtraInfo().toLowerCase(Locale.ROOT).indexOf("wap")>=0;
  }
}
