/*
 * Wraps individual server actions for the match and expert screens. Each public method packs its
 * arguments into a map and hands it with an action id to PostAccess.getJson, then returns the
 * decoded reply or works further on it. The reply status is not returned directly. Methods that
 * check it read the static ReaderConn.ERROR, which getJson sets on every call, so that check must
 * follow the call before any other request runs.
 */
package com.belvanix.footballradar.http;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MoreServer {
	
	/**
	 * Parses JSON text into lists of maps; only RequestDragonTiger uses it.
	 */
	private ReaderConn mReader;
	/**
	 * Sends every request; the constructor creates it, so no method sees it null.
	 */
	private PostAccess mPost;
	
	public MoreServer(){
		mReader=new ReaderConn();
		mPost=new PostAccess();
	}
	
	/**
	 *赛事排行胜者
	 **/
	public ArrayList<HashMap<String, Object>>RequestDragonTiger(int type, int time) throws Exception{
	
			// The reply's VALUE is a JSON object, and its WINNERS entry holds the array that
			// becomes the returned list. On any nonzero code, including 999 for a failed POST, the
			// list stays empty rather than null.
			HashMap<String,Object> map1 = new HashMap<String,Object>();
			map1.put(ReaderConn.TYPE, type);
			map1.put(ReaderConn.TIME,time);
	
			HashMap<String,Object> map = mPost.getJson(map1,ReaderConn.GET_TIGER,
					new String[]{ReaderConn.TYPE,ReaderConn.TIME});
			ArrayList<HashMap<String,Object>> jsonMap=new ArrayList<HashMap<String,Object>>();
			if(ReaderConn.ERROR==0){
				JSONObject jsonObject=new JSONObject(map.get(ReaderConn.VALUE).toString());
				jsonMap=mReader.getJsonValuesInArray(jsonObject.get(ReaderConn.WINNERS).toString());
			}
			return jsonMap;
	}
	/**
	 * 专家申请
	 * 
	 * @param qq
	 * @param mobile
	 * @param gameAge
	 * @param likeGames
	 * @param selfIntroduction
	 */
	public HashMap<String, Object> expertapply(String qq, String mobile,
			int gameAge, String likeGames, String selfIntroduction)
			throws Exception {
		// Returns getJson's map without checking it: null when the POST failed, otherwise CODE and
		// VALUE strings, so callers must check CODE themselves.
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put(ReaderConn.QQ, qq);
		map1.put(ReaderConn.MOBILE, mobile);
		map1.put(ReaderConn.GAMEAGE, gameAge);
		map1.put(ReaderConn.LIKEGAMES, likeGames);
		map1.put(ReaderConn.SELFINTRODUCTION, selfIntroduction);
		return mPost.getJson(map1, ReaderConn.EXP_APPLY,
				new String[] { ReaderConn.QQ, ReaderConn.MOBILE,
						ReaderConn.GAMEAGE, ReaderConn.LIKEGAMES,
						ReaderConn.SELFINTRODUCTION });
	}
	
	/**
	 * 获取专家推荐 
	 * 根据专家的Id获取该专家的推荐
	 */
	public HashMap<String,Object> GetExpertWitness(int type, 
			int pageIndex, int expertId) throws Exception{
		// Differs from the two-argument overload only by EXPERTID and the action constant.
		HashMap<String,Object> map1 = new HashMap<String,Object>();
		map1.put(ReaderConn.TYPE, type);
		map1.put(ReaderConn.PAGE_INDEX, pageIndex);
		map1.put(ReaderConn.EXPERTID, expertId);

		return mPost.getJson(map1,ReaderConn.EXP_WITNESS_OTHER,
				new String[]{ReaderConn.TYPE,ReaderConn.PAGE_INDEX,ReaderConn.EXPERTID});
	}
	
	/**
	 * 我要推荐
	 * 查询个人专家推荐方案(id:1027)
	 * **/
	public HashMap<String,Object> GetExpertWitness(int type, 
			int pageIndex) throws Exception{
		// Sends the same action and fields as GetMyRecommendation, so both give the same reply for
		// equal arguments.
		HashMap<String,Object> map1 = new HashMap<String,Object>();
		map1.put(ReaderConn.TYPE, type);
		map1.put(ReaderConn.PAGE_INDEX, pageIndex);

		return mPost.getJson(map1,ReaderConn.EXP_WITNESS,
				new String[]{ReaderConn.TYPE,ReaderConn.PAGE_INDEX});
	}
	/**
	 *  获取专家  推荐方案 内容
	 * **/
	public HashMap<String, Object> recommendcontent(String planNo)
			throws Exception {
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		// parseInt runs before any request, so a non-numeric or null planNo throws
		// NumberFormatException and nothing is sent.
		map1.put(ReaderConn.PLAN_NO, Integer.parseInt(planNo));
		HashMap<String, Object> map = mPost.getJson(map1, "1028",
				new String[] { ReaderConn.PLAN_NO });
		// Any nonzero code, including 999 when the POST itself failed, is reported as null, so
		// callers need not read CODE.
		if (ReaderConn.ERROR != 0) {
			map = null;
		}
		return map;
	}
	/**
	 * 热门
	 * **/
	public HashMap<String, Object> GetHeartCon(int type, int by, int pageIndex)
			throws Exception {

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put(ReaderConn.TYPE, type);
		map1.put(ReaderConn.BY, by);
		map1.put(ReaderConn.PAGE_INDEX, pageIndex);
		// Follows the same null-on-error rule as recommendcontent; BY is sent alongside type and
		// page.
		HashMap<String, Object> map = mPost.getJson(map1, ReaderConn.HEARTCON, new String[] {
				ReaderConn.TYPE, ReaderConn.BY, ReaderConn.PAGE_INDEX });
		if (ReaderConn.ERROR != 0) {
			map = null;
		}
		return map;
	}
	/**
	 * 我要推荐
	 * **/
	public HashMap<String, Object> GetMyRecommendation(int type, int pageIndex)
			throws Exception {
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put(ReaderConn.TYPE, type);
		map1.put(ReaderConn.PAGE_INDEX, pageIndex);

		return mPost.getJson(map1, ReaderConn.EXP_WITNESS, new String[] {
				ReaderConn.TYPE, ReaderConn.PAGE_INDEX });
	}public HashMap<String ,Object> TakeScheme(int planNo) throws Exception{
		// Unlike recommendcontent, the reply is returned even on error, so the caller must check
		// for a CODE other than "0".
		HashMap<String,Object> map1 = new HashMap<String,Object>();
		map1.put(ReaderConn.PLAN_NO, planNo);

		HashMap<String,Object> map = mPost.getJson(map1,"1031",
				new String[]{ReaderConn.PLAN_NO});
		return map;
	}
	
	
	

}
