/*
 * Receives the outcome of one download: success with its info, an error message, or byte counts
 * while it runs.
 */
package com.zenvivel.hgame.sdk.download;

/**
 * DownloadThread 的结果回调，在下载线程上调用
 */
public interface DownloadListener {
	void onSuccess(DownloadBaseInfo downloadInfo);

	void onError(String errorMsg);

	void onProgress(long currentBytes, long totalBytes);
}
