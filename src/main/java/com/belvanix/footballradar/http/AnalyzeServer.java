/*
 * Wraps the server's match-analysis requests. Each method puts its arguments into a map and calls
 * PostAccess.getJson with a request code and the ordered list of keys to send. It then reads the
 * static ReaderConn.ERROR flag right after the call. On 0 it parses the VALUE entry with
 * ReaderConn helpers into a map or a list of maps. On any other value it returns an empty map or
 * list, so the result depends on the flag left by the most recent request.
 */
package com.belvanix.footballradar.http;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AnalyzeServer {
	
	private ReaderConn mReader = new ReaderConn();
	private PostAccess mPost = new PostAccess();
	
	public ArrayList<HashMap<String, Object>> usable() throws Exception{
		HashMap<String,Object> map = new HashMap<String, Object>();
		// This request has no parameters, so the key list is empty.
		map = mPost.getJson(map, ReaderConn.ANALYZE, new String[]{});
		ArrayList<HashMap<String, Object>> reList = new ArrayList<HashMap<String, Object>>();
		if(ReaderConn.ERROR == 0){
			JSONObject js = new JSONObject(map.get(ReaderConn.VALUE).toString());
			// VALUE holds a JSON object; its MATCHES member is an array, and each element becomes
			// one map in the list.
			reList = mReader.getJsonValuesInArray(js.get(ReaderConn.MATCHES).toString());
		}
		return reList;
	}
	
	public HashMap<String, Object> analyzeContent(String matchId) throws Exception{
		HashMap<String,Object> map = new HashMap<String, Object>();
		// The id is sent as an int; a non-numeric matchId throws NumberFormatException before any
		// request is made.
		map.put(ReaderConn.MATCHID,Integer.parseInt(matchId));
		map = mPost.getJson(map, ReaderConn.ANALYZE_CONTENT, new String[]{ReaderConn.MATCHID});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
			// An empty VALUE leaves reMap empty instead of parsing an empty string.
			if(!map.get(ReaderConn.VALUE).equals("")){
				reMap = mReader.getJsonValues(map.get(ReaderConn.VALUE).toString());
			}
			// When the parsed object has a non-empty RESULT member, that nested object replaces
			// the outer map. The caller then gets the inner fields; otherwise the outer fields are
			// returned.
			if(reMap.get(ReaderConn.RESULT) != null && !reMap.get(ReaderConn.RESULT).equals("")){
				reMap = mReader.getJsonValues(reMap.get(ReaderConn.RESULT).toString());
			}
		}
		return reMap;
	}
	
	public HashMap<String, Object> historyGame(String matchId) throws Exception{
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.MATCHID,Integer.parseInt(matchId));
		map = mPost.getJson(map, ReaderConn.HISTORY, new String[]{ReaderConn.MATCHID});
		HashMap<String,Object> reMap = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
			reMap = mReader.getJsonValues(map.get(ReaderConn.VALUE).toString());
		}
		return reMap;
	}
	
	public ArrayList<HashMap<String, Object>> brforeRecommended(int planType) throws Exception{
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.PLAN_TYPE,planType);
		map = mPost.getJson(map, ReaderConn.BEFORRECOMMENDED, new String[]{ReaderConn.PLAN_TYPE});
		ArrayList<HashMap<String, Object>> reList = new ArrayList<HashMap<String, Object>>();
		if(ReaderConn.ERROR == 0){
			JSONObject js = new JSONObject(map.get(ReaderConn.VALUE).toString());
			// Unlike usable(), the array here is read from RESULT rather than MATCHES.
			reList = mReader.getJsonValuesInArray(js.get(ReaderConn.RESULT).toString());
		}
		return reList;
	}
	
	public HashMap<String, Object> createProgram(String[] mArray ,String passMoney , String planType) throws Exception{
		HashMap<String,Object> map = new HashMap<String, Object>();
		// Converts the string ids to ints; for example, {"12","40"} becomes [12, 40]. Any
		// non-numeric entry, or a non-numeric passMoney or planType, throws before the request.
		int[] idsArray = new int[mArray.length];
		for (int i = 0;i < mArray.length; i++) {
			idsArray[i] = Integer.parseInt(mArray[i]);
		}
		map.put(ReaderConn.MATCHIDS,idsArray);
		map.put(ReaderConn.BET_AMOUNT,Integer.parseInt(passMoney));
		map.put(ReaderConn.PLAN_TYPE,Integer.parseInt(planType));
		map = mPost.getJson(map, ReaderConn.CREATE_PROGRAM, new String[]{ReaderConn.MATCHIDS,ReaderConn.BET_AMOUNT,ReaderConn.PLAN_TYPE});
		HashMap<String, Object> reList = new HashMap<String, Object>();
		if(ReaderConn.ERROR == 0){
			JSONObject js = new JSONObject(map.get(ReaderConn.VALUE).toString());
			// RESULT is parsed as a single object, not an array, so one map is returned.
			reList = mReader.getJsonValues(js.get(ReaderConn.RESULT).toString());
		}
		return reList;
	}
	
	
	public ArrayList<HashMap<String, Object>> getUserDefinedList(int[] mStarsArray
			,int[] pankouArray,int[] differArray,int[] beginArray,int[] endArray) throws Exception{
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.STARS,mStarsArray);
		map.put(ReaderConn.PANKOU,pankouArray);
		map.put(ReaderConn.CHAIYI,differArray);
		map.put(ReaderConn.STARTTIME,beginArray);
		map.put(ReaderConn.ENDTIME,endArray);
		ArrayList<HashMap<String, Object>> reList = new ArrayList<HashMap<String,Object>>();
		
		// The key list names all five arrays in the order they are sent; the arrays go as int[]
		// values in the map.
		map = mPost.getJson(map, ReaderConn.GET_USERDEDFIND_LIST, new String[]{ReaderConn.STARS,ReaderConn.PANKOU,
										ReaderConn.CHAIYI,ReaderConn.STARTTIME,ReaderConn.ENDTIME});
		if(ReaderConn.ERROR == 0){
			JSONObject js = new JSONObject(map.get(ReaderConn.VALUE).toString());
			reList = mReader.getJsonValuesInArray(js.get(ReaderConn.MATCHES).toString());
		}
		
		
		return reList;
		
	}

	
	/**
	 * Joins the digits without separators and wraps them in brackets. For example, {1,2,3} gives
	 * "[123]" and an empty array gives "[]".
	 */
	public String arrayToString(int[] mArray){
		String mStarsString = "";
		for (int i = 0; i < mArray.length; i++) {
			mStarsString +=String.valueOf(mArray[i]);
		}
		mStarsString = "[" + mStarsString + "]";
		return mStarsString;
	}
	
}
