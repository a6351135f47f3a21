/*
 * Builds HTTP connections in two styles, java.net and Apache HttpClient, and gives both the same
 * connect timeout and user agent from Constant. When useProxy is true, each style routes through
 * the one fixed HTTP proxy host and port held in this class; otherwise it connects directly.
 */
package viva.reader.single.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import viva.reader.single.system.Constant;

/**
 * 网络通讯的类。负责网络事务。
 * 目前，提供{@link org.apache.http}项目中的base类。
 */
public class NetProxy {
	/**
	 * The gateway both builders use whenever useProxy is true.
	 */
	private static final String proxy_server = "10.0.0.127";
	private static final int proxy_port = 80;

	/**
	 * 获得一个URL源
	 * @param url URL地址
	 * @param useProxy 是否使用wap网关代理
	 * @return
	 * @throws MalformedURLException 
	 * @throws IOException 
	 */
	public static HttpURLConnection getConnection(String url, boolean useProxy) throws MalformedURLException, IOException {
		// Throws MalformedURLException before any connection object exists if the text is not a
		// valid URL.
		URL httpUrl = new URL(url);
		
		HttpURLConnection connection;
		// 是否走wap网关
		if(useProxy) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy_server, proxy_port));
			// openConnection only creates the connection object; no network traffic happens until
			// the caller connects or reads.
			connection = (HttpURLConnection) httpUrl.openConnection(proxy);
		} else {
			connection = (HttpURLConnection) httpUrl.openConnection();
		}
		
		// 设置连接超时时间
		connection.setConnectTimeout(Constant.CONNECTION_TIMEOUT);
		connection.addRequestProperty("User-Agent", Constant.USER_AGENT);
		return connection;
	}

	/**
	 * 生成用于网络连接的连接类。
	 */
	public static DefaultHttpClient getHttpClient(boolean useProxy) {
		HttpParams params = new BasicHttpParams();
		// 30 seconds.
		HttpConnectionParams.setConnectionTimeout(params, Constant.CONNECTION_TIMEOUT);
		// The same Constant value limits both connecting and each wait for socket data.
		HttpConnectionParams.setSoTimeout(params, Constant.CONNECTION_TIMEOUT);
		HttpProtocolParams.setUserAgent(params, Constant.USER_AGENT);
		
		DefaultHttpClient httpclient =  new DefaultHttpClient(params);
		if(useProxy) {
			// 使用WAP网关代理
			HttpHost proxy = new HttpHost(proxy_server, proxy_port);
			// The proxy is set as the default route in the client's own params, so every request
			// sent through this client uses it.
			httpclient.getParams()
					.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		
		return httpclient;
	}
}
