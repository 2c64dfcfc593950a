/*
 * Wraps a shared, lazily created Gson for parsing and serializing. Failures never throw to the
 * caller.
 */
package com.xh.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.lang.reflect.Type;

public class GsonUtil {
	private static Gson gson;

	/**
	 * On malformed JSON this returns an empty instance made through the no-arg constructor. It
	 * returns null if that construction fails.
	 */
	public static <T> T fromJson(Class<T> t, String json) {
		if (gson == null) {
			gson = new Gson();
		}
		T t1 = null;
		try {
			t1 = gson.fromJson(json, t);
		} catch (JsonSyntaxException e) {
			try {
				t1 = t.newInstance();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
		}
		return t1;
	}

	/**
	 * Returns null when the JSON is malformed.
	 */
	public static <T> T fromJson(Type t, String json) {
		if (gson == null) {
			gson = new Gson();
		}
		T t1 = null;
		try {
			t1 = gson.fromJson(json, t);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return t1;
	}

	/**
	 * Returns "" on any serialization failure. Only this method is synchronized.
	 */
	public static synchronized String toJsonStr(Object obj) {
		String json = "";
		try {
			if (gson == null) {
				gson = new Gson();
			}
			json = gson.toJson(obj);
		} catch (Exception e) {
			LogUtils.e("cb", "异常是：" + e.getMessage());
			e.printStackTrace();
			return json;
		}
		return json;
	}
}
