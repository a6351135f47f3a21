package viva.reader.single.read;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 对异步操作或者函数进行处理的回调方法
 */
public abstract class Callback<T> {
	/**
	 * Extras share the result type T. timeout is only stored and returned by this class.
	 */
	private static final String TAG = Callback.class.getSimpleName();
	private Map<String, T> extras;
	private long timeout;

	/**
	 * 向callback对象中加入<key, value>对象
	 * 
	 * @param key Map对象的关键字
	 * @param value Map对象的值
	 */
	public Callback<T> addExtra(String key, T value) {
		// Created on first add; getExtra returns null until then.
		if (extras == null) {
			extras = new HashMap<String, T>();
		}
		extras.put(key, value);
		return this;
	}

	/**
	 * 根据key获得Map集合中相应的values
	 * 
	 * @param key 要获取的关键字
	 * @return 相应key的values值
	 */
	public T getExtra(String key) {
		return extras != null ? extras.get(key) : null;
	}

	/**
	 * 获取超时时间。
	 */
	public long getTimeout() {
		return timeout;
	}

	/**
	 * 事件出错时进行回调。
	 */
	public void onFailure() {
		// The default only logs; override to react to a failure.
		Log.e(TAG, "[onFailure]");
	}

	/**
	 * 事件成功时进行回调。
	 */
	public abstract void onSuccess(T a); // 抽象类中方法定义前面被abstract修饰

	/**
	 * 对timeout参数进行赋值。
	 * 
	 * @param newTimeout 对timeout赋的新值。
	 */
	public void setTimeout(long newTimeout) {
		timeout = newTimeout;
	}
}
