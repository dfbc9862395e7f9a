/*
 * Sends one GET request built from url_ and param_map_, and reports start, error, response and
 * finish both to a subclass's abstract callbacks and to an optional IWebServerListener. run()
 * fires the start events on the calling thread. It then either reports a no-network error at once,
 * or starts a worker thread that posts its outcome to handler_ as messages tagged 1, 2 or 3 in
 * arg1. handler_ is bound to the looper of the thread that builds the object, so those later
 * callbacks run there. Static helpers convert JSON text or objects into maps and lists of maps.
 */
package com.Dralalia.net;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络通用类
 */
public abstract class WebServer {
	public String url_;
	Map<String, Object> param_map_;
	Context context_;
	IWebServerListener IWebServerListener_;
	Dialog loading_dialog_;
	/**
	 * 更新ui用
	 */
	Handler handler_ = new Handler() {
		// arg1 selects the event: 1 is a response, 2 is an error (always reported with code -1)
		// and 3 is finish. Other values are ignored.
		public void handleMessage(android.os.Message msg) {
			// The listener, when set, is told each callback as well.
			if (msg.arg1 == 1) {
				OnResponse(msg.obj.toString());
				if (null != IWebServerListener_) IWebServerListener_.OnResponse(msg.obj.toString());
			} else if (msg.arg1 == 2) {
				OnError(-1, msg.obj.toString());
				if (null != IWebServerListener_) IWebServerListener_.OnError(-1, msg.obj.toString());
			} else if (msg.arg1 == 3) {
				OnFinish();
				if (null != IWebServerListener_) IWebServerListener_.OnFinish();
			}
		};
	};

	public WebServer(Context contex) {
		context_ = contex;
	}

	public WebServer(Context contex, String url) {
		context_ = contex;
		url_ = url;
	}

	public Context getContext() {
		return context_;
	}

	public void setUrl(String url) {
		url_ = url;
	}

	void setParam(Map<String, Object> param) {
		param_map_ = param;
	}

	/**
	 * 请求参数
	 */
	public Map<String, Object> putParam() {
		// Created lazily so callers can add parameters through putParam().put(...) without first
		// setting a map; setParam replaces the map wholesale.
		if (param_map_ == null) {
			param_map_ = new HashMap<String, Object>();
		}
		return param_map_;
	}

	/**
	 * 执行GET请求获取数据
	 */
	public String Handler() throws Exception {
		// Runs on the worker thread that run() starts; an override must return the body text or
		// throw, because any exception becomes the error event.
		return NetUtil.doGet(url_, param_map_);
	}

	/**
	 * 开始请求
	 */
	public void run() {
		OnStart();
		if (null != IWebServerListener_) IWebServerListener_.OnStart();
		if (!NetConnectManager.isNetworkConnected(context_)) {
			// With no connection, error code 200 and then finish go straight to the subclass and
			// then to the listener on the calling thread, without handler_, and no response
			// follows.
			OnError(200, "网络未连接");
			OnFinish();
			if (null != IWebServerListener_) {
				IWebServerListener_.OnError(200, "网络未连接");
				IWebServerListener_.OnFinish();
			}
		} else {
			// Results reach the abstract callbacks and the listener through handler_.
			new Thread(new Runnable() {
				public void run() {
					Message mess_response = new Message();
					mess_response.arg1 = 1;
					Message mess_error = new Message();
					mess_error.arg1 = 2;
					Message mess_finish = new Message();
					mess_finish.arg1 = 3;
					try {
						mess_response.obj = Handler();
						handler_.sendMessage(mess_response);
					} catch (Exception e) {
						// Only the exception's toString() text crosses to the UI side, never the
						// exception object.
						mess_error.obj = e.toString();
						handler_.sendMessage(mess_error);
					}
					// Sent after either outcome; messages from one thread arrive in send order, so
					// finish comes after the response or error.
					handler_.sendMessage(mess_finish);
				}
			}).start();
		}
	}

	/**
	 * 设置监听者
	 */
	public void setListener(IWebServerListener IWebServerListener) {
		// Only one listener is held; a later call replaces it, and null stops listener callbacks.
		IWebServerListener_ = IWebServerListener;
	}

	public abstract void OnResponse(String data);

	public abstract void OnStart();

	public abstract void OnError(int errno, String error);

	public abstract void OnFinish();

	/**
	 * json解析字符 to List<Map>
	 * 
	 * @param data
	 */
	public static List<Map<String, Object>> getListMapData(String data) {
		List<Map<String, Object>> list = null;

		try {
			// Input that is not a JSON array, or an element that is not an object, returns null.
			JSONArray dataArray = new JSONArray(data);
			if (dataArray != null) {
				list = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject current = dataArray.getJSONObject(i);
					Map<String, Object> datas = new HashMap<String, Object>();
					// names() is null for an object with no keys, which gives an empty map.
					JSONArray names = current.names();
					for (int j = 0; names != null && j < names.length(); j++) {
						String name = names.getString(j);
						// getString stores every value as text, so numbers and nested objects come
						// back as strings, unlike getMapData, which keeps the raw objects.
						datas.put(name, current.getString(name));
					}
					list.add(datas);
				}
			}
		} catch (Exception e) {
			// One bad element discards the whole list rather than keeping the elements parsed so
			// far.
			list = null;
		}
		return list;
	}

	/**
	 * 返回服务器json map
	 */
	public static Map<String, Object> getMapData(String data) {
		Map<String, Object> map = null;

		try {
			JSONObject obj = new JSONObject(data);
			if (obj != null) {
				map = new HashMap<String, Object>();
				Iterator<String> i = obj.keys();
				while (i.hasNext()) {
					String key = i.next();
					// obj.get keeps the org.json types, so nested values stay JSONObject or
					// JSONArray and JSON null stays JSONObject.NULL.
					map.put(key, obj.get(key));
				}
			}
		} catch (Exception e) {}
		// Unparseable text gives null, while "{}" gives an empty map.
		return map;
	}

	/**
	 * @param dataArray
	 * @return 给定json ARRAY返回json map
	 */
	public static List<Map<String, Object>> getListMapData(JSONArray dataArray) {
		List<Map<String, Object>> mListMapData = null;
		try {
			// Same conversion as getListMapData(String), with the same null result on failure;
			// null input returns null.
			if (dataArray != null) {
				mListMapData = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject current = dataArray.getJSONObject(i);
					Map<String, Object> datas = new HashMap<String, Object>();
					JSONArray names = current.names();
					for (int j = 0; names != null && j < names.length(); j++) {
						String name = names.getString(j);
						datas.put(name, current.getString(name));
					}
					mListMapData.add(datas);
				}
			}
		} catch (Exception e) {
			mListMapData = null;
		}
		return mListMapData;
	}

	/**
	 * @param obj
	 * @return 给定json OBJECT获取json map
	 */
	public static Map<String, Object> getMapData(JSONObject obj) {
		// Otherwise the entries keep their org.json types, as in getMapData(String).
		if (obj == null)
			return null;
		Map<String, Object> map = null;
		if (obj != null) {
			try {
				map = new HashMap<String, Object>();
				Iterator<String> i = obj.keys();
				while (i.hasNext()) {
					String key = i.next();
					map.put(key, obj.get(key));
				}
			} catch (Exception e) {}
		}
		return map;
	}

	/**
	 * 网络请求监听事件
	 */
	public interface IWebServerListener {
		public void OnStart();

		public void OnError(int errno, String error);

		public void OnResponse(String data);

		public void OnFinish();
	}
}
