package wan.ke.ji.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size of the cache folders and clearing of the app's cached and local files.
 */
public class DataCleanManager {

	/** Deletes the files directly in the files folder; sub folders (the stores) stay. */
	public static void cleanFiles(Context context) {
		File[] files = context.getFilesDir().listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}

	/** Deletes everything under filePath, and filePath itself if deleteThisPath. */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/** The folder's size as text, e.g. "0M", "12.5K", "3.2M". */
	public static String getCacheSize(File file) {
		return getFormatSize(getFolderSize(file));
	}

	private static long getFolderSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getFolderSize(f);
		}
		return size;
	}

	/** Under 1K reads "0M": what is left after clearing is the stores' empty records. */
	private static String getFormatSize(long size) {
		if (size < 1024) {
			return "0M";
		}
		double kb = size / 1024d;
		if (kb < 1024) {
			return new BigDecimal(kb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
		}
		double mb = kb / 1024d;
		if (mb < 1024) {
			return new BigDecimal(mb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
		}
		return new BigDecimal(mb / 1024d).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
	}
}
