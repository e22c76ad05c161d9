/*
 * Parses device replies held in org.json objects. Small readers pull the "cmd" and "offline"
 * integers. getAp_return fills an Aw1GetdeviceUIDSeri with the device UID, command and scanned
 * access points, then stores the UID in preferences. getPasswd_return digs a password out of two
 * layers of JSON text. Every method catches JSONException, prints it and falls back to a default.
 */
package com.norreria.aw1.AnalyzeUtil;

import android.content.Context;

import com.norreria.aw1.Util.Aw1Utility;
import com.norreria.aw1.object.Aw1GetdeviceUIDSeri;
import com.norreria.aw1.object.Aw1SSIDInfoSeri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Aw1AnalyzeUtilly {
	
	 public static int getreturn_cmd(JSONObject obj)
	    {
	    	// Stays 0 when "cmd" is missing or is not an integer.
	    	int num=0;
	    	try {
				num=obj.getInt("cmd");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	return num;
	    }
	 public static int getreturn_offline(JSONObject obj)
	    {
	    	// Defaults to 1 rather than 0, so a reply without "offline" reads as 1.
	    	int num=1;
	    	try {
				num=obj.getInt("offline");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	return num;
	    }
	 
	 public static void getAp_return(Context cx,Aw1GetdeviceUIDSeri adeviceUIDSeri,JSONObject obj)
	 {  
		 JSONArray array;
		 List<Aw1SSIDInfoSeri> list=new ArrayList<Aw1SSIDInfoSeri>();
		 // uid and cmd are set before the array is read, so a bad entry leaves them set while the
		 // SSID list and the saved UID are skipped.
		 try {
			 adeviceUIDSeri.set_uid(obj.getString("uid"));
			 adeviceUIDSeri.set_cmd(obj.getInt("cmd"));
			 array=obj.getJSONArray("ap_ssid");
			 int total=array.length();
			 for(int z=0;z<total;z++)
			 {
				 JSONObject aw1_ssid=(JSONObject)array.opt(z);
				 Aw1SSIDInfoSeri Ssid=new Aw1SSIDInfoSeri();
				 Ssid.setSsidName(aw1_ssid.getString("ssid"));
				 Ssid.setSsidSignal(aw1_ssid.getInt("rssi"));
				 // The numeric auth mode is stored as text, e.g. 3 becomes "3".
				 Ssid.setAuthMode(aw1_ssid.getInt("authmode")+"");
				 list.add(Ssid);
			 }
			 adeviceUIDSeri.setSsid_Info(list);
			 Aw1Utility.saveuid(cx, obj.getString("uid"));
		 } catch (JSONException e1) {
			 e1.printStackTrace();
		 }
	 }
	 
	 public static String getPasswd_return(JSONObject obj)
	 {
		 String passwd=null;
		 JSONObject object=null;
		 try {
			 String msg=obj.getString("msg");
			 // The "msg" value is JSON text that is parsed again, and so is its "response" value;
			 // any failure along the way returns null.
			 object=new JSONObject(msg);
			 String response=object.getString("response");
			 object=new JSONObject(response);
			 passwd=object.getString("passwd");
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
		 return passwd;
	 }
}
