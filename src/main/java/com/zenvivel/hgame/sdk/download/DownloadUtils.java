/*
 * Chooses a cache directory for downloads and creates the directory a download is saved into.
 * getLocalPathRoot prefers the external cache and falls back to the internal cache; each root ends
 * in a separator, so a file name can be appended directly.
 */
package com.zenvivel.hgame.sdk.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DownloadUtils {
	/**
	 * Creates the directory the downloaded file will be written to.
	 * @param context
	 * @param baseFilePath
	 * @param fileName
	 * @param totalBytes
	 * @throws DownloadThread.StopRequestException
	 */
	public static void generateSaveFile(Context context,String baseFilePath,String fileName,
		long totalBytes) throws DownloadThread.StopRequestException {
			// mkdirs also creates missing parents; if it fails, the failure shows up as
			// STATUS_FILE_ERROR once the file stream cannot be opened.
			File downloadFile=new File(baseFilePath);
			downloadFile.mkdirs();
	}
	
	
	public static String getExternalLocalPathRoot(Context context){
		File filePath = context.getExternalCacheDir();
		// getExternalCacheDir can return null, for example when external storage is unavailable;
		// the path is then built by hand under the external storage directory.
		if (filePath == null) {
			return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/cache/";
		}
		return filePath.getPath() + File.separator;
	}
	
	public static String getInternalLocalPathRoot(Context context){
		return context.getCacheDir().getPath() + File.separator;
	}
	
	public static String getLocalPathRoot(Context context) {
		boolean sdCardExists = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		boolean readOnly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
		// The external cache is used only when storage is mounted read-write and the directory is
		// both readable and writable; otherwise the internal cache is returned.
		if (sdCardExists && !readOnly) {
			String externalPathRoot = getExternalLocalPathRoot(context);
			File file = new File(externalPathRoot);
			boolean read = file.canRead();
			boolean write = file.canWrite();
			if (read && write) {
				return externalPathRoot;
			}
		}
		return getInternalLocalPathRoot(context);
	}
}
