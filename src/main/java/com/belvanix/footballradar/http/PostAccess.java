/*
 * Carries every app request. getJson turns a parameter map into JSON, compresses and encodes it,
 * and signs it with an MD5 over agent, action, message, a fixed key and the current language. It
 * then posts the form fields through sendPostData. The reply is JSON with a numeric code and, on
 * success, a value that is URL-decoded, Base64-decoded and gunzipped back to text. Session state
 * lives in static ReaderConn fields: COOKIE is sent with each request and refreshed from each
 * response, and ERROR holds the last reply code, so concurrent requests overwrite each other's
 * status.
 */
package com.belvanix.footballradar.http;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.google.gson.Gson;
import com.belvanix.footballradar.activity.push.PushDemoActivity;
import com.belvanix.footballradar.unit.GzipUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PostAccess {
	
	public  String sendPostData(String[] updataKey,String[] updataValue)
	{
		String reString = null;
		
		
		// 创建HttpPost对象
		HttpPost httpPost = new HttpPost(getPostUrl());
		// updataValue must be at least as long as updataKey; this loop runs outside the try, so a
		// shorter array throws instead of returning null.
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		for (int i = 0; i < updataKey.length; i++)
		{
			
			parms.add(new BasicNameValuePair(updataKey[i], updataValue[i]));

		}
		try
		{
			// 添加请求参数到请求对象
			
			httpPost.setEntity(new UrlEncodedFormEntity(parms, "UTF-8"));
			//添加httpHeader
			if (!ReaderConn.COOKIE.equals("")) {
				// A cookie saved from an earlier reply is sent back so the server keeps the same
				// session.
				httpPost.addHeader("Cookie", ReaderConn.COOKIE);
			}
			HttpClient httpClient = new DefaultHttpClient();
			// The connect timeout is 15 s and the socket read timeout 10 s; a timeout lands in the
			// catch below and yields null.
			httpClient.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 15 * 1000);
			httpClient.getParams().setParameter(
					HttpConnectionParams.SO_TIMEOUT, 10 * 1000);
			// 发送请求并获得响应对象
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// A non-200 response gives null just as a thrown failure does, so callers cannot tell
			// an HTTP error from a network one.
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				reString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8")
						.trim();
				// 保存服务器返回的会话cookie
				Header SetCookie=httpResponse.getFirstHeader("Set-Cookie");
				if (SetCookie!=null) {
					// Only the first Set-Cookie header is kept, and it replaces the stored cookie
					// for all later requests.
					ReaderConn.COOKIE=SetCookie.getValue();
				}
				
				
				
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			
		}
		return reString;
	}
	
	public  String sendPostUpdata(String[] updataKey,String[] updataValue)
	{
		// Identical to sendPostData except that it posts to ReaderConn.POST_VERSION instead of
		// getPostUrl().
		String reString = null;
		
		
		// 创建HttpPost对象
		HttpPost httpPost = new HttpPost(ReaderConn.POST_VERSION);
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		for (int i = 0; i < updataKey.length; i++)
		{
			
			parms.add(new BasicNameValuePair(updataKey[i], updataValue[i]));

		}
		try
		{
			// 添加请求参数到请求对象
			
			httpPost.setEntity(new UrlEncodedFormEntity(parms, "UTF-8"));
			//添加httpHeader
			if (!ReaderConn.COOKIE.equals("")) {
				httpPost.addHeader("Cookie", ReaderConn.COOKIE);
			}
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 15 * 1000);
			httpClient.getParams().setParameter(
					HttpConnectionParams.SO_TIMEOUT, 10 * 1000);
			// 发送请求并获得响应对象
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				reString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8")
						.trim();
				// 保存服务器返回的会话cookie
				Header SetCookie=httpResponse.getFirstHeader("Set-Cookie");
				if (SetCookie!=null) {
					ReaderConn.COOKIE=SetCookie.getValue();
				}
				
			}
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			
		}
		return reString;
	}
	
	
	public  HashMap<String,Object> getJson(HashMap<String,Object> map,String actionId,String[] keys) throws JSONException{
		
		String msg="";
		// A null or empty map sends an empty message, which is still signed.
		if(map!=null&&map.size()!=0){

			msg=getMsgJson(map,keys);
			msg=encryptMessage(msg);
		}
		
		HashMap<String,Object> signMap=new HashMap<String,Object>();
		signMap.put(ReaderConn.AGENT, ReaderConn.AGENT_VALUE);
		signMap.put(ReaderConn.ACTION, actionId);
		signMap.put(ReaderConn.MESSAGE, msg);
		signMap.put(ReaderConn.KEY, ReaderConn.POST_KEY);
		signMap.put(ReaderConn.LANGUAGE, PushDemoActivity.g_language);
		
		// POST_KEY goes into the hash but not into the form, so only the digest travels. For
		// example, agent A, action 1031, an empty message, key K and language L hash the string
		// "A1031KL".
		String sign=getSign(signMap);
		
		
		
		String[] key={ReaderConn.AGENT,ReaderConn.ACTION,ReaderConn.MESSAGE, ReaderConn.SIGN,ReaderConn.LANGUAGE};
		// The values must line up with key by position, because sendPostData pairs them by index.
		String[]	value={signMap.get(ReaderConn.AGENT).toString(),signMap.get(ReaderConn.ACTION).toString(),msg,sign,PushDemoActivity.g_language+""};
		
		HashMap<String,Object> map1;
		
		String reString=sendPostData(key,value);
		if(reString!=null){
			JSONObject jsonObject = new JSONObject(reString);
			
			// getInt throws JSONException if the body is not JSON with a numeric code, and that
			// exception reaches the caller.
			int code=jsonObject.getInt(ReaderConn.CODE);
			String reValue="";

			// Set before the branch, so every answered exchange updates the shared status, not
			// only those with code 0.
			ReaderConn.ERROR=code;
			if(code==0){
			// Only code 0 decodes VALUE; for any other code VALUE is returned as an empty string.
			reValue=(String) jsonObject.get(ReaderConn.VALUE);
			
				try {
					if(!reValue.equals("")){
					// If decoding fails with IOException, reValue keeps the still-encoded server
					// text.
					reValue=deCompressBase64URLEncode(reValue);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			map1=new HashMap<String, Object>();
			// CODE is returned as a String, so callers compare it with "0", not 0.
			map1.put(ReaderConn.CODE, code+"");
			map1.put(ReaderConn.VALUE, reValue);
		}else{
			map1=null;
			// 999 is what callers reading ERROR see after a failed or non-200 POST.
			ReaderConn.ERROR=999;
		}
		return map1;
	}
	public  String getMsg(String msg){
		
		msg=encryptMessage(msg);
		return msg;
	}
	
	public  String getSign(HashMap<String,Object> map){
		// Plain concatenation with no separators, in fixed order. The language is read again here
		// and must equal the value posted in getJson, or the sign will not match.
		return getMD5(map.get(ReaderConn.AGENT).toString()+map.get(ReaderConn.ACTION).toString()+map.get(ReaderConn.MESSAGE).toString()+map.get(ReaderConn.KEY).toString()+PushDemoActivity.g_language);
	}
	
	public  String getPostUrl(){
		// Looks up the host named by the footballradar.lookup_host property before each request;
		// the returned URL is built only from ReaderConn.POST_URL.
		GetInetAddress(System.getProperty("footballradar.lookup_host", "app-host.example"));
		
		return ReaderConn.POST_URL+"/interface/appservice2";
	}
	
	public  String getMsgJson(HashMap<String,Object> map,String[] keys){
		return getJson(map, keys);
	}
	
	
	private  String getJson(HashMap<String,Object> map,String[] keys){

		Gson gson=new Gson();
		// Gson writes every entry of the map, in HashMap iteration order.
		return gson.toJson(map);
	}
	public  String encryptMessage(String msg){
		String mString="";
			
		// If compress throws, mString stays empty; if encode throws, the compressed but unencoded
		// text still goes on to urlEncode.
		try {
			mString=GzipUtil.compress(msg);
			mString=GzipUtil.encode(mString);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mString=GzipUtil.urlEncode(mString);
		return mString;
	}
	
	
	public static String GetInetAddress(String host) {
		 String IPAddress = "";
		 
		 InetAddress address = null;
		 try {
		  // This lookup blocks; on UnknownHostException the empty string is returned.
		  address = java.net.InetAddress.getByName(host);
		  IPAddress = address.getHostAddress();
		 } catch (UnknownHostException e) {
		   e.printStackTrace();
		   return IPAddress;
		 }
		
		return IPAddress;
		}
	
	
	
	
	
	
	/**
	 * MD5 十六进制摘要
	 * @param content
	 * @return
	 */
	public static String getMD5(String content) {
		String s = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes in that
			// encoding; any exception leaves s null.
			digest.update(content.getBytes());
			s=getHashString(digest);
		} catch (Exception e) {
		
		}
		return s;
	}

	private static String getHashString(MessageDigest digest) {

		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			// Writes two hex digits per byte, high nibble first, and the mask undoes sign
			// extension. Byte -93 (0xA3) gives "a" then "3", and a 16-byte MD5 becomes 32
			// characters.
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString().toLowerCase();
	}
	@SuppressLint("NewApi")
	public String deCompressBase64URLEncode(String content) throws IOException{
	
		// Reverses the encoding in order: URL-decode, Base64-decode, gunzip. The final String uses
		// the platform default charset.
		byte[] data=Base64.decode(URLDecoder.decode(content,"UTF-8"), Base64.DEFAULT);
		
		return new String(GzipUtil.unGZip(data));
	}


}
