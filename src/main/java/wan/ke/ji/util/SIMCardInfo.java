/*
 * Reads device identifiers from the telephony and wifi services. The phone number and subscriber
 * id go through orNone and also turn a SecurityException into NONE. The MAC check covers only
 * null, and the cell info keeps CellInfo's own defaults for any field it cannot fill.
 */
package wan.ke.ji.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import wan.ke.ji.bean.CellInfo;

/**
 * Phone number, subscriber id, wifi MAC and serving cell of the device, for the request header.
 * A value that can't be read (no SIM, no permission) stays "0000".
 */
public class SIMCardInfo {
	private static final String NONE = "0000";
	/**
	 * Obtained once in the constructor and reused by every telephony getter.
	 */
	private TelephonyManager telephonyManager;

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getNativePhoneNumber() {
		try {
			return orNone(telephonyManager.getLine1Number());
		} catch (SecurityException e) {
			return NONE;
		}
	}

	public String getIMSI() {
		try {
			return orNone(telephonyManager.getSubscriberId());
		} catch (SecurityException e) {
			return NONE;
		}
	}

	public String getWifiMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		// Colons and dashes are removed, leaving only the hex digits.
		return mac == null ? NONE : mac.replace(":", "").replace("-", "");
	}

	public CellInfo getCellInfo() {
		CellInfo info = new CellInfo();
		try {
			String operator = telephonyManager.getNetworkOperator();
			// The operator string is the 3-digit MCC followed by the MNC, so "00101" gives MCC
			// "001" and MNC "01". A string of 3 or fewer characters leaves both fields unset.
			if (operator != null && operator.length() > 3) {
				info.MCC = operator.substring(0, 3);
				info.MNC = operator.substring(3);
			}
			CellLocation location = telephonyManager.getCellLocation();
			// Only a GSM location fills LAC and CELL. A null or any other kind of location leaves
			// them as they were.
			if (location instanceof GsmCellLocation) {
				info.LAC = String.valueOf(((GsmCellLocation) location).getLac());
				info.CELL = String.valueOf(((GsmCellLocation) location).getCid());
			}
		} catch (SecurityException e) {
			// no permission: the defaults stay
		}
		return info;
	}

	private static String orNone(String value) {
		// Null and empty strings both map to NONE.
		return value == null || value.length() == 0 ? NONE : value;
	}
}
