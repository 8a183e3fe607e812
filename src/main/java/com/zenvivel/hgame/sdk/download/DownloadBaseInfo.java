/*
 * A plain mutable record of one download's source URL, target directory, file name and expected
 * MD5.
 */
package com.zenvivel.hgame.sdk.download;

/**
 * 下载任务信息：下载地址、保存目录（以分隔符结尾）、文件名与文件 MD5
 */
public class DownloadBaseInfo {
	public String baseUrl;
	public String baseFilePath;
	public String baseFileName;
	public String baseFileMD5;
}
