/*
 * Builds the text payloads the app sends, as JSON envelopes and small XML documents, and also
 * carries a Parcelable pair of remote and signal strings. The JSON builders copy each Bundle entry
 * into a JSONObject and wrap it as either {"cmd":...,"msg":{...}} or
 * {"message":{...,"request":{...}}}. The overloads differ only in what extra object or array they
 * nest under a caller-given key. The JSON builders catch every exception, print it and still
 * return whatever was built, so a failure yields a shorter or empty payload. The XML builders
 * catch only IOException, so other errors reach the caller.
 */
package com.norreria;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class BcpMessage implements Parcelable {
    String remote;
    String signal;   
    
    public BcpMessage(String remote,String signal) {
        this.remote=remote;
        this.signal=signal;
    }
    
    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other would swap remote and signal.
     */
    public BcpMessage(Parcel in) {
    	remote = in.readString();
    	signal = in.readString();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(remote);
		dest.writeString(signal);
	}
	
	/**
	 * Lets Parcel rebuild BcpMessage instances, and arrays of them, from the data writeToParcel
	 * produced.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public BcpMessage createFromParcel(Parcel in) {
			return new BcpMessage(in);
		}

		public BcpMessage[] newArray(int size) {
			return new BcpMessage[size];
		}
	};
	
	/**
	 * Produces
	 * {"message":{"type":"chat","to":to,"from":from,"ack_mark":"0","request":{"action":action}}},
	 * where ack_mark is the string "0" rather than a number. A null from, to or action is left out
	 * of its object, because JSONObject.put drops a null value.
	 */
	public static final String buildActionMessage(String from, String to, String action) {
		JSONObject obj = new JSONObject();
		JSONObject message = new JSONObject();
		try {
			message.put("type", "chat");
			message.put("to", to);
			message.put("from",from);
			message.put("ack_mark", "0");
			
			JSONObject request = new JSONObject();
			request.put("action", action);
			
			message.put("request", request);
			
			obj.put("message", message);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		

		return obj.toString();
	}
	
	/**
	 * Flattens attr into msg and keeps each value's type. For example, cmd 2 with attr {"sw": 1}
	 * gives {"cmd":2,"msg":{"sw":1}}. A null attr throws inside the try, and the result is then
	 * "{}".
	 */
	public static final String buildActionMessageAw1(int cmd,Bundle attr) {
		
		JSONObject obj = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonObject1=new JSONObject();
			 Set<String> args = attr.keySet();
		      Iterator<String> iter = args.iterator();
		      while (iter.hasNext()) {
		          String key = iter.next();
		          Object val =attr.get(key);
		          jsonObject1.put(key,val);
		      }
	      obj.put("cmd",cmd);
	      obj.put("msg", jsonObject1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Works like the two-argument form, but also nests request as an object under mAcName inside
	 * msg. put replaces any attr entry with the same key, so the mAcName object wins.
	 */
	public static final String buildActionMessageAw1(int cmd,Bundle attr, String mAcName, Bundle request) {
		
		JSONObject obj = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonObject1=new JSONObject();
			 Set<String> args = attr.keySet();
		      Iterator<String> iter = args.iterator();
		      while (iter.hasNext()) {
		          String key = iter.next();
		          Object val =attr.get(key);
		          jsonObject1.put(key,val);
		      }
		      
		      JSONObject jsonObject2=new JSONObject();
		      Set<String> args1 = request.keySet();
		      Iterator<String> iter1 = args1.iterator();
		      while (iter1.hasNext()) {
		          String key = iter1.next();
		          Object val =request.get(key);
		          jsonObject2.put(key,val);
		      }
			jsonObject1.put(mAcName, jsonObject2);
	      obj.put("cmd",cmd);
	      obj.put("msg", jsonObject1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Same layout as the Bundle-request form, for callers that already hold the nested value as a
	 * JSONObject.
	 */
	public static final String buildActionMessageAw1(int cmd,Bundle attr, JSONObject jsonObject,String mAcName) {
		
		JSONObject obj = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonObject1=new JSONObject();
			 Set<String> args = attr.keySet();
		      Iterator<String> iter = args.iterator();
		      while (iter.hasNext()) {
		          String key = iter.next();
		          Object val =attr.get(key);
		          jsonObject1.put(key,val);
		      }
		      
			jsonObject1.put(mAcName, jsonObject);
	      obj.put("cmd",cmd);
	      obj.put("msg", jsonObject1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	
	/**
	 * Same as above, but with a JSONArray under mAcName, so that msg entry is a list.
	 */
	public static final String buildActionMessageAw1(int cmd,Bundle attr, JSONArray jsonarray,String mAcName) {
		
		JSONObject obj = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonObject1=new JSONObject();
			 Set<String> args = attr.keySet();
		      Iterator<String> iter = args.iterator();
		      while (iter.hasNext()) {
		          String key = iter.next();
		          Object val =attr.get(key);
		          jsonObject1.put(key,val);
		      }
		      
			jsonObject1.put(mAcName, jsonarray);
	      obj.put("cmd",cmd);
	      obj.put("msg", jsonObject1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Wraps one AccesssoryBean as a one-element array under mAcName. sw picks the key for mAcType:
	 * true writes "attr" and false writes "sos_sw". For example, pid 7, name "Door", type 1 and sw
	 * false give [{"pid":7,"name":"Door","sos_sw":1}]. A null bean throws before cmd is added, so
	 * the result is "{}".
	 */
	public static final String buildActionMessageAw1Arrays(int cmd,Bundle attr, AccesssoryBean value,String mAcName,boolean sw) {
		
		JSONObject obj = new JSONObject();
		try {
			JSONObject jsonObject1=new JSONObject();
			 Set<String> args = attr.keySet();
		      Iterator<String> iter = args.iterator();
		      while (iter.hasNext()) {
		          String key = iter.next();
		          Object val =attr.get(key);
		          jsonObject1.put(key,val);
		      }
		      
			JSONObject array=new JSONObject();
		      array.put("pid", value.getmPid());
		      array.put("name", value.getmAcName());
		     if (sw)
		    	 array.put("attr", value.getmAcType());
		     else {
				array.put("sos_sw", value.getmAcType());
			}
		      JSONArray jsonArray=new JSONArray();
		      jsonArray.put(array);
	         jsonObject1.put(mAcName, jsonArray);
	      obj.put("cmd",cmd);
	      obj.put("msg", jsonObject1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	/**
	 * Sends only the element at position, not the whole list. An empty list yields an empty array
	 * under mAcName. A position outside the list throws before cmd and msg are added, so the
	 * result is "{}".
	 */
	public static final String buildActionMessageAw1Arrays(int cmd,Bundle attr, List<AccesssoryBean> value,int position,String mAcName,boolean sw) {
		
		JSONObject obj = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonObject1=new JSONObject();
			 Set<String> args = attr.keySet();
		      Iterator<String> iter = args.iterator();
		      while (iter.hasNext()) {
		          String key = iter.next();
		          Object val =attr.get(key);
		          jsonObject1.put(key,val);
		      }
		      
			JSONArray jsonmain=new JSONArray();
			if (value.size()>0) {
				
				JSONObject array=new JSONObject();
				array.put("pid", value.get(position).getmPid());
		        array.put("name", value.get(position).getmAcName());
		        if (sw)
		        	array.put("attr", value.get(position).getmAcType());
		        else {
		        	array.put("sos_sw", value.get(position).getmAcType());
				}
		      jsonmain.put(array);
			}
	         jsonObject1.put(mAcName, jsonmain);
	      obj.put("cmd",cmd);
	      obj.put("msg", jsonObject1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * Works like the Bundle-request form of buildActionMessageAw1, except that request becomes the
	 * only element of an array under mAcName.
	 */
	public static final String buildActionMessageAw1Array(int cmd,Bundle attr, String mAcName, Bundle request) {
		
		JSONObject obj = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonObject1=new JSONObject();
			 Set<String> args = attr.keySet();
		      Iterator<String> iter = args.iterator();
		      while (iter.hasNext()) {
		          String key = iter.next();
		          Object val =attr.get(key);
		          jsonObject1.put(key,val);
		      }
		      
		      JSONObject jsonObject2=new JSONObject();
		      Set<String> args1 = request.keySet();
		      Iterator<String> iter1 = args1.iterator();
		      while (iter1.hasNext()) {
		          String key = iter1.next();
		          Object val =request.get(key);
		          jsonObject2.put(key,val);
		      }
		      JSONArray jsonArray=new JSONArray();
		      jsonArray.put(jsonObject2);
			jsonObject1.put(mAcName, jsonArray);
	      obj.put("cmd",cmd);
	      obj.put("msg", jsonObject1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Uses the same envelope as the action form, but request comes from a Bundle and each value is
	 * stored through toString, so an int 5 is sent as "5". A null value throws inside the try
	 * before message is attached, which leaves "{}".
	 */
	public static final String buildActionMessage(String from, String to,Bundle request) {
		
		JSONObject obj = new JSONObject();
		JSONObject message = new JSONObject();
		try {
			message.put("type", "chat");
			message.put("to", to);
			message.put("from",from);
			message.put("ack_mark", "0");
			
			JSONObject arraymessage = new JSONObject();
			Set<String> keys = request.keySet();
		    for (Iterator it = keys.iterator(); it.hasNext();) {
		      String key = (String) it.next();
		      Object val = request.get(key);
		      arraymessage.put(key, val.toString());
		    }
			
			message.put("request", arraymessage);
			
			obj.put("message", message);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return obj.toString();
	}
	
	/**
	 * Adds jsonArray to the request object under key after the Bundle entries, replacing any
	 * Bundle entry of the same name.
	 */
	public static final String buildActionMessage(String from, String to,Bundle request,String key,JSONArray jsonArray) {
		
		JSONObject obj = new JSONObject();
		JSONObject message = new JSONObject();
		try {
			message.put("type", "chat");
			message.put("to", to);
			message.put("from",from);
			message.put("ack_mark", "0");
			
			JSONObject arraymessage = new JSONObject();
			Set<String> keys = request.keySet();
		    for (Iterator it = keys.iterator(); it.hasNext();) {
		      String key1 = (String) it.next();
		      Object val = request.get(key1);
		      arraymessage.put(key1, val.toString());
		    }
			arraymessage.put(key, jsonArray);
			
			message.put("request", arraymessage);
			
			obj.put("message", message);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return obj.toString();
	}
	
	/**
	 * Writes an XML declaration with encoding utf-8 and standalone yes, then
	 * <request><action>action</action></request>. The serializer escapes markup characters in
	 * action.
	 */
	public static final String buildActionMessage(String action) {
		StringWriter writer = new StringWriter();  
	    XmlSerializer serializer = Xml.newSerializer();  
	      
        try {  
        	serializer.setOutput(writer);  
		    serializer.startDocument("utf-8", true);  
		    serializer.startTag(null, "request");  
		    serializer.startTag(null, "action");  
		    serializer.text(action);  
		    serializer.endTag(null, "action");  
		    serializer.endTag(null, "request"); 
		    serializer.endDocument(); 
        } catch (IOException e) {
			e.printStackTrace();
		}
	    
	    return writer.toString(); 
	}
	
	/**
	 * After the action element, writes one child of request per Bundle entry, named by the key and
	 * holding the value's toString as text, so keys must be usable as XML element names. A null
	 * value throws a NullPointerException, which is not caught here and reaches the caller.
	 */
	public static final String buildActionMessage(String action, Bundle request) {
		StringWriter writer = new StringWriter();  
	    XmlSerializer serializer = Xml.newSerializer();  
        try {
            serializer.setOutput(writer);  
            serializer.startDocument("utf-8", true);  
            serializer.startTag(null, "request");  
            serializer.startTag(null, "action");  
            serializer.text(action);  
            serializer.endTag(null, "action");
            
            Set<String> keys = request.keySet();   
            for (Iterator it = keys.iterator(); it.hasNext();) {  
              String key = (String) it.next();
              Object val = request.get(key);  
              serializer.startTag(null, key); 
              serializer.text(val.toString());
              serializer.endTag(null, key);
            }
            
            serializer.endTag(null, "request"); 
            serializer.endDocument(); 
            
        } catch (IOException e) {
			e.printStackTrace();
		}  

	    
        return writer.toString(); 
	}
	/**
	 * Writes no XML declaration, so the result is only the <action>...</action> element.
	 */
	public static final String buildUpnpActionMessage(String action) {
		StringWriter writer = new StringWriter();  
		XmlSerializer serializer = Xml.newSerializer();  

		try {  
			serializer.setOutput(writer); 
			serializer.startTag(null, "action");  
			serializer.text(action);  
			serializer.endTag(null, "action"); 
			serializer.endDocument();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return writer.toString(); 
	}

	/**
	 * With no declaration and no wrapping root, the Bundle entries are written as siblings after
	 * <action>, so the output holds several top-level elements.
	 */
	public static final String buildUpnpActionMessage(String action, Bundle request) {
		StringWriter writer = new StringWriter();  
		XmlSerializer serializer = Xml.newSerializer();  
		try {
			serializer.setOutput(writer); 
			serializer.startTag(null, "action");  
			serializer.text(action);  
			serializer.endTag(null, "action");

			Set<String> keys = request.keySet();   
			for (Iterator it = keys.iterator(); it.hasNext();) {  
				String key = (String) it.next();
				Object val = request.get(key);  
				serializer.startTag(null, key); 
				serializer.text(val.toString());
				serializer.endTag(null, key);
			}

			serializer.endDocument(); 

		} catch (IOException e) {
			e.printStackTrace();
		}  


		return writer.toString(); 
	}
	
	/**
	 * Builds {"message":{"subject":"video","request":{...}}} and keeps each Bundle value at its
	 * own type, unlike buildActionMessage, which stringifies every value.
	 */
	public static final String buildActionMessage_H(String from, String to,Bundle request) {
		
		JSONObject obj = new JSONObject();
		JSONObject message = new JSONObject();
		try {
			message.put("subject", "video");
			
			JSONObject arraymessage = new JSONObject();
			Set<String> keys = request.keySet();
		    for (Iterator it = keys.iterator(); it.hasNext();) {
		      String key = (String) it.next();
		      Object val = request.get(key);
		      arraymessage.put(key, val);
		    }
			
			message.put("request", arraymessage);
			
			obj.put("message", message);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return obj.toString();
	}

	/**
	 * Adds jsonArray under the fixed key motion_region_array, replacing any Bundle entry of that
	 * name.
	 */
	public static final String buildActionMessage_H(String from, String to,Bundle request, JSONArray jsonArray) {

		JSONObject obj = new JSONObject();
		JSONObject message = new JSONObject();
		try {
			message.put("subject", "video");

			JSONObject arraymessage = new JSONObject();
			Set<String> keys = request.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String key = (String) it.next();
				Object val = request.get(key);
				arraymessage.put(key, val);
			}
			arraymessage.put("motion_region_array", jsonArray);
			message.put("request", arraymessage);

			obj.put("message", message);

		}catch(Exception e) {
			e.printStackTrace();
		}


		return obj.toString();
	}
}
