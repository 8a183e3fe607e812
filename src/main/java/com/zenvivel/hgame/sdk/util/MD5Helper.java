/*
 * Computes lowercase hexadecimal MD5 digests of a file's contents or of a string, and checks a
 * file against an expected digest. Both paths pass the raw 16-byte digest through toHexString, so
 * each result is 32 lowercase characters.
 */
package com.zenvivel.hgame.sdk.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper
{

	/**
	 *
	 * @Brief: 生成文件的MD5信息串
	 * @param fileName
	 * @return 文件不存在或出错时返回null
	 */
	public static String generateMD5FromFile(String fileName)
	{
		FileInputStream ins = null;
		File file = null;
		try
		{
			file = new File(fileName);
			// A missing path or a directory returns null at once, before any stream is opened.
			if (!file.exists() || !file.isFile())
			{
				return null;
			}

			ins = new FileInputStream(file);

			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			// Reads in 8 KB chunks so a large file is hashed without being loaded whole; the loop
			// ends when read returns -1 at end of file.
			while ((len = ins.read(buffer)) > 0)
			{
				digest.update(buffer, 0, len);
			}
			return toHexString(digest.digest());
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (ins != null)
			{
				try
				{
					ins.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		// Reached only after an exception is caught, so null here means the digest could not be
		// produced.
		return null;
	}

	public static String toHexString(byte[] bytes)
	{
		StringBuilder ret = new StringBuilder(bytes.length << 1);
		for (int i = 0; i < bytes.length; i++)
		{
			// The mask drops the sign bits that >> copies in: byte 0xAB is -85, -85 >> 4 is -6,
			// and -6 & 0x0f is 10, giving 'a'; the low nibble gives 'b', so the pair reads "ab".
			ret.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
			ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
		}
		return ret.toString();
	}

	/**
	 * 
	 * @Brief: 根据文件生成的MD5值，和sign做对比。
	 * @param fileName
	 * @param sign
	 * @return
	 */
	public static boolean checkMD5(String fileName, String sign)
	{
		String MD5Str = MD5Helper.generateMD5FromFile(fileName);
		// The file is hashed even when sign is empty. A null digest never equals a non-empty sign,
		// so an unreadable file yields false, and the case-sensitive match needs sign in lowercase
		// hex.
		if (TextUtils.isEmpty(sign))
		{
			return false;
		}
		return sign.equals(MD5Str);
	}

	/**
	 * 
	 * @Brief: 字符串生成MD5结果
	 * @param beforeStr
	 * @return
	 */
	public static String generateMD5FromString(String beforeStr)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input hashes to different
			// values under different charsets; a null input throws NullPointerException.
			digest.update(beforeStr.getBytes());
			return toHexString(digest.digest());
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

}
