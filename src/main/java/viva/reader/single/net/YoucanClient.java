/*
 * Sends the app's HTTP requests to the service base from getServicePort() and returns their text.
 * Each request gets its client or connection from NetProxy, with the proxy on only when the
 * current user's access_method equals Constant.NET_CMWAP. The GET helpers catch failures and
 * return null or false, while the POST path turns I/O errors into NetException. The feedback and
 * reading-behavior submits add the session id or token after the log line, so the logged URL never
 * contains them.
 */
package viva.reader.single.net;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import viva.reader.single.exception.NetException;
import viva.reader.single.system.Constant;
import viva.reader.single.system.ProductConfiguration;
import viva.reader.single.util.StringUtil;

/**
 * 通过HTTP与服务器交互，发送请求并获取数据
 */
public class YoucanClient {
	private final static String TAG = YoucanClient.class.getSimpleName();

	/**
	 * 服务地址：系统属性 viva.service 可替换 Constant.VMAG_SERVICE_PORT
	 */
	private static String getServicePort() {
		// The system property viva.service overrides the base address. Page names are appended to
		// it directly, so the value must end where a page name can follow.
		return System.getProperty("viva.service", Constant.VMAG_SERVICE_PORT);
	}

	public static HttpClient getClient() {
		// A new client is built on every call and access_method is read each time, so a change of
		// network applies from the next request.
		return NetProxy.getHttpClient(ProductConfiguration.getUserInfo().access_method == Constant.NET_CMWAP);
	}
	
	/**
	 * 向网络发送一段请求，返回服务器XML数据.
	 * <br>目前该XML用utf-8编码。
	 */
	public static String sendForXMLString(String urlText) {
		return sendForXMLString(urlText, "utf-8"); 
	}
	
	/**
	 * 向网络发送一段请求，返回服务器XML数据。
	 * <br>异常在内部处理。
	 * @param urlText 请求URL。
	 * @param enc 请求XML编码。
	 * @return 返回XML文本，失败返回null。
	 */
	public static String sendForXMLString(String urlText, String enc) {
		try {
			HttpClient client = getClient();
			HttpGet method = new HttpGet(urlText);

			HttpResponse response = client.execute(method);
			if (response != null) {
				// A status other than 200, a null response and any exception all end in null, so
				// callers cannot tell them apart.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					return EntityUtils.toString(response.getEntity(), enc);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[sendForXMLString]", e);
		}
		
		return null;
	}
	
	/**
	 * 返回一个用于下载的连接，供缓存用。
	 * @param url 网络请求URL。
	 * @return 返回下载用的连接，出错时返回null。
	 */
	public static HttpURLConnection getDownloadURL(String url) {
		HttpURLConnection con = null;
		try {
			Log.d("url", url);
			// 判定是否使用代理网关
			boolean useProxy = ProductConfiguration.getUserInfo().access_method == Constant.NET_CMWAP;
			// Only spaces are escaped; all other characters go into the URL unchanged. Returns
			// null if the connection could not be built.
			con = NetProxy.getConnection(url.replace(" ", "%20"), useProxy);
		} catch (Exception e) {
			Log.e(TAG, "[getDownloadURL]", e);
		}
		
		return con;
	}
	
	/**
	 * 只负责向网络发送数据，不接收信息。
	 * @param url 请求的URL
	 * @return 请求发出成功为true，出错为false
	 */
	public static boolean send(String url) throws NetException {
		boolean success = false;
		try {
			HttpClient client = getClient();
			// new URI rejects malformed text; the exception is caught below and reported as false.
			URI uri = new URI(url);
			HttpGet method = new HttpGet(uri);
			HttpResponse response = client.execute(method);
			
			Log.d(TAG, response.getStatusLine().toString());
			// true means a response came back at all, whatever its status code; the body is never
			// read.
			success = true;
		} catch (Exception e) {
			Log.e(TAG, "[send]", e);
		}
		
		return success;
	}
	
	/**
	 * 负责向网络发送做用户交互界面里的意见反馈。
	 * @param uid 用户id
	 * @param content 反馈内容
	 * @return 服务器返回来的内容
	 */
	public static String submitFeedBack(String uid, String content) 
	        																	throws NetException {
		// 拼装URL
		StringBuilder url = new StringBuilder();
		url.append(getServicePort());
		url.append("andrd_feedback.jsp?");
		// uid is appended to the query string without URL encoding.
		url.append("uid=").append(uid);
		// 输出请求URL，不含会话ID
		Log.d(TAG, url.toString());
		url.append("&sid=")
		   .append(ProductConfiguration.getUserInfo().session_id);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		// Content goes in the POST body rather than the query string.
		nameValuePairs.add(new BasicNameValuePair("content", content));
		
		return getContentFormPost(url.toString(),nameValuePairs);
	}
	
	public static String getContentFormPost(String url, List<NameValuePair> nameValuePairs)
	throws  NetException{
		HttpClient client = getClient();
		
		try {
			// 编码类型，语言类型
			HttpPost httppost = new HttpPost(url.toString());
			// Form fields are sent encoded as GBK, whatever charset the server uses for its reply.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "GBK"));
			// 获取返回数据
			HttpResponse response = client.execute(httppost);
			if (response != null) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "[submitFeedBack]", e);
			// I/O failures reach the caller as NetException. ClientProtocolException is caught
			// first, so it is only printed and the method returns null.
			throw new NetException("网络错误");
		}
		return null;
	}
	
	
	/**
	 * 提交用户阅读行为
	 * @param vmagid 提交行为的杂志id
	 * @param behavior 阅读行为明细
	 * @return true-提交成功
	 */
	public static boolean submitUserBehavior(String vmagid, String behavior)
	                                                            throws NetException {
		// 拼装URL
	    StringBuilder url = new StringBuilder();
	    url.append(getServicePort());
	    url.append("andrd_userrecord.jsp?uid=");
	    url.append(ProductConfiguration.getUserInfo().user_id);
	    url.append("&vmagid=").append(vmagid);
	    // behavior is the "id,seconds;..." string built by UserBehavior, appended without URL
	    // encoding.
	    url.append("&detail=").append(behavior);
	    // 输出请求URL，不含token
	    Log.d(TAG, url.toString());
	    url.append("&token=").append(StringUtil.getToken());
	    // Returns send's result, so true only means that some response arrived.
	    return send(url.toString());
	}

}
