/*
 * Wraps the expert-plan requests: fetching the game list and publishing a new plan. Each method
 * sends its map through PostAccess.getJson, then checks the static ReaderConn.ERROR flag. It
 * parses VALUE only when that flag is 0.
 */
package com.belvanix.footballradar.http;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ExpertsServer {
	
	private ReaderConn mReader = new ReaderConn();
	private PostAccess mPost = new PostAccess();
	
	public ArrayList<HashMap<String, Object>> getExpertsGameList() throws Exception{
		HashMap<String,Object> map = new HashMap<String, Object>();
		map = mPost.getJson(map, ReaderConn.EXP_GET_GAME_LIST, new String[]{});
		ArrayList<HashMap<String, Object>> reList = new ArrayList<HashMap<String, Object>>();
		if(ReaderConn.ERROR == 0){
			JSONObject js = new JSONObject(map.get(ReaderConn.VALUE).toString());
			// VALUE is a JSON object whose MATCHES array becomes the returned list.
			reList = mReader.getJsonValuesInArray(js.get(ReaderConn.MATCHES).toString());
		}
		return reList;
	}
	
	public String addExpertsGame(String mGameContent ,String mGameAnalysis ,int mGamePrice ) throws Exception{
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.CONTENT, mGameContent);
		// The "analysis" key is a literal string, while CONTENT and PRICE use ReaderConn
		// constants.
		map.put("analysis", mGameAnalysis);
		map.put(ReaderConn.PRICE, mGamePrice);
		map = mPost.getJson(map, ReaderConn.ADD_EXP, new String[]{ReaderConn.CONTENT,"analysis",ReaderConn.PRICE});
		String mId = "";
		if(ReaderConn.ERROR == 0){
			// On success the parsed VALUE must contain PLAN_NO, or the toString() call throws.
			// When ERROR is nonzero, the empty string is returned.
			map = mReader.getJsonValues(map.get(ReaderConn.VALUE).toString());
			mId = map.get(ReaderConn.PLAN_NO).toString();
		}
		return mId;
	}
	
	
}
