/*
 * Downloads a file from an HTTP URL to a local path on whatever thread runs it, then checks that
 * the result is usable. run sends a GET with the app's user agent, streams a 200 response into the
 * file and keeps the status code in nResult, which getResult returns after run finishes. Other
 * codes are sent to an error endpoint together with a ping result. After every attempt run asks
 * TrunkFileUtils whether the file is valid and, if not, fetches it again over TCP. The static
 * helpers build the error report and turn Hashtables into JSON-like text.
 */
package com.quavivik.trunk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quavivik.OcsConfig;
import com.quavivik.common.http.HttpClientProvider;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.MetaDataUtils;
import com.quavivik.common.util.ShellUtils;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.stats.OcsStatistics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InnerWorker implements Runnable {

	private String url;
	private String file;
	/**
	 * Starts as 200 and is overwritten with the HTTP status, a code parsed from a 503 reason
	 * phrase, or -1 on failure.
	 */
	private int nResult = HttpStatus.SC_OK;

	public InnerWorker(String url, String file) {
		this.url = url;
		this.file = file;
		Logger.log("InnerWorker", url);
	}

	public int getResult() {
		return nResult;
	}

	@Override
	public void run() {
		InputStream is = null;
		FileOutputStream fo = null;
		File fTemp = new File(file);
		final int max_size = 512;
		// Response bytes are copied through this 512-byte buffer, so the file is written in chunks
		// of at most that size.
		byte[] imgBytes = new byte[max_size];

		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			// 增加UA头
			AppEnvironment bc = AppEnvironment.getInstance();

			// 生成UA
			String token = bc.getUserAgent();

			httpget.addHeader("User-Agent", token);

			try {
				HttpResponse response = client.execute(httpget);

				nResult = response.getStatusLine().getStatusCode();

				String statusString = response.getStatusLine()
						.getReasonPhrase();
				if (nResult == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					Logger.log("trunk_dev",
							"filePath:" + fTemp.getAbsolutePath());
					// Any old file is deleted, missing parent directories are created and an empty
					// file is made before writing, so the write starts from a fresh file.
					if (fTemp.exists()) {
						fTemp.delete();
					}

					if (fTemp.getParentFile() != null
							&& !fTemp.getParentFile().exists()) {
						fTemp.getParentFile().mkdirs();
					}
					fTemp.createNewFile();

					fo = new FileOutputStream(fTemp);
					is = entity.getContent();

					int nSize = -1;
					// read returns -1 at the end of the stream; a zero-length read also ends the
					// loop.
					while ((nSize = is.read(imgBytes)) > 0) {
						fo.write(imgBytes, 0, nSize);
					}

				} else {
					submitErrorCodeToServer("HTTP: " + "TUNK errorCode:"
							+ nResult + "-----URL:" + url);
					Logger.log("trunk_dev", "http_status:" + nResult + "msg:"
							+ statusString);
					// For 503 the reason phrase is read as a numeric code: a phrase of 1002 makes
					// getResult return 1002, and non-numeric text gives -1.
					if (nResult == 503)

					{
						try {
							nResult = Integer.parseInt(statusString);
						} catch (Exception ee) {
							nResult = -1;
							ee.printStackTrace();
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();

				OcsStatistics.reportTrunkReadError(url, e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			nResult = -1;
		} finally {
			try {
				if (fo != null) {
					fo.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException ei) {
				ei.printStackTrace();
			}

			// The validity check and the TCP fallback sit in finally, after the streams are
			// closed, so they run whether the HTTP download succeeded, failed or threw.
			String tenanId = OcsConfig.getInstance().getUserId();

			if (!TrunkFileUtils.isTrunkFileValid(OcsConfig.getInstance().getContext(),
					tenanId)) {

				// The TCP request reuses the URL's query from deviceid= onward, prefixed with the
				// channel key as access and the user agent as token.
				int start = url.indexOf("deviceid=");
				String params1 = "access="
						+ getQudaoKey(OcsConfig.getInstance().getContext()) + "&"
						+ "token=" + AppEnvironment.getInstance().getUserAgent() + "&" + url.substring(start);
				// 通过TCP重新获取文件

				boolean result = TrunkTCPUtils.getTrunkFile(params1, file);
				if (!result) {
					// 提交错误日志
					submitErrorCodeToServer("SOCKET : " + "TUNK " + " :"
							+ "-----PARAMS:" + params1);
				}
			}
		}

	}

	/**
	 * A single ping to the API host, limited to 1000 ms, is run and its output added to the
	 * message before posting. Errors are swallowed so reporting never changes the download result.
	 */
	private void submitErrorCodeToServer(String errorPrefix) {
		try {

			String pingResult = ShellUtils.execute("ping -c 1 -i 0.2 -w 1 "
					+ URI.create(HttpClientProvider.resolveUrl("http://trunk-api.example/")).getHost(), 1000L);
			String errorResultStr = generateClassJSonParams(generateSubmitErrorParams(" ------JNI -----:" + errorPrefix
					+ "PING :" + pingResult));

			ServerConnecter
					.postContentBody(
							HJFile.getInstance().getResString(21),
							errorResultStr);
		} catch (Exception e) {
		}
	}

	/**
	 * 生成提交错误信息的参数
	 * 
	 * @param log
	 *            需要提交的错误
	 */
	public static Hashtable generateSubmitErrorParams(String log) {
        // Both token and user_agent hold the user agent string; generateClassJSonParams later adds
        // more fields to the data table.
        Hashtable params = new Hashtable();
        params.put("action", "submit_error");

        final String token = AppEnvironment.getInstance().getUserAgent();

        Hashtable now = new Hashtable();
        now.put("token", token);
        now.put("user_agent",  AppEnvironment.getInstance().getUserAgent());
        now.put("time_stamp", TimeUtils.formatTimestamp(System.currentTimeMillis()));
        now.put("content", log);
        params.put("data", now);
        return params;
    }
	/**
	 * 获取渠道号+app版本号
	 */
	public static String getQudaoKey(Context context) {
		// Curly braces are removed from the channel meta-data value before it is joined to the
		// version name: {web} with version 2.1 gives web_2.1, and a failed package lookup gives
		// web_.
		String qudao = MetaDataUtils
				.getString(context, "UMENG_CHANNEL").replaceAll("\\{",
						"").replaceAll("\\}", "");
		String verName = "";
	      PackageManager pm = context.getPackageManager();
	      try
	      {
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        verName = pi.versionName;
	      }
	      catch (PackageManager.NameNotFoundException e)
	      {
	        e.printStackTrace();
	      }
	      return qudao + "_" + verName;
	}
	/**
	 * 生成 json 参数, data 中附加渠道号和 app 信息
	 * 
	 * @param params
	 *            参数表, 为空时返回 "{}"
	 */
	public static String generateClassJSonParams(Hashtable params) {
		if (params == null)
			return "{}";

		try {
			// The caller's data table is changed in place: channel and app_info are added before
			// it is written out.
			if (params.containsKey("data") && params.get("data") instanceof Hashtable) {
				Hashtable data = (Hashtable)params.get("data");
				data.put("channel", getQudaoKey(OcsConfig.getInstance().getContext()));
				data.put("app_info", AppEnvironment.getInstance().getUserAgent());
			}
		} catch (Exception e) {
		}
		
		
		boolean bFirst = true;
		StringBuffer sb = new StringBuffer();
		sb.append("{");

		// Keys come out in Hashtable enumeration order, not insertion order, and must be Strings
		// for the cast to succeed.
		Enumeration enu = params.keys();
		while (enu.hasMoreElements()) {
			if (!bFirst) {
				sb.append(",");
			}
			String key = (String) enu.nextElement();
			Object value = params.get(key);
			// A nested table is written under the key data whatever its own key, using
			// generateJSonParams. Other values are quoted unless their text already starts with {
			// and ends with }, in which case it is inserted unquoted.
			if (value instanceof Hashtable) {
				sb.append("\"data\":" + generateJSonParams((Hashtable) value));
			} else {
				String strValue = formatValue(value);
				if (strValue.startsWith("{") && strValue.endsWith("}")) {
					sb.append("\"" + key + "\":" + formatValue(value));

				} else {
					sb.append("\"" + key + "\":" + "\"" + formatValue(value)
							+ "\"");
				}
			}
			bFirst = false;
		}
		sb.append("}");
		Logger.logMessage("request data is "+sb.toString());
		return sb.toString();

	}

	/**
	 * Concatenating with an empty string turns null into the text null and any other object into
	 * its toString.
	 */
	private static String formatValue(Object obj) {
		return ("" + obj).replaceAll("\"", "\\\"");
	}

	private static String generateJSonParams(Hashtable params) {
		if (params == null)
			return "{}";

		boolean bFirst = true;
		StringBuffer sb = new StringBuffer();
		sb.append("{");

		Enumeration enu = params.keys();
		while (enu.hasMoreElements()) {
			if (!bFirst) {
				sb.append(",");
			}

			String key = (String) enu.nextElement();
			Object value = params.get(key);
			if (value instanceof Hashtable) {
				// A nested table here becomes a one-element array under the key list, again
				// whatever its own key; text already shaped like [...] is inserted unquoted.
				sb.append("\"list\":[" + generateJSonParams((Hashtable) value)
						+ "]");
			} else {
				String strValue = formatValue(value);
				if (strValue.startsWith("[") && strValue.endsWith("]")) {
					sb.append("\"" + key + "\":" + formatValue(value));
				} else {
					sb.append("\"" + key + "\":" + "\"" + formatValue(value)
							+ "\"");
				}
			}
			bFirst = false;
		}
		sb.append("}");

		return sb.toString();
	}

}
