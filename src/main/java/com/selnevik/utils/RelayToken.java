/*
 * Keeps login credentials as small private files in the app's internal storage and hands them to a
 * subclass through onTokenGot. The constructor reads the stored token and uacDomain. If both
 * exist, it requests fresh values over HTTPS, stores the response through save and reports the
 * values re-read from disk. Otherwise it reports what was loaded straight away, possibly nulls.
 * save and dibSave parse nested JSON and write each recognised field to its own file; the load
 * methods read those files back as UTF-8, and delete removes all four.
 */
package com.selnevik.utils;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.MainApplication;
import com.selnevik.SystemUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relaytoken store user login token
 * 
 */
public abstract class RelayToken {

	private static final Log LOG = Log.getLog();

	// amToken file
	private static String amTokenFile = "AM.token";
	// amUacDomain file
	private static String amUacDomainFile = "AM.uacDomain";
	// DIB domainName
	private static String dibDomainNameFile = "DIB.domainName";
	// DIB token
	private static String dibTokenFile = "DIB.token";
	/**
	 * Context kept for the file reads and writes, including those done later from the HTTP
	 * response handler after the constructor has returned.
	 */
	final Context mContext;

	public RelayToken(Context context, Looper looper) {
		this.mContext = context;

		// A missing or empty file gives null, so a network refresh only happens when both values
		// were stored earlier.
		String amToken = loadToken(mContext);
		String amUacDomain=loadUac(mContext);

		LOG.v("Relaytoken.init(). token loaded: " + (amToken != null));
		// On the download path onTokenGot is called from the response handler, with the values
		// stored once the response has been handled.
		if (amToken != null && amUacDomain != null)
			download(looper);
		else
			onTokenGot(amToken, amUacDomain);
	}

	/**
	 * Receives either the values read at construction or, after a request, the values re-read from
	 * disk; either argument can be null.
	 */
	public abstract void onTokenGot(String token, String uacDomain);

	/**
	 * Builds the request URL from SystemUtility.AMReachNewIP and fires an asynchronous GET; the
	 * result always arrives through onSuccess or onFailure, never through the return value, which
	 * is always true.
	 */
	private boolean download(Looper looper) {
		// A cached address, when present, overwrites the shared SystemUtility field before the URL
		// is built, so other users of that field see it too.
		String amReachNewIP=MainApplication.mApp.getCache().getAMReachNewIP();
		if(amReachNewIP!=null){
			SystemUtility.AMReachNewIP=amReachNewIP;
		}
		AsyncHttpClient httpClient=new AsyncHttpClient();
		String url=SystemUtility.userReg2(SystemUtility.AMReachNewIP);
		httpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		httpClient.get(url,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// Decodes the body with the platform default charset, unlike the load methods,
				// which use UTF-8.
				String token=new String(responseBody);
				try {
					// save overwrites only the fields the response contains; if parsing throws,
					// the files keep their earlier contents.
					RelayToken.save(mContext, token);
				} catch (JSONException e) {
					// malformed response is ignored
				}
				// Re-reading from disk means the subclass gets what was actually stored, including
				// older values for fields the response lacked.
				onTokenGot(loadToken(mContext), loadUac(mContext));
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if(responseBody!=null){
					String s=new String(responseBody);
				}
				// On failure nothing is written, so the previously stored values are reported
				// again.
				onTokenGot(loadToken(mContext), loadUac(mContext));
			}
		});
		return true;
	}
	
	/**
	 * Expects a top-level "dibReturn" string holding JSON with a "User" array whose entries are
	 * themselves JSON strings. A missing key throws JSONException before anything is written.
	 * Every user's token and cmdDomain go to the same two files, so with users whose tokens are A
	 * then B, the token file ends up holding B.
	 */
	public static void dibSave(Context context,String json) throws JSONException{
		JSONObject object=new JSONObject(json);
		String dibReturn=object.getString("dibReturn");
		JSONObject dibobject=new JSONObject(dibReturn);
		JSONArray userarr=dibobject.getJSONArray("User");
		for(int i=0;i<userarr.length();i++){
			String user=userarr.getString(i);
			JSONObject o=new JSONObject(user);
			Iterator iterator=o.keys();
			while(iterator.hasNext()){
				String key=iterator.next().toString();
				if(key.equals("token")){
					String value=o.getString(key);
					// write to phone
					try {
						// MODE_PRIVATE truncates the file, so a shorter new value fully replaces a
						// longer old one.
						FileOutputStream putout = context.openFileOutput(dibTokenFile, Context.MODE_PRIVATE);
						putout.write(value.getBytes());
						putout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(key.equals("cmdDomain")){
					String value=o.getString(key);
					
					// write to phone
					try{
						FileOutputStream putout = context.openFileOutput(dibDomainNameFile, Context.MODE_PRIVATE);
						putout.write(value.getBytes());
						putout.close();
					}catch(IOException e){
						e.printStackTrace();
					}
				}
				
			}
		}
	}

	
	/**
	 * Expects a top-level "uibReturn" string that parses as a JSON object; only its "token" and
	 * "uacDomain" keys are written, each to its own file.
	 */
	public static void save(Context context, String json) throws JSONException {
		JSONObject object=new JSONObject(json);
		String uibReturn=object.getString("uibReturn");
		JSONObject uibobject=new JSONObject(uibReturn);
		
		Iterator iterator=uibobject.keys();
		while(iterator.hasNext()){
			String key=iterator.next().toString();
			if(key.equals("Return status")){
				String value=uibobject.getString(key);
			}
			if(key.equals("token")){
				String value=uibobject.getString(key);
				
				// write to phone
				try {
					FileOutputStream putout = context.openFileOutput(amTokenFile, Context.MODE_PRIVATE);
					putout.write(value.getBytes());
					putout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(key.equals("uacDomain")){
				String value=uibobject.getString(key);
				
				// write to phone
				try{
					FileOutputStream putout = context.openFileOutput(amUacDomainFile, Context.MODE_PRIVATE);
					putout.write(value.getBytes());
					putout.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			
			
		}
		
	}
	
	/**
	 * Reads the whole file as one UTF-8 string, using available() as the file size; a missing file
	 * (an IOException from openFileInput) or an empty one gives null.
	 */
	public static String loadDibDomainName(Context context){// load DIB domain name
		try{
			FileInputStream input = context.openFileInput(dibDomainNameFile);
			int length = input.available();
			if (length == 0) {
				input.close();
				return null;
			}

			byte[] buffer = new byte[length];
			input.read(buffer);
			String dibToken = EncodingUtils.getString(buffer, "UTF-8");

			input.close();
			return dibToken;
		}catch(IOException e){
			LOG.w("failed to open token.");
			return null;
		}
		
	}
	
	public static String loadDibToken(Context context){
		try  
        {  
            FileInputStream input = context.openFileInput(dibTokenFile);  
            int length = input.available();  
            if (length == 0)  
            {  
            	input.close();
                return null;   
            } 
              
            byte[] buffer = new byte[length];  
            input.read(buffer);  
            String dibToken = EncodingUtils.getString(buffer, "UTF-8");  
        	
            input.close();  
            return dibToken;
            
        }catch (IOException e)  
        {  
            LOG.w("failed to open token.");
            return null;  
        }         
	}
	
	public static String loadToken(Context context) {// load token
		try {
			FileInputStream input = context.openFileInput(amTokenFile);
			int length = input.available();
			if (length == 0) {
				input.close();
				return null;
			}

			byte[] buffer = new byte[length];
			input.read(buffer);
			String amToken = EncodingUtils.getString(buffer, "UTF-8");

			input.close();
			return amToken;
		} catch (IOException e) {
			LOG.w("failed to open token.");
			return null;
		}
	}

	/**
	 * Same read pattern as loadToken, but an empty file is also logged as an error.
	 */
	public static String loadUac(Context context) {// load servername
		try {
			FileInputStream input = context.openFileInput(amUacDomainFile);
			int length = input.available();
			if (length == 0) {
				LOG.e("length of file " + amUacDomainFile + " is zero");
				input.close();
				return null;
			}

			File f = new File(context.getFilesDir() + "/" + amUacDomainFile);
			
			byte[] buffer = new byte[length];
			input.read(buffer);
			String amUacDomain = EncodingUtils.getString(buffer, "UTF-8");

			input.close();
			return amUacDomain;
		} catch (IOException e) {
			LOG.w("failed to open token.");
			return null;
		}
	}
	
	/**
	 * Removes all four credential files; afterwards every load method returns null, so the next
	 * RelayToken reports nulls without making a request.
	 */
	public static void delete(Context context) {
        String baseFolder = context.getFilesDir().getAbsolutePath();
        LOG.w("baseFolder: "+baseFolder+", amToken: " + amTokenFile);
        new File(baseFolder + File.separator + amTokenFile).delete();
        new File(baseFolder + File.separator + amUacDomainFile).delete();
        new File(baseFolder + File.separator + dibTokenFile).delete();
        new File(baseFolder + File.separator + dibDomainNameFile).delete();
    }
}
