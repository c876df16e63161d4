package com.belvanix.footballradar.unit;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 请求报文压缩：gzip（UTF-8 文本）→ Base64 → URL 编码，PostAccess.deCompressBase64URLEncode 的逆过程。
 * compress 的结果以 ISO-8859-1 字符保存压缩后的字节。
 */
public class GzipUtil {

	public static String compress(String str) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes("UTF-8"));
		gzip.close();
		return out.toString("ISO-8859-1");
	}

	public static String encode(String str) throws IOException {
		return Base64.encodeToString(str.getBytes("ISO-8859-1"), Base64.NO_WRAP);
	}

	public static String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (IOException e) {
			return str;
		}
	}

	public static byte[] unGZip(byte[] data) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int num;
		while ((num = gzip.read(buf)) != -1) {
			out.write(buf, 0, num);
		}
		gzip.close();
		return out.toByteArray();
	}
}
