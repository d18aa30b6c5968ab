/*
 * Stores Serializable objects as text in their own SharedPreferences file and reads them back.
 * saveObject serializes a bean with Java object serialization, encodes the bytes as hex or Base64
 * per serializeEncodeType, and writes the string under the caller's key through the SharedPreUtil
 * cached for "persistence_object". getSavedObject reverses these steps, and removeObject deletes
 * the key. Reads decode with the current encoding, so a value written under the other encoding
 * will not come back. The public methods synchronize on the single instance.
 */
package com.iss.base.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 持久化给定Bean对象</p>
 * 实现原理：将对象进行编码后在存入SharePreference，在取出时进行解码获取对象的功能。</p>
 * 
 */
public class PersistenceUtil {

	/**
	 * Process-wide instance; only the context passed on first creation is kept, and later contexts
	 * are ignored.
	 */
	private static PersistenceUtil pUtil;

	private static final String TAG = "持久化存储工具类";

	private Context context;

	private SharedPreUtil spUtil;

	/**
	 * 默认的持久化文件名
	 */
	private static final String DEFAULT_PERSISTENCE_FILE = "persistence_object";

	/**
	 * 获取单例
	 *
	 * @param context
	 *            context
	 * @return PersistenceUtil
	 */
	public static PersistenceUtil getInstance(Context context) {
		if (pUtil == null) {
			synchronized (PersistenceUtil.class) {
				pUtil = new PersistenceUtil(context);
			}
		}
		return pUtil;
	}

	private PersistenceUtil(Context context) {
		this.context = context;
		// Shares the SharedPreUtil cached by file name, so any other holder of that file sees
		// these keys.
		spUtil = SharedPreUtil.getInstance(this.context, DEFAULT_PERSISTENCE_FILE);
	}

	/**
	 * 持久化保存指定的bean. bean1.设置bean为实现Serializable接口. 2.把这个bean序列化保存到SharePreference中
	 *
	 */
	public synchronized boolean saveObject(String saveKey, Serializable bean) {

		if (saveKey == null || bean == null) {
			return false;
		}

		ObjectOutputStream oos = null;
		ByteArrayOutputStream bos = null;

		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(bean);
			// Flush pushes buffered serialization bytes into bos before toByteArray reads them.
			oos.flush();
			String serialize_str;
			if (serializeEncodeType == SerializeEncodeType.HEX) {
				serialize_str = StringUtil.byteArrayToHexString(bos.toByteArray());
			} else {
				serialize_str = Base64Util.encode(bos.toByteArray());
			}
			spUtil.setString(saveKey, serialize_str);
			return true;
		} catch (IOException e) {
			// A bean with a non-serializable field raises NotSerializableException, an
			// IOException, so it ends here with false.
			Log.e(TAG, "持久化存储key为" + saveKey + "的对象失败:" + e.getMessage());
			return false;
		} finally {
			try {
				bos.close();
				oos.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 持久化存储的关键字对应的bean
	 *
	 */
	public synchronized Serializable getSavedObject(String saveKey) {

		if (StringUtil.isStringBlankOrEmptyOrNullOrNullStr(saveKey)) {
			return null;
		}

		Object obj = null;
		ObjectInputStream ois = null;
		ByteArrayInputStream bis = null;
		try {
			// A null default separates a missing key from a stored value.
			String byteStr = spUtil.getString(saveKey, null);
			if (byteStr == null) {
				return null;
			}
			if (serializeEncodeType == SerializeEncodeType.HEX) {
				bis = new ByteArrayInputStream(StringUtil.hexStringToByteArray(byteStr));
			} else {
				bis = new ByteArrayInputStream(Base64Util.decode(byteStr));
			}
			ois = new ObjectInputStream(bis);
			obj = ois.readObject();
			return (Serializable) obj;
		} catch (Exception e) {
			Log.e(TAG, "读取key为" + saveKey + "的对象失败:" + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			try {
				bis.close();
				ois.close();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * 删除指定key对应的对象
	 * 
	 * @param key
	 *            key
	 */
	public synchronized void removeObject(String key) {
		if (key != null) {
			spUtil.remove(key);
		}
	}

	public enum SerializeEncodeType {
		HEX, BASE64;
	}

	/**
	 * 序列化后编码方式，默认为BASE64
	 */
	private SerializeEncodeType serializeEncodeType = SerializeEncodeType.BASE64;

}
