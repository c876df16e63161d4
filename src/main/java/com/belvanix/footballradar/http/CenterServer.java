/*
 * Wraps the account-centre requests: account history, profile, password and email changes,
 * identity and card binding, messages, balance, income and withdrawal. Nearly every method follows
 * the same path. It fills a map with the arguments and calls PostAccess.getJson with a request
 * code and the ordered key list. It then checks the static ReaderConn.ERROR flag and parses the
 * VALUE entry into a map or a list of maps. When ERROR is nonzero, the returned map or list is
 * empty.
 */
package com.belvanix.footballradar.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CenterServer {
	private ReaderConn mReader = new ReaderConn();
	private PostAccess mPost = new PostAccess();
	private Context mContext;
	
	public CenterServer(Context context){
		mContext = context;
	}
	
	/**
	 * All three strings are parsed to ints before sending; the response's RESULT array becomes the
	 * returned list.
	 */
	public ArrayList<HashMap<String, Object>> account(String userid ,String operType, String pageIndex)
			throws Exception{
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.ID, Integer.parseInt(userid));
		map.put(ReaderConn.OPERTYPE, Integer.parseInt(operType));
		map.put(ReaderConn.PAGE_INDEX, Integer.parseInt(pageIndex));
		map = mPost.getJson(map, ReaderConn.ACCOUNT, new String[]{ReaderConn.ID,ReaderConn.OPERTYPE,ReaderConn.PAGE_INDEX});
		ArrayList<HashMap<String, Object>> reList = new ArrayList<HashMap<String, Object>>();
		if(ReaderConn.ERROR == 0){
			JSONObject js = new JSONObject(map.get(ReaderConn.VALUE).toString());
			reList = mReader.getJsonValuesInArray(js.get(ReaderConn.RESULT).toString());
		}
		return reList;
	}
	
	public HashMap<String, Object> selfInfo(String id) throws Exception{
		
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.ID, Integer.parseInt(id));
		map = mPost.getJson(map, ReaderConn.SELCT_INFO, new String[]{ReaderConn.ID});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
			reMap = mReader.getJsonValues(map.get(ReaderConn.VALUE).toString());
		}
		return reMap;
	}
	
	/**
	 * The returned map is always empty, whatever the server answers. The caller can learn the
	 * outcome only from ReaderConn.ERROR or a thrown exception.
	 */
	public  HashMap<String, Object> updataPass(String id ,String newPwd , String oldPwd) throws Exception{
		
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.ID, Integer.parseInt(id));
		map.put(ReaderConn.NEWPWD, newPwd);
		map.put(ReaderConn.OLDPWD, oldPwd);
		map = mPost.getJson(map, ReaderConn.UPDATA_PASS, new String[]{ReaderConn.ID,ReaderConn.NEWPWD,ReaderConn.OLDPWD});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
		}
		return reMap;
	}
	
	public HashMap<String, Object> updataEmail(String id ,String newEmail , String oldEmail) throws Exception{
		
		HashMap<String,Object> map = new HashMap<String, Object>();
		// Here the id is sent as the raw string, whereas the other methods parse it to an int
		// first.
		map.put(ReaderConn.ID, id);
		map.put(ReaderConn.NEWEMAIL, newEmail);
		map.put(ReaderConn.OLDEMAIL, oldEmail);
		map = mPost.getJson(map, ReaderConn.UPDATA_EMAIL, new String[]{ReaderConn.ID,ReaderConn.NEWEMAIL,ReaderConn.OLDEMAIL});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
			reMap = mReader.getJsonValues(map.get(ReaderConn.VALUE).toString());
		}
		return reMap;
	}
	
	public ArrayList<HashMap<String, Object>> evaluatingRecord(String id ,int pageIndex ,int status ,int type ) throws Exception{
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.ID, Integer.parseInt(id));
		map.put(ReaderConn.PAGE_INDEX, pageIndex);
		map.put(ReaderConn.STATUS, status);
		map.put(ReaderConn.TYPE, type);
		// STATUS and TYPE are sent as given, alongside the user id and page index.
		map = mPost.getJson(map, ReaderConn.EVALUATING_RECORED, new String[]{ReaderConn.ID,ReaderConn.PAGE_INDEX,
											ReaderConn.STATUS,ReaderConn.TYPE});
		ArrayList<HashMap<String, Object>> reList = new ArrayList<HashMap<String, Object>>();
		if(ReaderConn.ERROR == 0){
			JSONObject js = new JSONObject(map.get(ReaderConn.VALUE).toString());
			reList = mReader.getJsonValuesInArray(js.get(ReaderConn.RESULT).toString());
		}
		return reList;
	}
	
	/**
	 * Returns nothing. The result of the binding is visible only through ReaderConn.ERROR or an
	 * exception.
	 */
	public void boundInfo(String id ,String name , String cardNo) throws Exception {
		
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.ID, Integer.parseInt(id));
		map.put(ReaderConn.REALNAME, name);
		map.put(ReaderConn.CERTNO, cardNo);
		map = mPost.getJson(map, ReaderConn.BOUND_INFO, new String[]{ReaderConn.ID,ReaderConn.REALNAME,ReaderConn.CERTNO});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
		}
		
	}
	
	/**
	 * Uses the same request code as updataEmail, but with the NEW_EMAIL and OLD_EMAIL keys, a CODE
	 * and an OPERTYPE. The response is not parsed.
	 */
	public void boundEmail(String id ,String newEmail , String oldEmail,String emialCode,int type) throws Exception {
		
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.ID, Integer.parseInt(id));
		map.put(ReaderConn.NEW_EMAIL, newEmail);
		map.put(ReaderConn.OLD_EMAIL, oldEmail);
		map.put(ReaderConn.CODE, emialCode);
		map.put(ReaderConn.OPERTYPE, type);
		map = mPost.getJson(map, ReaderConn.UPDATA_EMAIL, new String[]{ReaderConn.ID,
				ReaderConn.NEW_EMAIL,ReaderConn.OLD_EMAIL,ReaderConn.CODE,ReaderConn.OPERTYPE});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
		}
		
	}
	
	/**
	 * Sends no user id; the account is identified by the email together with the CODE value.
	 */
	public void forgetPass(int type,String email ,String emialCode ,String newPwd) throws Exception {
		
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.OPERTYPE, type);
		map.put(ReaderConn.EMAIL, email);
		map.put(ReaderConn.CODE, emialCode);
		map.put(ReaderConn.NEW_PWD, newPwd);
		map = mPost.getJson(map, ReaderConn.FORGET, new String[]{ReaderConn.OPERTYPE,
				ReaderConn.EMAIL,ReaderConn.CODE,ReaderConn.NEW_PWD});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
		}
	}
  
	public ArrayList<HashMap<String, Object>> getMsg(String id ,int index ,int type ,int[] mIdsArray) throws Exception{
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.ID, Integer.parseInt(id));
		map.put(ReaderConn.PAGE_INDEX, index);
		map.put(ReaderConn.OPERTYPE, type);
		map.put(ReaderConn.IDS, mIdsArray);
		map = mPost.getJson(map, ReaderConn.GET_MESSAGE, new String[]{ReaderConn.ID,ReaderConn.PAGE_INDEX,
											ReaderConn.OPERTYPE,ReaderConn.IDS});
		ArrayList<HashMap<String, Object>> reList = new ArrayList<HashMap<String, Object>>();
		// The response is parsed only when type is 0. Any other type sends the request and returns
		// an empty list.
		if(type == 0 && ReaderConn.ERROR == 0){
			JSONObject js = new JSONObject(map.get(ReaderConn.VALUE).toString());
			reList = mReader.getJsonValuesInArray(js.get(ReaderConn.MSGS).toString());
		}
		return reList;
	}
	
	/**
	 * Sends the same GET_MESSAGE request as getMsg, but throws the response away.
	 */
	public void changeMsgType(String id ,int index ,int type ,int[] mIdsArray) throws Exception{
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.ID, Integer.parseInt(id));
		map.put(ReaderConn.PAGE_INDEX, index);
		map.put(ReaderConn.OPERTYPE, type);
		map.put(ReaderConn.IDS, mIdsArray);
		map = mPost.getJson(map, ReaderConn.GET_MESSAGE, new String[]{ReaderConn.ID,ReaderConn.PAGE_INDEX,
											ReaderConn.OPERTYPE,ReaderConn.IDS});
	}
	
	
	public HashMap<String, Object> recordContent(String id ,String betNo) throws Exception{
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.ID, Integer.parseInt(id));
		// betNo is parsed to an int and sent under the TYPE key.
		map.put(ReaderConn.TYPE, Integer.parseInt(betNo));
		map = mPost.getJson(map, ReaderConn.RECORD_CONTENT, new String[]{ReaderConn.ID,ReaderConn.TYPE});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
			reMap = mReader.getJsonValues(map.get(ReaderConn.VALUE).toString());
		}
		return reMap;
	}
	
	public HashMap<String, Object> recharge(int id ,int bankNo ,int money) throws Exception{
		
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.ID, id);
		map.put(ReaderConn.AMOUNT, money);
		// The request code is given as the literal "1013" instead of a ReaderConn constant. Only
		// id and money are placed in the map.
		map = mPost.getJson(map, "1013", new String[]{ReaderConn.ID,ReaderConn.AMOUNT});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
			reMap = mReader.getJsonValues(map.get(ReaderConn.VALUE).toString());
		}
		return reMap;
	}
	
	public HashMap<String, Object> getBalance(int id) throws Exception{
		
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.ID, id);
		map = mPost.getJson(map, ReaderConn.GET_BALANCE, new String[]{ReaderConn.ID});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
			reMap = mReader.getJsonValues(map.get(ReaderConn.VALUE).toString());
		}
		return reMap;
	}
	
	public HashMap<String, Object> getVersion() throws Exception{
		// Calls a separate PostAccess method with empty key and value arrays. The reply is parsed
		// without checking ReaderConn.ERROR.
		String mUpdata = mPost.sendPostUpdata(new String[]{}, new String[]{});
		HashMap<String,Object> reMap = new HashMap<String, Object>();;
			reMap = mReader.getJsonValues(mUpdata);
		return reMap;
	}
	
	
	/**
	 * type is the list type (-1 all, 1 won, 2 lost), sent under the TYPE key together with the
	 * page index.
	 */
	public HashMap<String, Object> getMyIncome(int type, int index) throws Exception{
		
		// Sends no user id; only the list type and page index go out.
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.TYPE, type);
		map.put(ReaderConn.PAGE_INDEX, index);
		map = mPost.getJson(map, ReaderConn.MY_INCOME, new String[]{ReaderConn.TYPE,ReaderConn.PAGE_INDEX});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
			reMap = mReader.getJsonValues(map.get(ReaderConn.VALUE).toString());
		}
		return reMap;
	}
	
	
	/**
	 * Same request shape as getMyIncome, but uses the MY_CUSTOM code.
	 */
	public HashMap<String, Object> GetMyCustom(int type, int index) throws Exception{
		
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.TYPE, type);
		map.put(ReaderConn.PAGE_INDEX, index);
		map = mPost.getJson(map, ReaderConn.MY_CUSTOM, new String[]{ReaderConn.TYPE,ReaderConn.PAGE_INDEX});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
			reMap = mReader.getJsonValues(map.get(ReaderConn.VALUE).toString());
		}
		return reMap;
	}
	
	
	/**
	 * Keys here are literal strings. type ("0" bank card, "1" Alipay) goes out as "sige".
	 */
	public HashMap<String, Object> BoundBankCard(String type, String cardId, String bankName,
			String bankProvince, String bankCity, String cardName , String cardSFZ) throws Exception{
		
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("sige", type);
		map.put("cardId", cardId);
		map.put("bankName", bankName);
		map.put("bankProvince", bankProvince);
		map.put("bankCity", bankCity);
		map.put("realName", cardName);
		map.put("identificationId", cardSFZ);
		// The key list repeats the seven literal keys put above; a key missing from this list is
		// not sent.
		map = mPost.getJson(map, ReaderConn.BOUND_BANK_INFO, new String[]{"sige", "cardId", "bankName",
				"bankProvince", "bankCity", "realName", "identificationId"});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
			reMap = mReader.getJsonValues(map.get(ReaderConn.VALUE).toString());
		}
		return reMap;
	}
	
	/**
	 * ipAddress is sent under REMOTELP and the float amount under AMOUNT. On success the whole
	 * getJson map is returned, not a parsed VALUE.
	 */
	public HashMap<String, Object> TiKuang(String cardName, String ipAddress, float amount) throws Exception{
		
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.REALNAME, cardName);
		map.put(ReaderConn.REMOTELP, ipAddress);
		// The amount goes into the map as a Float, not an int as in recharge.
		map.put(ReaderConn.AMOUNT, amount);
		map = mPost.getJson(map, ReaderConn.TI_KUANG, new String[]{ReaderConn.REALNAME, ReaderConn.REMOTELP, ReaderConn.AMOUNT});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
			reMap = map;
		}
		return reMap;
	}
	
	
	
}
