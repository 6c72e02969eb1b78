package com.belsadex.comp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds the server base URL and the blocking HTTP GET that the data helpers build on, plus
 * page-count arithmetic.
 */
public class Common {
	/**
	 * MApplication overwrites this at startup from a string resource. Paths are appended directly,
	 * so the value must end with a slash.
	 */
	public static String ServerUrl = "http://127.0.0.1:8090/";

	// count 条数据所占的页数
	public static int GetPageCount(int count, int pagesize) {
		if (pagesize <= 0)
			return 0;
		// Ceiling division: 21 items at 10 per page gives (21 + 9) / 10 = 3 pages, and 0 items
		// gives 0 pages.
		return (count + pagesize - 1) / pagesize;
	}

	// GET ServerUrl + path，返回内容；失败或非200时抛出异常
	public static String GetServerData(String path) throws Exception {
		// Blocks the calling thread until the response or a timeout, so callers must run it off
		// the main thread.
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerUrl + path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + code + ": " + path);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			// Runs on success and when an exception is thrown, including for a non-200 status.
			conn.disconnect();
		}
	}
}
