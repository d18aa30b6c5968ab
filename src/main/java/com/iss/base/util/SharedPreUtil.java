package com.iss.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 对SharedPreferences的工具类
 * 
 */
public class SharedPreUtil {

	/**
	 * SharePreference
	 */
	private SharedPreferences spPreferences;

	/**
	 * 保存本系统的配置文件名称
	 */
	private final static String DEFAULT_CONFIG_FLLE_NAME = "default_config";

	/**
	 * SharedPreUtil实例
	 */
	private static ConcurrentMap<String, SharedPreUtil> instanceMap = new ConcurrentHashMap<String, SharedPreUtil>();

	/**
	 * 获取默认文件SharePreUtil实例
	 *
	 * @param context
	 *            context
	 * @return SharedPreUtil实例
	 */
	public static SharedPreUtil getInstance(Context context) {
		if (instanceMap == null) {
			instanceMap = new ConcurrentHashMap<String, SharedPreUtil>();
		}
		// One instance is cached per file name; the context from the first request for that name
		// is the one used.
		if (instanceMap.get(DEFAULT_CONFIG_FLLE_NAME) == null) {
			SharedPreUtil tmp = new SharedPreUtil(context);
			instanceMap.put(DEFAULT_CONFIG_FLLE_NAME, tmp);
		}

		return instanceMap.get(DEFAULT_CONFIG_FLLE_NAME);
	}

	/**
	 * 获取指定文件SharePreUtil实例
	 *
	 * @param context
	 *            context
	 * @param filename
	 *            保存对应的文件
	 * @return SharedPreUtil实例
	 */
	public static SharedPreUtil getInstance(Context context, String filename) {
		if (instanceMap == null) {
			instanceMap = new ConcurrentHashMap<String, SharedPreUtil>();
		}
		if (instanceMap.get(filename) == null) {
			SharedPreUtil tmp = new SharedPreUtil(context, filename);
			instanceMap.put(filename, tmp);
		}

		return instanceMap.get(filename);
	}

	/**
	 * 私有default的构造方法
	 * 
	 * @param context
	 *            参数
	 */
	private SharedPreUtil(Context context) {
		// MODE_PRIVATE keeps the file readable only by this application's user ID.
		spPreferences = context.getSharedPreferences(DEFAULT_CONFIG_FLLE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 私有指定文件的构造方法
	 * 
	 * @param context
	 *            context
	 * @param filename
	 *            保存对应的文件
	 */
	private SharedPreUtil(Context context, String filename) {
		spPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
	}

	/**
	 * @param key
	 *            关键字
	 * @return 值
	 */
	public String getString(String key) {
		// A missing key reads as an empty string here, so use the two-argument overload when
		// absence must be distinguished.
		return spPreferences.getString(key, "");
	}

	/**
	 * @param key
	 *            关键字
	 * @param defult
	 *            默认的返回值
	 * @return 值
	 */
	public String getString(String key, String defult) {
		return spPreferences.getString(key, defult);
	}

	/**
	 * @param key
	 *            关键字
	 * @return int
	 */
	public int getInt(String key) {
		// A missing key reads as 0, indistinguishable from a stored zero.
		return spPreferences.getInt(key, 0);
	}

	/**
	 * @param key
	 *            关键字
	 * @return long
	 */
	public long getLong(String key) {
		return spPreferences.getLong(key, 0);
	}

	/**
	 * @param key
	 *            key
	 * @return 值
	 */
	public boolean getBoolean(String key) {
		// A missing key reads as false, indistinguishable from a stored false.
		return spPreferences.getBoolean(key, false);
	}

	/**
	 * @param key
	 *            关键字
	 * @param defalut
	 *            值
	 * @return 值
	 */
	public boolean getBoolean(String key, boolean defalut) {
		return spPreferences.getBoolean(key, defalut);
	}

	/**
	 * @param key
	 *            关键字
	 * @param value
	 *            值
	 */
	public void setString(String key, String value) {
		// Each setter opens its own editor and commits alone, so several calls are not applied as
		// one atomic change.
		SharedPreferences.Editor dEditor = spPreferences.edit();
		dEditor.putString(key, value);
		// commit writes synchronously and blocks the caller; its success flag is dropped, so a
		// failed write is not reported.
		dEditor.commit();
	}

	/**
	 * @param key
	 *            关键字
	 * @param value
	 *            值
	 */
	public void setInt(String key, int value) {
		SharedPreferences.Editor dEditor = spPreferences.edit();
		dEditor.putInt(key, value);
		dEditor.commit();
	}

	/**
	 * @param key
	 *            key
	 * @param value
	 *            值
	 */
	public void setLong(String key, long value) {
		SharedPreferences.Editor dEditor = spPreferences.edit();
		dEditor.putLong(key, value);
		dEditor.commit();
	}

	/**
	 * @param key
	 *            关键字
	 * @param value
	 *            值
	 */
	public void setBoolean(String key, boolean value) {
		SharedPreferences.Editor dEditor = spPreferences.edit();
		dEditor.putBoolean(key, value);
		dEditor.commit();
	}

	/**
	 * 移除指定参数
	 *
	 * @param key
	 *            关键字
	 */
	public void remove(String key) {
		SharedPreferences.Editor dEditor = spPreferences.edit();
		// Removing an absent key still commits and leaves the file unchanged.
		dEditor.remove(key);
		dEditor.commit();
	}
}
