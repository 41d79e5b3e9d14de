/*
 * Gathers device, app and network details into one string of key=value pairs joined by "/".
 * getHeadMap returns that string under the LemoAgent header. build() creates a single shared
 * instance. Its constructor reads screen size, phone, device id and MAC through SIMCardInfo and
 * DimenTool, and reads version data from the PackageManager. It then calls updateClientInfo, which
 * takes a snapshot of all fields. The static LAT, LONG and USER only reach the header after
 * updateClientInfo runs again.
 */
package wan.ke.ji.beans;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.SIMCardInfo;

public class ClientInfo {
	public static ClientInfo clientInfo = null;
	
	/**
	 * These values are static and shared by every caller. They stay "0000" until someone assigns
	 * them.
	 */
	public static String LAT = "0000", 
			LONG = "0000", 
			USER = "0000";
	public int VERCODE = 102;
	public String version, SOURCE = "lemo", 
			deviceId = "0000", 
			screen = "0000",
			phone = "0000",
			mac = "0000";
	public int vercode;
	
	private String clientInfoString;

	private ClientInfo(Context context) {
		// Width and height are joined with "*", for example a 1080 by 1920 screen gives
		// "1080*1920".
		screen = DimenTool.getWidthPx(context)+ "*" + DimenTool.getHeightPx(context);
		SIMCardInfo simCardInfo = new SIMCardInfo(context);
		phone = simCardInfo.getNativePhoneNumber();
		deviceId = simCardInfo.getIMSI();
		mac = simCardInfo.getWifiMacAddress(context);
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName + "";
			vercode = packInfo.versionCode;
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA );
			// This replaces the default "lemo" with the UMENG_CHANNEL meta-data value.
			SOURCE = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package lookup fails, version becomes empty and vercode stays 0.
			version = "";
		}
		updateClientInfo(simCardInfo);
	}
	
	public void updateClientInfo(SIMCardInfo simCardInfo, String brand, String model) {
		CellInfo cell = simCardInfo.getCellInfo();
		StringBuilder sb = new StringBuilder();
		// The result looks like
		// "systeminfo=android9/version=1.2/vercode=12/…/requestfrom=phoneclient". Cell values come
		// fresh from simCardInfo on each call.
		sb.append("systeminfo=").append("android" + android.os.Build.VERSION.RELEASE)
		.append("/version=").append(version)
		.append("/vercode=").append(vercode)
		.append("/source=").append(SOURCE)
		.append("/brand=").append(brand)
		.append("/model=").append(model)
		.append("/mcc=").append(cell.MCC)
		.append("/mnc=").append(cell.MNC)
		.append("/lac=").append(cell.LAC)
		.append("/cellid=").append(cell.CELL)
		.append("/mac=").append(mac)
		.append("/geolat=").append(LAT)
		.append("/geolong=").append(LONG)
		.append("/screen=").append(screen)
		.append("/deviceid=").append(deviceId)
		.append("/user=").append(USER)
		.append("/phone=").append(phone)
		.append("/requestfrom=").append("phoneclient");
		clientInfoString = sb.toString();
	}
	public void updateClientInfo(SIMCardInfo simCardInfo) {
		updateClientInfo(simCardInfo, android.os.Build.BRAND, android.os.Build.MODEL);
	}

	
	/**
	 * Only the first call's context is used. Later calls return the same instance and ignore their
	 * argument.
	 */
	public static ClientInfo build(Context context) {
		if(clientInfo == null) {
			clientInfo = new ClientInfo(context);
		}
		return clientInfo;
	}
	
	public Map<String, String> getHeadMap() {
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("LemoAgent", clientInfoString);
		return headerMap;
	}

	
	
}
