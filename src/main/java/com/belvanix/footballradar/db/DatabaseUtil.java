/*
 * Stores the ids of followed matches in the Attention table of the local SQLite database
 * "FootballRadar.db", through DatabaseHelper. Each method opens a writable database, runs one
 * statement or query, and closes it before returning. Callers therefore need no open or close
 * sequence of their own.
 */
package com.belvanix.footballradar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvanix.footballradar.http.ReaderConn;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseUtil {
	
	private DatabaseHelper helper;
	
	public DatabaseUtil(Context context){
		 // The database name and version 1 are fixed here; creating and upgrading the tables is
		 // left to DatabaseHelper.
		 helper = new DatabaseHelper(context, "FootballRadar.db", null, 1 );
	}
	
	public void insertAttention(String id){
		SQLiteDatabase db = helper.getWritableDatabase();
		// The id is passed as a bound argument rather than spliced into the SQL text.
		db.execSQL("INSERT INTO Attention(matchId) VALUES (?)", new Object[]{id});
		db.close();
	}
	public void deleteAttention(String id){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every row whose matchId equals the given id, so any duplicates go at once.
		db.execSQL("DELETE FROM  Attention where matchId = ?", new Object[]{id});
		db.close();
	}
	public ArrayList<HashMap<String,Object>> queryAttention(){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT *  FROM Attention", new String[]{});
		ArrayList<HashMap<String,Object>> mAttentionList = new ArrayList<HashMap<String,Object>>();
		int matchCount = c.getCount();
		// The loop is bounded by getCount(), so an empty table gives an empty list without reading
		// the cursor.
		c.moveToFirst();
		for (int i = 0;i < matchCount;i++) {
			HashMap<String,Object> map = new HashMap<String, Object>();
			// Only the column named by ReaderConn.MATCHID is copied; every other column of the row
			// is ignored.
			map.put(ReaderConn.MATCHID, c.getString(c.getColumnIndex(ReaderConn.MATCHID)));
			mAttentionList.add(map);
		    c.moveToNext();
		}
		c.close();
		db.close();
		return mAttentionList;
	}
	
}
