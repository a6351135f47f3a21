/*
 * Holds one user's ids, which may be anonymous, along with session, login, SIM and network-access
 * state, all in public fields that other code reads and sets.
 */
package viva.reader.single.meta;

import viva.reader.single.system.Constant;

/**
 * 一个用户的信息，
 * 可以为匿名用户。
 */
public class UserInfo {
	
	public String IMEI;

	/**
	 * 用户ID
	 */
	public String user_id = "";
	/**
	 * Session ID
	 */
	public String session_id = "";
	
	/**
	 * 是否已经进行注册。
	 */
	public boolean isRegister() {
		// A null, empty or one-character user_id counts as not registered.
		return user_id != null && user_id.length() > 1;
	}

	/** 是否正在登陆 */
	public boolean isLogining = false;

	/**
	 * 设定是否自动登录
	 */
	public boolean isAutoLogin;
	
	/**
	 * 登录状态
	 */
	public boolean login_ok;

	/**
	 * SIM卡是否就绪
	 */
	public boolean isSimReady = false;
	
	/**
	 * 记录手机联网方式
	 */
	public int access_method = Constant.NET_WIFI;
	
	/**
	 * sim卡中的手机号
	 */
	public String phone_number;

}
