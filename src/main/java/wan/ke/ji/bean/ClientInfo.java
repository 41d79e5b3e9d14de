/*
 * Builds an agent string that describes the OS, app version, channel, device, cell, location and
 * screen, and hands it out in a header map. build keeps one instance in a static field. The
 * private constructor gathers screen size, SIM data and package info, then calls updateClientInfo
 * to assemble the string. The static LAT, LONG and USER values are read only inside
 * updateClientInfo, so changes to them reach the header only after another updateClientInfo call.
 * getClientInfo is a separate static builder that queries the telephony service itself and ignores
 * the cached instance.
 */
package wan.ke.ji.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.SIMCardInfo;

public class ClientInfo {

    public int VERCODE = 102;
    public String SOURCE = "lemo";
    public String version;
    public int vercode;
    public static ClientInfo clientInfo;
    public String deviceId = "0000";
    public String screen = "0000";
    public String phone = "0000";
    public String mac = "0000";
    /**
     * Assembled by updateClientInfo and returned under the LemoAgent key by getHeadMap.
     */
    private String clientInfoString;
    public static String LAT = "0000";
    public static String LONG = "0000";
    public static String USER = "0000";

    private ClientInfo(Context context) {
        this.screen = DimenTool.getWidthPx(context) + "*" + DimenTool.getHeightPx(context);
        SIMCardInfo sim = new SIMCardInfo(context);
        this.phone = sim.getNativePhoneNumber();
        this.deviceId = sim.getIMSI();
        this.mac = sim.getWifiMacAddress(context);

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            this.version = info.versionName + "";
            this.vercode = info.versionCode;

            ApplicationInfo appInfo = manager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Replaces the "lemo" default with the UMENG_CHANNEL meta-data entry; Bundle.getString
            // gives null when that key is absent.
            this.SOURCE = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // If getPackageInfo fails, version becomes empty, vercode stays 0 and SOURCE keeps
            // "lemo".
            e.printStackTrace();
            this.version = "";
        }

        // Runs last so that version, vercode, SOURCE, screen, phone, deviceId and mac are in place
        // before they go into the string.
        updateClientInfo(sim);
    }

    /**
     * Joins key=value pairs with slashes and starts with systeminfo=android plus the OS release,
     * so release 9 gives systeminfo=android9; brand and model come in as arguments instead of
     * being read from Build here.
     */
    public void updateClientInfo(SIMCardInfo sim, String brand, String model) {
        CellInfo info = sim.getCellInfo();
        StringBuilder builder = new StringBuilder();
        builder.append("systeminfo=").append("android" + android.os.Build.VERSION.RELEASE).append("/version=")
                .append(version).append("/vercode=").append(vercode).append("/source=").append(SOURCE)
                .append("/brand=").append(brand).append("/model=").append(model)
                .append("/mcc=").append(info.MCC).append("/mnc=").append(info.MNC)
                .append("/lac=").append(info.LAC).append("/cellid=").append(info.CELL)
                .append("/mac=").append(mac).append("/geolat=").append(LAT).append("/geolong=").append(LONG)
                .append("/screen=").append(screen).append("/deviceid=").append(deviceId)
                .append("/user=").append(USER).append("/phone=").append(phone)
                .append("/serial=" + android.os.Build.SERIAL).append("/requestfrom=").append("phoneclient");
        clientInfoString = builder.toString();
    }

    public void updateClientInfo(SIMCardInfo sim) {
        updateClientInfo(sim, android.os.Build.BRAND, android.os.Build.MODEL);
    }

    /**
     * Not synchronized; only the first call's Context is used, and later calls return the cached
     * instance whatever Context they pass.
     */
    public static ClientInfo build(Context context) {
        if (clientInfo == null)
            clientInfo = new ClientInfo(context);
        return clientInfo;
    }

    public Map<String, String> getHeadMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("LemoAgent", clientInfoString);
        return map;
    }

    /**
     * Unlike the instance string, systeminfo has no android prefix here and the channel comes from
     * AnalyticsConfig. The cell, location, mac, screen and user fields are left out.
     */
    public static String getClientInfo(Context context) {
        StringBuffer builder = new StringBuffer();
        try {
            String model = android.os.Build.MODEL;
            String brand = android.os.Build.BRAND;
            String serial = android.os.Build.SERIAL;
            String systeminfo = android.os.Build.VERSION.RELEASE;
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int vercode = pInfo.versionCode;
            String version = pInfo.versionName;
            String source = AnalyticsConfig.getChannel(context);
            DisplayMetrics dm = new DisplayMetrics();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String deviceId = tm.getDeviceId();
            String phoneNumber = tm.getLine1Number();

            builder.append("systeminfo=" + systeminfo);
            builder.append("/version=" + version);
            builder.append("/vercode=" + vercode);
            builder.append("/source=" + source);
            builder.append("/brand=" + brand);
            builder.append("/model=" + model);
            builder.append("/deviceid=" + deviceId);
            builder.append("/phone=" + phoneNumber);
            builder.append("/serial=" + serial);
        } catch (PackageManager.NameNotFoundException e) {
            // The package lookup comes before every append, so on failure an empty string is
            // returned.
            e.printStackTrace();
        }
        return builder.toString();
    }
}
