/*
 * Wraps TelephonyManager lookups and an SMS send that reports no result. The constructor fetches
 * the TelephonyManager once from the given Context, and the getters delegate to that instance.
 * phone_status fetches its own instance and builds a multi-line text report of device, SIM and
 * network fields.
 */
package viva.reader.single.net;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;

/**
 * 手机相关操作的实现，
 * 主要包括短信的发送，电话状态的查询等功能
 */
public class PhoneHelper {
	// Android运行时环境句柄
	private Context ctx;
	// 电话对象
	private TelephonyManager telManager;

	/**
	 * 构造函数
	 * @param ctx 运行时环境
	 */
	public PhoneHelper(Context ctx) {
		this.ctx = ctx;
		// The manager is looked up only once, here, so ctx must be able to supply system services
		// when the helper is built.
		this.telManager = this.getTelephonyManager();
	}
	
	/**
	 * 发送短信
	 * @param phone 短信发送手机号
	 * @param text 短信正文
	 * @return 始终为true
	 */
	public static boolean sendSMS(String phone, String text) {
		// 短信消息管理的单例对象
		SmsManager manager = SmsManager.getDefault();
		// Null is passed for the service center and for both PendingIntents, so no sent or
		// delivery result ever reaches the caller. The true return only means the call did not
		// throw.
		manager.sendTextMessage(phone, null, text, null, null);
		
		return true;
	}

	
	/**
	 * 获得国际移动用户识别码
	 * @return 移动用户识别码
	 */
	public String getIMSI() {
		// Gives the SIM's subscriber id (IMSI), which is not the device id that getIMEI returns.
		return this.telManager.getSubscriberId();
	}

	/**
	 * 获得国际移动身份识别码
	 * @return 移动设备识别码
	 */
	public String getIMEI() {
		return this.telManager.getDeviceId();
	}

	/**
	 * 获得SIM卡的状态
	 * @return 状态
	 */
	public int getSimState() {
		// Returns one of the TelephonyManager SIM_STATE_ codes as a raw int.
		return telManager.getSimState();
	}

	/**
	 * 获得网络连接状态
	 * @return 状态
	 */
	public int getDataState() {
		// Returns one of the TelephonyManager DATA_ codes as a raw int.
		return telManager.getDataState();
	}

	/**
	 * 获得电话呼叫状态
	 * @return 状态
	 */
	public int getCallState() {
		return telManager.getCallState();
	}

	/**
	 * 获得电话管理对象
	 * @return
	 */
	private TelephonyManager getTelephonyManager() {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

	}

	/**
	 * 返回手机的状态，即IMEI，IMSI等
	 * @return 手机状态的详细描述
	 */
	public String phone_status() {
		// Each line holds a label, the value as returned and a newline; string concatenation turns
		// null values into the text "null".
		TelephonyManager tm = this.getTelephonyManager();
		
		StringBuilder sb     = new StringBuilder();
		sb.append("DeviceId(IMEI) = " 
				+ tm.getDeviceId() + "\n");
		sb.append("DeviceSoftwareVersion = " 
				+ tm.getDeviceSoftwareVersion() + "\n");
		sb.append("Line1Number = " 
				+ tm.getLine1Number() + "\n");
		sb.append("NetworkCountryIso = " 
				+ tm.getNetworkCountryIso() + "\n");
		sb.append("NetworkOperator = " 
				+ tm.getNetworkOperator() + "\n");
		sb.append("NetworkOperatorName = " 
				+ tm.getNetworkOperatorName() + "\n");
		sb.append("NetworkType = " 
				+ tm.getNetworkType() + "\n");
		sb.append("PhoneType = " 
				+ tm.getPhoneType() + "\n");
		sb.append("SimCountryIso = " 
				+ tm.getSimCountryIso() + "\n");
		sb.append("SimOperator = " 
				+ tm.getSimOperator() + "\n");
		sb.append("SimOperatorName = " 
				+ tm.getSimOperatorName() + "\n");
		sb.append("SimSerialNumber = " 
				+ tm.getSimSerialNumber() + "\n");
		sb.append("SimState = " 
				+ tm.getSimState() + "\n");
		sb.append("SubscriberId(IMSI) = " 
				+ tm.getSubscriberId() + "\n");
		sb.append("VoiceMailNumber = " 
				+ tm.getVoiceMailNumber() + "\n");
		sb.append("CallState=" 
				+ tm.getCallState() + "\n");
		sb.append("DataState=" 
				+ tm.getDataState() + "\n");		
		sb.append("DataActivity=" 
				+ tm.getDataActivity() + "\n");		
               
		return sb.toString();
	}

}
