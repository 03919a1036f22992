/*
 * Computes MD5 digests of a file's contents or of a string's UTF-8 bytes and turns them into
 * lowercase hex through byteToHexStringSingle. Both methods return null when hashing fails.
 */
package com.melribex.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encode {
	/**
	 * 获取文件的md5值
	 */
	public static String getMD5(File file) {
		String s = null;
		FileInputStream fis = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[2048];
			int length = -1;
			// Reads in 2048-byte chunks and hashes only the bytes actually read, so a short final
			// chunk is counted correctly.
			while ((length = fis.read(buffer)) != -1) {
				md.update(buffer, 0, length);
			}

			byte[] b = md.digest();
			s = byteToHexStringSingle(b);

		} catch (Exception ex) {
			// Any failure, such as a missing file, leaves s null, and the stream is still closed
			// in finally.
			ex.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return s;
	}
	/**
	 * 获取字符串的md5值
	 */
	public static String getMD5(String message) {
		String md5Str = null;
		try	{
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] byteArray = md.digest(message.getBytes("utf-8"));
			md5Str = byteToHexStringSingle(byteArray);
		}catch (NoSuchAlgorithmException e) {
			LogUtil.e(e);
		}catch (UnsupportedEncodingException e) {
			LogUtil.e(e);
		}
		return md5Str;
	}
    /**
     * 将字节数组转换为十六进制字符串
     */
    public static String byteToHexStringSingle(byte[] byteArray) {
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so byte -1 gives "ff" rather
            // than "ffffffff". Single-digit values get a leading zero; for example, 0x0A becomes
            // "0a", so a 16-byte digest always yields 32 characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();
    }

	public static void main(String[] args) {
	}
}
