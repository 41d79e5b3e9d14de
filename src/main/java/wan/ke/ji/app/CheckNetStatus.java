/*
 * Wraps ConnectivityManager and WifiManager lookups for an Activity or a Service. The two
 * netWorkStatus methods report whether an active network is available, and getWiFiMac returns the
 * Wi-Fi MAC with separators stripped. The Activity-based methods need the Activity passed to the
 * constructor.
 */
package wan.ke.ji.app;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 检查网络状态
 * 权限：网络，wifi
 *
 */
public class CheckNetStatus {
    /**
     * Set only by the Activity constructor. After the no-arg constructor it stays null, so only
     * netWorkStatus(Service) can be used.
     */
    private Activity mActivity;
    
    public CheckNetStatus(Activity activity) {
        mActivity = activity;
    }
    public CheckNetStatus() {
    }
    
    /**
     * 网络是否可用
     * @return true:网络可用
     */
    public boolean netWorkStatus() {
        boolean netSataus = false;
        ConnectivityManager cwjManager =(ConnectivityManager) mActivity.getSystemService(Service.CONNECTIVITY_SERVICE); 
        cwjManager.getActiveNetworkInfo();
        // With no active network the result is false; otherwise it is that network's
        // isAvailable().
        if (cwjManager.getActiveNetworkInfo() != null) {
            netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
        }
        return netSataus;
    }
    /**
     * 网络是否可用
     * @param service 用于获取系统服务的Service
     * @return true:网络可用
     */
	public boolean netWorkStatus(Service service) {
		boolean netSataus = false;
		ConnectivityManager cwjManager =(ConnectivityManager) service.getSystemService(Service.CONNECTIVITY_SERVICE); 
		cwjManager.getActiveNetworkInfo();
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		return netSataus;
	}
	/**
	 * 获取本机WiFi的mac地址，去掉分隔符，获取不到则返回0000
	 * @return 去掉分隔符的mac地址
	 */
	public String getWiFiMac(){
		WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macIP = wifiInfo.getMacAddress();//mac地址
		if (macIP==null) {
			macIP="0000";
		}else{
			// Both separator styles are removed, so "01:23:45:67:89:ab" becomes "0123456789ab".
			macIP = macIP.replace(":", "");
			macIP = macIP.replace("-", "");
		}
		return macIP;
	}
}
