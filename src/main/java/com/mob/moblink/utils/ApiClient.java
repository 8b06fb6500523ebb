/*
 * Blocking HTTP calls to the config, scene and verify endpoints, each wrapping the response status
 * in a reply type. Only the config call reads a body, and its parsed result is kept in a static
 * cache.
 */
package com.mob.moblink.utils;

import java.net.*;
import java.util.Scanner;

import org.json.JSONObject;

import com.mob.moblink.model.*;

/** 服务器接口，地址取系统属性 api.server */
public class ApiClient {
	private static volatile ConfigResponse cachedConfig;

	public static ConfigResponse getCachedConfig() {
		return cachedConfig;
	}

	private static HttpURLConnection open(String path) throws Exception {
		// The property is read on every call, so changing it redirects the next request; the
		// default is localhost:8080.
		return (HttpURLConnection) new URL(System.getProperty("api.server", "http://localhost:8080") + path).openConnection();
	}

	public static ConfigResponse requestConfig() throws Exception {
		HttpURLConnection conn = open("/config");
		// 失败时抛出异常，不缓存
		JSONObject json = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		return cachedConfig = new ConfigResponse(conn.getResponseCode(), json.getBoolean("sceneEnabled"));
	}

	public static SceneResponse requestScene(int sceneState) throws Exception {
		return new SceneResponse(open("/scene?state=" + sceneState).getResponseCode());
	}

	public static VerifyResponse requestVerify(String key, String secret) throws Exception {
		return new VerifyResponse(open("/verify?key=" + URLEncoder.encode(key, "UTF-8") + "&secret=" + URLEncoder.encode(secret, "UTF-8")).getResponseCode());
	}
}
