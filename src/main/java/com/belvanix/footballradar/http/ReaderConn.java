/*
 * Holds the networking constants and JSON helpers shared across the app. These are string action
 * codes that select a server request, the key names used in request and response maps, endpoint
 * settings, and process-wide state such as the current user and the ERROR flag. The two instance
 * methods flatten JSON text into maps whose values are all strings, so callers such as UserServer
 * read fields by key without handling JSON types. The static helpers turn numeric arrays into JSON
 * arrays, and getError turns a numeric server error code into a localized message from the app's
 * resources.
 */
package com.belvanix.footballradar.http;

import android.content.Context;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.user.MainActivity;
import com.belvanix.footballradar.object.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member except the two parsing methods is static, so UserServer creates an instance only to
 * call them. The static fields are shared by every caller in the process.
 */
public class ReaderConn {

	/**
	 * Static reference shared process-wide; this class never assigns it, so it stays null until
	 * another caller does.
	 */
	public static MainActivity g_Main;

	/**
	 * Single User instance shared by every caller, created once when the class loads.
	 */
	public static User user = new User();
	
	/**
	 * String action codes; UserServer passes one of them, such as REGISTER or LOGIN, to
	 * PostAccess.getJson to choose the request it sends.
	 */
	public static final String ACCOUNT = "1009";
	public static final String LOGIN="1002";	
	public static final String REGISTER="1001";
	public static final String HEARTCON = "1029";
	public static final String RECOMMEND_CON = "1028";
	public static final String TAKESCHEME = "1031";
	public static final String ANALYZE = "1003";
	public static final String ANALYZE_CONTENT = "1004";
	public static final String HISTORY = "1005";
	public static final String BEFORRECOMMENDED = "1006";
	public static final String CREATE_PROGRAM = "1007";
	public static final String EVALUATING_RECORED = "1008";
	public static final String UPDATA_EMAIL = "1011";
	/**
	 * Small int codes kept apart from the string action codes: LOAD_MORE, GET_DATA_OK and
	 * GET_DATA_ERROR hold the distinct values 2, 0 and 1.
	 */
	public static final int LOAD_MORE = 2;
	public static final int GET_DATA_OK = 0;
	public static final int GET_DATA_ERROR = 1;
	public static final String UPDATA_PASS = "1010";
	public static final String PLAY = "1013";
	public static final String GET_TIGER = "1030";
	public static final String SELCT_INFO = "1012";
	public static final String RECORD_CONTENT = "1017";
	public static final String BOUND_INFO = "1018";
	public static final String FORGET = "1019";
	public static final String GET_BALANCE = "1020";
	public static final String EXP_APPLY = "1021";
	public static final String EXP_GET_GAME_LIST = "1022";
	public static final String ADD_EXP = "1023";
	public static final String EXP_WITNESS_OTHER = "1024";
	public static final String MY_INCOME = "1025";
	public static final String MY_CUSTOM = "1026";
	public static final String EXP_WITNESS = "1027";
	public static final String BOUND_BANK_INFO = "1060";
	public static final String TI_KUANG = "1061";
	public static final String GET_USERDEDFIND_LIST = "1050";
	/**
	 * Same value as ERROR_NO_LOGIN below, and getError maps that code to the not-logged-in
	 * message.
	 */
	public static final int ERROR_LOGIN_AGAIN = 3001005;

	public static final String GET_MESSAGE = "1014";

	public static String VERSION_NO = "2.1";

	public static String AIRLINES = "400-0000000";

	public static String TAB_NO = "tab_no";

	/**
	 * Key names for request and response maps; they must equal the server's field names exactly,
	 * since getJsonValues keys its map by the raw JSON names.
	 */
	public static String USERNAME = "username";
	public static String PASSWORD = "password";
    public static String ESTATUS = "eStatus";
	public static String MESSAGE = "message";
	public static String SIGN = "sign";
	public static String ACTION = "action";
	public static String AGENT = "agent";
	public static final String AGENT_VALUE = "ios";
	public static String KEY = "key";
	public static String POST_KEY = "YOUR_POST_KEY";
	public static String VALUE = "value";
	public static String VERSION = "version";
	public static String SELF_LOGIN = "self_login";
	public static String URL = "url";
	public static String ID = "id";
	public static String BALANCE = "balance";
	public static String FREEZE = "freeze";
	public static String NAME = "name";
	public static String MATCHID = "matchId";
	public static String MATCHNO = "matchNo";
	public static String HOMEAWAYHISTORY = "homeAwayHistory";
	public static String HOMEHISTORY = "homeHistory";
	public static String AWAYHISTORY = "awayHistory";
	public static String AWAY = "away";
	public static String HOME = "home";
	public static String HOMESCORE = "homeScore";
	public static String AWAYSCORE = "awayScore";
	public static String MATCHES = "matches";
	public static String GAMECOLOR = "gameColor";
	public static String ASIATIP = "asiaTip";
	public static String BJDCTIP = "bjdcTip";
	public static String DCCONCEDE = "dcConcede";
	public static String JCZQTIP = "jczqTip";
	public static String JCRQTIP = "jcrqTip";
	public static String JCCONCEDE = "jcConcede";
	public static String NO = "no";
	public static String SCORE = "score";
	public static String GAME = "game";
	public static String PANKOU = "pankou";
	public static String PANKOU_VALL = "pankouVal";
	public static String CHAIYI = "chayi";
	public static String HOMEODDS = "homeOdds";
	public static String  MATCHTIME = "matchTime";
	public static String  GROUPTIME = "groupTime";
	public static String AWAYODDS = "awayOdds";
	/**
	 * Holds the same string as AWAYSCORE above, so both names address one map entry.
	 */
	public static String AWAYSOCRE = "awayScore";
	public static String TYPE = "type";
	public static String PLAY_TYPE = "payType";
	public static String SELECT_TYPE = "select_type";
	public static String PLAN_TYPE = "planType";
	public static String OPERTYPE = "operType";
	public static String IDS = "ids";
	public static String PAGE_INDEX = "pageIndex";
	public static String TIME = "time";
	public static String TITLE = "title";
	public static String MSG_TIME = "msgTime";
	public static String DATE = "date";
	public static String ORDER = "order";
	public static String BET_AMOUNT = "betAmount";
	public static String RESULT = "result";
	public static String IDCARD = "idCard";
	public static String BANKCARDID = "bankCardId";
	public static String SELECT_LIST = "selectList";
	public static String CERTNO = "certNo";
	public static String REALNAME = "realName";
	public static String EMAIL = "email";
	public static String NEW_EMAIL = "newEmail";
	public static String NEW_PWD = "newPwd";
	public static String OLD_EMAIL = "oldEmail";
	public static String CODE = "code";
	public static String CONTENT = "content";
	public static String ITEMS = "items";
	/**
	 * NEWPWD, NEWEMAIL and OLDEMAIL repeat the strings of NEW_PWD, NEW_EMAIL and OLD_EMAIL above,
	 * so either spelling reaches the same key; OLDPWD has no twin.
	 */
	public static String NEWPWD = "newPwd";
	public static String OLDPWD = "oldPwd";
	public static String NEWEMAIL = "newEmail";
	public static String OLDEMAIL = "oldEmail";

	public static String GAME_DATA = "gameData";
	public static String GAME_TIME = "gameTime";
	public static String GAME_NAME = "gameName";
	public static String GAME_COLOR = "gameColor";
	public static String GAME_PROBABILITY = "GameProbability";
	public static String GAME_TYPE = "gameType";
	public static String GAME_PK_NAME = "gamePkName";
	public static String SOCCE_SLOT_LEFT = "soccetSlotLeft";
	public static String GAME_AMIDITHON = "gameAmidithion"; 
	public static String GAME_EARNINGS = "gameEarnings";
	public static String SOCCE_SLOT_RIGTH = "soccetSlotRigth";
	public static String BJDC_HOME_PRO = "bjdcHomePro";
	public static String BJDC_DRAW_PRO = "bjdcDrawPro";
	public static String BJDC_AWAY_PRO = "bjdcAwayPro";
	public static String ASIA_TIPS = "asiaTips";
	public static String BJDC_TIPS = "bjdcTips";

	public static String PRIZE_RATE = "prizeRate";
	public static String STATUS = "status";
	public static String STARS = "stars";
	public static String AMOUNT = "amount";
	public static String ISSELECT = "isSelect";
	public static String COUNT = "count";
	public static String MATCHIDS = "matchIds";
	public static String CREATE_TIME = "createTime";
	public static String PRIZE = "prize";
	public static String FORECAST = "forecast";
	public static String PLAN = "plan";

	public static String MSGS = "msgs";
	public static String PUSH_MSG = "push_msg";
	public static String FIRST_USE = "first_use";
	public static String ACTIVITY_NAME = "activity_name";
	public static String ACTIVITY_ANALYZE = "activity_analyze";
	public static String ACTIVITY_BEFOR = "activity_befor";
	public static String ACTIVITY_MORE = "activity_more";
	public static String ACTIVITY_UPDATA = "activity_updata";
	public static String ACTIVITY_SHORT = "activity_short";
	public static String ACTIVITY_RECORD = "activity_record";
	public static String PLANNUM = "planNum";
	public static String PROFITNUM = "profitNum";
	public static String HITRATE = "hitRate";
	public static String PROFITRATE = "profitRate";
	public static String PLANS = "plans";
	public static String PLAN_NO = "planNo";
	public static String BOOK_NUM = "bookNum";
	public static String LOT_TYPE = "lotType";
	public static String INCOME = "income";
	public static String PRICE = "price";
	public static String PLAYTYPE = "playType";
	public static String PLAYTYPES = "playTypes";
	/**
	 * Same key string as PANKOU_VALL above.
	 */
	public static String PANKOU_VAL = "pankouVal";
	public static String WIN_TYPE = "winType";
	public static String WIN = "win";
	public static String QQ = "qq";
	public static String MOBILE = "mobile";
	public static String GAMEAGE = "gameAge";
	public static String LIKEGAMES = "likeGames";
	public static String SELFINTRODUCTION = "selfIntroduction";
	
	public static String RECOMM = "recomm";
	/**
	 * ACTIVITY_TIME and ACTIVITY_TYPE reuse the key strings of TIME and TYPE.
	 */
	public static String ACTIVITY_TIME = "time";
	public static String ACTIVITY_TYPE = "type";
	public static String WINNERS = "winners";
	/**
	 * Same key string as BOOK_NUM above.
	 */
	public static String BOOKNUM = "bookNum";
	public static String RANK = "rank";
	public static String DRAWBAL = "drawBal";
	public static String EXPERTID = "expertId";
	public static String BY = "by";
	public static String TEAMTIP = "teamTip";
	public static String HOMEHALFSCORE = "homeHalfScore";
	public static String AWAYHALFSCORE = "awayHalfScore";

	public static String STARTTIME = "startTime";
	public static String ENDTIME = "endTime";

	public static String HOMESTR = "homeSTR";
	public static String LCHPANKOU = "lchPankou";
	public static String AWAYSTR = "awaySTR";
	public static String HOMEPR = "homePR";
	public static String AWAYPR = "awayPR";
	public static String HOMECOUNT = "homeCount";
	public static String  AWAYCOUNT = "awayCount";
	public static String CHPPANKOU = "chpPankou";
	public static String JHPANKOU = "jhPankou";
	public static String REMOTELP = "remotelp";
	public static String LANGUAGE = "language";
	/**
	 * Process-wide error flag that UserServer reads after each request; responses are parsed only
	 * while it is 0. It is a plain static int, so it holds whatever value its last writer left.
	 */
	public static int ERROR = 0;
	public static int ERROR_NO_LOGIN = 3001005;
	public static String COOKIE= "";
	/**
	 * Both endpoints can be replaced at launch through the footballradar.post_url and
	 * footballradar.post_version system properties, and the built-in defaults apply only when a
	 * property is unset. They are read once, when the class loads, so later property changes have
	 * no effect.
	 */
	public static String POST_URL = System.getProperty("footballradar.post_url", "https://api.lottery-app.example");
	public static final String BELVANIX = "relay-host.example";
	public static String POST_VERSION = System.getProperty("footballradar.post_version", "https://www.lottery-app.example/ios_version");
	public static boolean IS_FIRST = false;



	/**
	 * Parses one JSON object and copies each top-level field into a map, turning every value into
	 * its string form. Numbers become text, nested objects and arrays become their JSON text, and
	 * a JSON null becomes the string "null". For example, {"id":7,"name":null} gives {id="7",
	 * name="null"}. Malformed text, or text that is not an object, makes the JSONObject
	 * constructor throw, and the exception reaches the caller.
	 */
	public HashMap<String, Object> getJsonValues(String  json) throws Exception
    {
		JSONObject jsonObject = new JSONObject (json);
        HashMap<String,Object> map = new HashMap<String,Object>();
        Iterator<?> it = jsonObject.keys();
        while (it.hasNext()){
            String ikey = it.next().toString();
            final String value = jsonObject.get(ikey).toString();
            map.put(ikey, value);
        }
        return map;
    }
	/**
	 * Parses a JSON array of objects into a list of maps, one per element and in the same order,
	 * flattening values to strings as getJsonValues does. Unlike getJsonValues, a value whose text
	 * is "null" becomes an empty string, so [{"a":1,"b":null}] gives [{a="1", b=""}]. An empty
	 * array gives an empty list.
	 */
	public ArrayList<HashMap<String, Object>> getJsonValuesInArray(String json) throws Exception
	{
		ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
		JSONArray jsonArray = new JSONArray(json);
		for(int i=0;i<jsonArray.length();i++)
		{
			// Each element must be an object; any other element, including a JSON null, makes this
			// cast throw ClassCastException and the whole call fails.
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			HashMap<String,Object> map = new HashMap<String,Object>();
	        Iterator<?> it = jsonObject.keys();
	        while (it.hasNext()){
	            String ikey = it.next().toString();
	            String value;
	            // The test compares the text form, so a real string value "null" also becomes an
	            // empty string, not only a JSON null.
	            if(jsonObject.get(ikey).toString().equals("null"))
	            {
	            	value = "";
	            }
	            else
	            {
	            	value = jsonObject.get(ikey).toString();
	            }
	            map.put(ikey, value);
	        }
	        array.add(map);
		} 
        return array;
	}
    /**
     * Copies the ints into a new JSONArray in order; {3, 7} gives [3,7], and an empty array gives
     * [].
     */
    public static JSONArray arrayToJson(int sourceDatas[]) throws Exception {
        JSONArray jsonArray = new JSONArray();
        for(int i = 0 ; i < sourceDatas.length;i++){
            jsonArray.put(sourceDatas[i]);
        }
        jsonArray.toString();
        return jsonArray;
    }
    /**
     * Parses each string as a decimal int before adding it, so {"3","7"} gives [3,7]. An entry
     * such as "" or "3.5" makes Integer.parseInt throw NumberFormatException, and no array is
     * returned.
     */
    public static JSONArray arrayToJson(String sourceDatas[]) throws Exception {
        JSONArray jsonArray = new JSONArray();
        for(int i = 0 ; i < sourceDatas.length;i++){
            jsonArray.put(Integer.parseInt(sourceDatas[i]));
        }
        jsonArray.toString();
        return jsonArray;
    }
	
	/**
	 * Maps a numeric server error code to a message from the app's string resources through a
	 * chain of exact matches; any code not listed, including 0, returns an empty string. The
	 * context is used only when a code matches, so an unknown code returns "" even with a null
	 * context.
	 */
	public static String getError(int msg, Context cont)
	{
		String error = "";
		// This test stands alone, ahead of the else-if chain. Since 1001001 matches none of the
		// later branches, the message it sets is the one returned.
		if (msg==1001001) {
			error = cont.getResources().getString(R.string.error_user_existence);
		}
		
		// From here at most one branch runs; each is an equality test on a distinct code, so
		// reordering branches does not change the result.
		if(msg==1001002)
		{
			error=cont.getResources().getString(R.string.error_user_name);
		}
		else if(msg==3001006)
		{
			error=cont.getResources().getString(R.string.error_pass_error);
		}
		else if(msg ==1002001)
		{
			error=cont.getResources().getString(R.string.erroe_username_pass);
		}
		else if (msg==1011001) {
			error=cont.getResources().getString(R.string.error_old_email);
		}
		else if (msg==1011002) {
			error=cont.getResources().getString(R.string.error_new_email);
		}
		else if (msg==1011004) {
			error=cont.getResources().getString(R.string.error_new_old_same);
		}
		else if (msg==1013001) {
			error=cont.getResources().getString(R.string.erroe_pay_fail);
		}
		else if (msg==1018001) {
			error=cont.getResources().getString(R.string.error_real_name);
		}
		else if (msg==1018002) {
			error=cont.getResources().getString(R.string.error_id_card);
		}
		else if (msg==1018003) {
			error=cont.getResources().getString(R.string.error_bound_same);
		}
		else if (msg==1019001) {
			error=cont.getResources().getString(R.string.error_bound_no_email);
		}
		else if (msg==1019002) {
			error=cont.getResources().getString(R.string.error_bound_edt_emial_diff);
		}
		else if (msg==1019003) {
			error=cont.getResources().getString(R.string.error_code_out_time);
		}
		else if (msg==1019004) {
			error=cont.getResources().getString(R.string.error_emial);
		}
		else if (msg==3001002) {
			error=cont.getResources().getString(R.string.error_game_no);
		}
		else if (msg==3001003) {
			error=cont.getResources().getString(R.string.error_sign_fail);
		}
		else if (msg==3001004) {
			error=cont.getResources().getString(R.string.error_action);
		}
		else if (msg==3001005) {
			error=cont.getResources().getString(R.string.error_user_not_login);
		}
		else if(msg==999)
		{
			error=cont.getResources().getString(R.string.error_net);
		}
		else if (msg==1010001) {
			error=cont.getResources().getString(R.string.error_old_pass);
		}
		else if (msg==3001001) {
			error=cont.getResources().getString(R.string.error_unknow);
		}
		else if (msg==3001007) {
			error=cont.getResources().getString(R.string.error_application_expert);
		}
		else if (msg==3001009) {
			error=cont.getResources().getString(R.string.error_money_lack);
		}
		else if (msg==1031001) {
			error=cont.getResources().getString(R.string.error_project_time_over);
		}
		else if (msg==1021001) {
			error=cont.getResources().getString(R.string.error_check_ing);
		}
		else if (msg==1021002) {
			error=cont.getResources().getString(R.string.error_is_expert);
		}
		else if (msg==1023001) {
			error=cont.getResources().getString(R.string.error_have_game_over);
		}
		else if (msg==1028001) {
			error=cont.getResources().getString(R.string.error_project_no_buy);
		}
		else if (msg==1019007) {
			error=cont.getResources().getString(R.string.error_bound_bank_already);
		}
		else if (msg==1019008) {
			error=cont.getResources().getString(R.string.error_no_bound_id_card);
		}
		else if (msg==1019009) {
			error=cont.getResources().getString(R.string.error_no_bound_bank);
		}
		else if (msg==1019010) {
			error=cont.getResources().getString(R.string.error_get_money_min_zero);
		}
		else if (msg==1019011) {
			error=cont.getResources().getString(R.string.error_get_money_min_ten);
		}
		else if (msg==1019012) {
			error=cont.getResources().getString(R.string.error_get_by_one);
		}
		else if (msg==1019005) {
			error=cont.getResources().getString(R.string.error_name_bound_edt);
		}
		else if (msg==1019006) {
			error=cont.getResources().getString(R.string.error_id_bound_edt);
		}
		
		return error;
	}
}
