package wan.ke.ji.service;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where UpdateService keeps downloaded packages, and running a shell command on them.
 */
public class DownloadManager {

	public static File getDirectory(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		dir.mkdirs();
		return dir;
	}

	public static void execCmd(String cmd) {
		try {
			Runtime.getRuntime().exec(cmd).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
