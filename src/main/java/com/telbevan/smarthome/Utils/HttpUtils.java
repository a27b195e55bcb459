/*
 * Turns an int IPv4 address into dotted text, builds an http base URL from a server IP, and posts
 * a text body to a URL, returning the reply parsed as JSON. Http_send, Http_Remotesend and
 * sendHttpRequest all pass UTF-8 and the fixed Constant.PATH or Constant.PATH1 to sendPostMessage.
 * Every failure there is caught and logged, so callers only ever get a JSONObject or null.
 * getRemoteServerIp builds the ordered parameter map for a command 101 request.
 */
package com.telbevan.smarthome.Utils;

import android.content.Context;
import android.util.Log;

import com.telbevan.smarthome.constant.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	public HttpUtils(Context context) {
		super();
	}

	public String intToIp(int ip) {

	    return (ip & 0xFF) + "." +
	           ((ip >> 8)& 0xFF) + "." +
	           ((ip >> 16)& 0xFF) + "." +
	           ((ip >> 24 )&  0xFF)  ;  
	}
	
	public String toBroadcastIp(int ip) {

	    return (ip & 0xFF) + "." +
	           ((ip >> 8)& 0xFF) + "." +
	           ((ip >> 16)& 0xFF) + "." +
	           255 ;  
	}

	public String ipToPATH(String serverIP){
		String PATH = new StringBuilder().append("http://").append(serverIP)
				.append(":").append(Constant.COMMUNICATION_PORT).toString();
		return PATH;
	}
	public static JSONObject sendPostMessage(String content,String encode,String urlPath) {  
    	Log.i(Constant.TAG, "urlPath-------------->>"+urlPath);
		URL url;
		HttpURLConnection urlConn = null;
		JSONObject answer = null;
		try {
			url = new URL(urlPath);
			urlConn = (HttpURLConnection) url.openConnection();   
			
			urlConn.setRequestMethod("POST");  
			urlConn.setUseCaches(false);  
			// Connect and read each give up after 2 seconds. The IOException that follows ends in
			// a null result.
			urlConn.setConnectTimeout(2000);
			urlConn.setReadTimeout(2000);
			urlConn.setDoOutput(true);  
			urlConn.setDoInput(true);  
			
			urlConn.setRequestProperty("Content-Type", "json/application");
			urlConn.setRequestProperty("User-Agent", "WIFI-JX");
			urlConn.setRequestProperty("Charset", encode);
			urlConn.connect();
			OutputStream outputStream = urlConn.getOutputStream();
			outputStream.write(content.getBytes());    // 把信息流写出去 
			outputStream.flush();  
			outputStream.close();  //读取返回的信息 
			// Only a 200 reply is read. Any other status leaves answer null.
			if (urlConn.getResponseCode() == 200) {
				Log.i(Constant.TAG, "------------------->>\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdtcp\ufffd\ufffd\ufffd\u04f3\u0279\ufffd!");
				BufferedReader in = new BufferedReader(
						                             new InputStreamReader(urlConn.getInputStream(), encode));
				String retData = null;     
				String responseData = "";
				while((retData = in.readLine()) != null){       
					// readLine drops line breaks, so a multi-line JSON body is joined into one
					// string before parsing. An empty body fails to parse and returns null.
					responseData += retData;                    
				}

				answer = new JSONObject(responseData); //组装json

				in.close();  
				urlConn.disconnect();
			}else{
		 	Log.i(Constant.TAG, "------------------->>\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdtcp\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd!");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
		 	Lg.e(Constant.TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd"+e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Also on another status, a timeout or a body that is not JSON: the connection and
			// its stream are released.
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}

		return answer;
	}

	public static JSONObject Http_send(JSONObject MsgObj){
		  Log.i(Constant.TAG, "Constant.PATH-------------->>"+Constant.PATH);
			return sendPostMessage(MsgObj.toString(),"utf-8",Constant.PATH);
	}
	public static JSONObject Http_Remotesend(JSONObject MsgObj){
		  Log.i(Constant.TAG, "Constant.PATH1-------------->>"+Constant.PATH1);
			return sendPostMessage(MsgObj.toString(),"utf-8",Constant.PATH1);
	}
	public static JSONObject sendHttpRequest(String data){
		
		return sendPostMessage(data,"utf-8",Constant.PATH1);
	}

	

	
	/**
	 * LinkedHashMap keeps app_cmd ahead of list in the serialized order. The list key is left out
	 * when deviceIds is null or empty.
	 */
	public static LinkedHashMap<String, Object> getRemoteServerIp(LinkedList<String> deviceIds) {
		LinkedHashMap<String,Object> params = new LinkedHashMap<String, Object>();
		params.put("app_cmd", "101");
		if (deviceIds != null && deviceIds.size() > 0) {
			JSONArray array = new JSONArray(deviceIds);
			params.put("list", array);
		}
		return params;
	}
}
