/*
 * Keeps one shared instance that reports whether external storage is mounted and whether the file
 * system holding a given directory still has at least 10 MB free.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageHelper
{
	private Context mContext;

	private StorageHelper(Context context)
	{
		mContext = context;
	}
	
	private static StorageHelper mInstance = null;
	
	/**
	 * The first caller's context is kept; context arguments on later calls are ignored.
	 */
	public static StorageHelper getInstance(Context context) {
		if (mInstance == null ) {
			mInstance = new StorageHelper(context);
		}
		return mInstance;
	}

	public boolean isSDCardAvailable()
	{
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		return false;
	}

	public boolean verifySpace(int source, String path, long size)
	{
		File dir = new File(path);
		// A path that does not exist returns true without any space check; dir itself is never
		// null after construction.
		if (null == dir || !dir.exists())
		{
			return true;
		}
		return findSpace(dir, size);
	}

	private static final long sDownloadDataDirLowSpaceThreshold = 10 * 1024 * 1024;      //10M
	private static final long sMaxDownloadDataDirSize = 100 * 1024 * 1024;		//100M
	private synchronized boolean findSpace(File dir, long targetBytes)
	{
		// A request for zero bytes succeeds without querying the file system; any other request is
		// judged only against the 10 MB threshold, not against targetBytes.
		if (targetBytes == 0)
			return true;
		
		final long size = getAvailableBytesInFileSystemAtGivenRoot(dir);
		if (size >= sDownloadDataDirLowSpaceThreshold )         //可用存储空间不低于阀值
			return true;
		return false;
	}

	private long getAvailableBytesInFileSystemAtGivenRoot(File dir)
	{
		StatFs stat = new StatFs(dir.getPath());
		// put a bit of margin (in case creating the file grows the system by a
		// few blocks)
		long availableBlocks = (long) stat.getAvailableBlocks() - 4;
		// Four blocks are held back as margin: with 4096-byte blocks and 2564 available, 2560 ×
		// 4096 = 10,485,760 bytes, exactly the threshold, so findSpace returns true.
		return stat.getBlockSize() * availableBlocks;
	}
}
