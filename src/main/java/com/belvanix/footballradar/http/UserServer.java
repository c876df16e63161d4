/*
 * Sends the register and login requests. Each method packs the username and password into a map
 * and passes it to PostAccess.getJson with the matching action code. When the shared
 * ReaderConn.ERROR flag is 0, it flattens the JSON text under the VALUE key into a string map
 * through ReaderConn.getJsonValues.
 */
package com.belvanix.footballradar.http;

import java.util.HashMap;

public class UserServer {

	private ReaderConn mReader = new ReaderConn();

	private PostAccess mPost = new PostAccess();

	public HashMap<String, Object> register(final String username,
			final String password) throws Exception {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.PASSWORD, password);
		
		
		map.put(ReaderConn.USERNAME, username);
		
		        
		map = mPost.getJson(map, ReaderConn.REGISTER,
                new String[] { ReaderConn.USERNAME, ReaderConn.PASSWORD });
		
		// Returned empty whenever ERROR is non-zero, so callers then get no fields instead of an
		// exception.
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		if (ReaderConn.ERROR == 0) {
			jsonMap = mReader.getJsonValues(map.get(ReaderConn.VALUE)
					.toString());
		}
				return jsonMap;
	}

	public HashMap<String, Object> login(final String username,
			final String password) throws Exception {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(ReaderConn.PASSWORD, password);
		
		
		map.put(ReaderConn.USERNAME, username);
		
		        
		map = mPost.getJson(map, ReaderConn.LOGIN,
                new String[] { ReaderConn.USERNAME, ReaderConn.PASSWORD });
		
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		if (ReaderConn.ERROR == 0) {
			jsonMap = mReader.getJsonValues(map.get(ReaderConn.VALUE)
					.toString());
		}
				return jsonMap;
	}
	
	
	
}
