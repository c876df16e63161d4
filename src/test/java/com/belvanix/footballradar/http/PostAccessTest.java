/*
 * Checks both halves of the request and reply path. A message JSON from getMsgJson must come back
 * unchanged through encryptMessage and then deCompressBase64URLEncode. Reply parsing must turn
 * every value into text.
 */
package com.belvanix.footballradar.http;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostAccessTest {

	@Test
	public void messageEncodingIsReadBackByTheReplyDecoding() throws Exception {
		PostAccess access = new PostAccess();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The username mixes Chinese with '+', '/' and '=', which Base64 and URL encoding treat
		// specially, so a lossy step in the round trip would change it.
		map.put(ReaderConn.USERNAME, "球迷a+b/=");
		String json = access.getMsgJson(map, null);

		assertEquals(json, access.deCompressBase64URLEncode(access.encryptMessage(json)));
	}

	@Test
	public void replyParsingFlattensValuesToText() throws Exception {
		ReaderConn conn = new ReaderConn();
		HashMap<String, Object> map = conn.getJsonValues("{\"id\":7,\"rank\":null,\"matches\":[{\"home\":\"A\",\"away\":null}]}");
		assertEquals("7", map.get("id"));
		assertEquals("null", map.get("rank"));

		ArrayList<HashMap<String, Object>> rows = conn.getJsonValuesInArray(map.get(ReaderConn.MATCHES).toString());
		assertEquals("A", rows.get(0).get(ReaderConn.HOME));
		// A null inside an array row comes back as an empty string, while the top-level null above
		// came back as the text null.
		assertEquals("", rows.get(0).get(ReaderConn.AWAY));
	}
}
