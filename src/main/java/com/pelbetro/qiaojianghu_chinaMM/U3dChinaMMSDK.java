package com.pelbetro.qiaojianghu_chinaMM;

import android.telephony.gsm.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.ol.billing.api.GameInterface;

import com.talrador.installer.InstallerUtils;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class U3dChinaMMSDK{
	
	static String mUserId;
	static String mKey;
	private static int mRequestCount = 0;
	
	public static void cmmInitSDK(String userAccount){
		Log.e("chinaMM", "cmmInitSDK userAccunt is "+userAccount);
		GameInterface.initializeApp(UnityPlayer.currentActivity, userAccount);
		// Resets the retry budget used by getLoginResult.
		mRequestCount = 0;
	}
	public static void exitSDK(){
		Log.e("chinaMM", "exitSDK");
		// Both outcomes go to OnCloseSDK, confirm with 0 and cancel with -1.
		GameInterface.exit(UnityPlayer.currentActivity, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				unityMsgCallback("OnCloseSDK",0,null);
			}

			@Override
			public void onCancelExit() {
				unityMsgCallback("OnCloseSDK",-1,null);
			}
		});
	}
	public static void checkGamePoint(){
		Log.e("chinaMM", "checkGamePoint"+mKey+mUserId);
		GameInterface.checkGamePoints(UnityPlayer.currentActivity, mKey,mUserId);
	}
	public static void viewMoreGames(){
		
		Log.e("chinaMM", "viewMoreGames");
		GameInterface.viewMoreGames(UnityPlayer.currentActivity);
	}
	
	public static void recharge(String rechargeIndex){
		
		final String rechargeIndex1 = rechargeIndex;
		Log.e("chinaMM", "recharge"+rechargeIndex);
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			public void run() {
				Log.e("chinaMM", "run_recharge");
				GameInterface.IPayCallback billingCallback = new GameInterface.IPayCallback() {
					@Override
					public void onResult(int resultCode, String billingIndex,
							Object obj) {

						// Only code 1 reports ErrorCode 0. Codes 0, 2 and 3 all report -1 with the
						// order id and differ only in the toast, and any other code sends nothing
						// to Unity.
						if (1 == resultCode) {
							JSONObject jobj = new JSONObject();
							try {
								jobj.put("OrderId", billingIndex);
								unityMsgCallback("OnRecharge",0,jobj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.e("chinaMM", "recharge SUCCESS");
							Toast.makeText(UnityPlayer.currentActivity, "SUCCESS",
									Toast.LENGTH_SHORT).show();
						} else if (2 == resultCode) {
							JSONObject jobj = new JSONObject();
							try {
								jobj.put("OrderId", billingIndex);
								unityMsgCallback("OnRecharge",-1,jobj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.e("chinaMM", "recharge fail");
							Toast.makeText(UnityPlayer.currentActivity, "FAILED",
									Toast.LENGTH_SHORT).show();
						} else if (3 == resultCode) {
							JSONObject jobj = new JSONObject();
							try {
								jobj.put("OrderId", billingIndex);
								unityMsgCallback("OnRecharge",-1,jobj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.e("chinaMM", "recharge fail");
							Toast.makeText(UnityPlayer.currentActivity, "CANCELLED",
									Toast.LENGTH_SHORT).show();
						} else if (0 == resultCode) {
							JSONObject jobj = new JSONObject();
							try {
								jobj.put("OrderId", billingIndex);
								unityMsgCallback("OnRecharge",-1,jobj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.e("chinaMM", "recharge fail");
							Toast.makeText(UnityPlayer.currentActivity, "NONE",
									Toast.LENGTH_SHORT).show();
						}
					}
				};
				
				Log.e("chinaMM", "doBilling");
				// Expects "itemId#serverId", e.g. "A1#7" gives item "A1" and server "7"; input
				// without '#' throws ArrayIndexOutOfBoundsException inside this UI-thread
				// Runnable.
				String[] unityParam = rechargeIndex1.split("#");
				String orderItemID = unityParam[0];
				String orderServerID = unityParam[1];
				Log.e("chinaMM", "doBilling orderItemID is  "+orderItemID);
				Log.e("chinaMM", "doBilling orderServerID is  "+orderServerID);
				GameInterface.doBilling(UnityPlayer.currentActivity, true, orderServerID,mKey,mUserId, orderItemID,
						billingCallback);
			}
		});
	}
	
	/**
	 * The message body is rechargeIndex unchanged. No OnRecharge result is sent from this path.
	 */
	public static void rechargeByMessage(String rechargeIndex){
		final String rechargeIndex1 =rechargeIndex;
		Log.e("chinaMM", "recharge"+rechargeIndex);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			public void run() {
				Log.e("chinaMM", "run_recharge");
				GameInterface.IPayCallback billingCallback = new GameInterface.IPayCallback() {
					@Override
					public void onResult(int resultCode, String billingIndex,
							Object obj) {

						if (1 == resultCode) {
							JSONObject jobj = new JSONObject();
							try {
								jobj.put("OrderId", billingIndex);
								unityMsgCallback("OnRecharge",0,jobj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.e("chinaMM", "recharge SUCCESS");
							Toast.makeText(UnityPlayer.currentActivity, "SUCCESS",
									Toast.LENGTH_SHORT).show();
						} else if (2 == resultCode) {
							JSONObject jobj = new JSONObject();
							try {
								jobj.put("OrderId", billingIndex);
								unityMsgCallback("OnRecharge",-1,jobj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.e("chinaMM", "recharge fail");
							Toast.makeText(UnityPlayer.currentActivity, "FAILED",
									Toast.LENGTH_SHORT).show();
						} else if (3 == resultCode) {
							JSONObject jobj = new JSONObject();
							try {
								jobj.put("OrderId", billingIndex);
								unityMsgCallback("OnRecharge",-1,jobj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.e("chinaMM", "recharge fail");
							Toast.makeText(UnityPlayer.currentActivity, "CANCELLED",
									Toast.LENGTH_SHORT).show();
						} else if (0 == resultCode) {
							JSONObject jobj = new JSONObject();
							try {
								jobj.put("OrderId", billingIndex);
								unityMsgCallback("OnRecharge",-1,jobj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.e("chinaMM", "recharge fail");
							Toast.makeText(UnityPlayer.currentActivity, "NONE",
									Toast.LENGTH_SHORT).show();
						}
					}
				};

				Log.e("chinaMM", "doBilling");
				//billing by short msg
				sendMessage("106588992",rechargeIndex1);
			}
		});
	}
	public static boolean isMusicEnabled(){
		return GameInterface.isMusicEnabled();
		
	}
	
	/**
	 * Sends {CallbackMethod, ErrorCode, Data} to Unity. A null data leaves the Data key out,
	 * because org.json drops a key put with null. Any failure is printed and swallowed, so Unity
	 * then gets no message.
	 */
	static void unityMsgCallback(String callbackMethod,int code ,Object data){
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("CallbackMethod", callbackMethod);
			jobj.put("ErrorCode", code);
			jobj.put("Data", data);
			mmU3dSendMessage(jobj.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void mmU3dSendMessage(String json) {
		// The game object and method names must match the receiver in the Unity scene.
		UnityPlayer.UnitySendMessage("U3dChinaMMSdkCallbackObj", "OnSDKCallback",
				json);
	}
	/**
	 * Blocking HTTP POST on the calling thread. The parsed mUserId and mKey are passed to
	 * checkGamePoints and doBilling, and stay null until a response has been parsed.
	 */
	public static void getLoginResult(String userID){
		// The game server's address is the manifest's meta-data cmm_login_url.
		String httpUrl=InstallerUtils.getMetaByApplicatin(UnityPlayer.currentActivity, "cmm_login_url")+"?roleId="+userID;
		
		 Log.e("chinaMM", "getLoginResult"); 
		 mRequestCount++;
    	 HttpPost httpRequest =new HttpPost(httpUrl); 

    	 List <NameValuePair> params=new ArrayList <NameValuePair>(); 
    	 try 
    	 { 
    	  // The form body is empty; the role id travels only in the query string.
    	  HttpEntity httpentity=new UrlEncodedFormEntity(params,"gb2312"); 
    	  httpRequest.setEntity(httpentity); 
    	  HttpClient httpclient=new DefaultHttpClient(); 
    	  HttpResponse httpResponse=httpclient.execute(httpRequest); 
    	  
    	  if(httpResponse.getStatusLine().getStatusCode()==200) 
    	  { 
    	   String strResult=EntityUtils.toString(httpResponse.getEntity()); 
    	   Log.e("chinaMM", "getLoginResult is "+strResult);
    	   if (!TextUtils.isEmpty(strResult)) {
  	    		 
   	    	  String arraryList[]=strResult.split(",");
  	    	  for(int i=0;i<arraryList.length;i++){
  	    		  Log.e("chinaMM", "arraryList value  is "+arraryList[i]);
  	    	  }
  	    	  
  	    	  if(arraryList.length > 2){
  	    		  
  	    		  // Only the first two comma-separated fields are read, and only when there are at
  	    		  // least three fields; a field must split on ':' into exactly two parts,
  	    		  // otherwise mUserId or mKey keeps its earlier value.
  	    		  String[] arrayKeyValue = arraryList[0].split(":");
  	    		  if(2 == arrayKeyValue.length){
  	    			  int length = arrayKeyValue[1].length();
  	    			  String value = arrayKeyValue[1];
  	    			  Log.e("chinaMM", "getLoginResult__ arrayKeyValue1[1]!!!!!"+ value);
  	    			  // Drops the first character and the last two, e.g. a six-character value
  	    			  // `"abc"}` becomes `abc`; a value shorter than three characters throws
  	    			  // StringIndexOutOfBoundsException, which none of the catch clauses below
  	    			  // handle.
  	    			  mUserId = value.substring(1,length-2);
  	    		  }
  	    		  String[] arrayKeyValue1 = arraryList[1].split(":");
  	    		  if(2 == arrayKeyValue1.length){
  	    			  int length = arrayKeyValue1[1].length();
  	    			  String value = arrayKeyValue1[1];
  	    			  Log.e("chinaMM", "getLoginResult__ arrayKeyValue1[1]!!!!!"+ value);
  	    			  mKey = value.substring(1,length-2);
  	    		  }
  	    	  }
  	    	  // mRequestCount is already incremented for this call, so calls one to five may
  	    	  // repeat, giving at most six requests per cmmInitSDK. A null mKey does not trigger a
  	    	  // retry, only "0" or an empty string.
  	    	  if(mRequestCount < 6){
  	    		  
  	    		  if("0".equals(mUserId) || "".equals(mKey)){
  	    			  Log.e("chinaMM", "getLoginResult__Again!!!!!");
  	    			  // The retry is recursive and synchronous, so the caller blocks until every
  	    			  // attempt has finished.
  	    			  getLoginResult(userID);
  	    		  }
  	    	  }
  	    			  
  	    		  
  	    	  
  	    	  Log.e("chinaMM", "mUserId is "+mUserId);
	    	  Log.e("chinaMM", "mKey is "+mKey);
	    	     		  
    	   }
    	  } 
    	  // Reached only when no exception was thrown above.
    	  httpclient.getConnectionManager().shutdown();
    	 } catch (UnsupportedEncodingException e){
    		 e.printStackTrace();
    		 Toast.makeText(UnityPlayer.currentActivity, "UnsupportedEncodingException",
						 Toast.LENGTH_SHORT).show();
    	 } catch (ClientProtocolException e) {
    		 e.printStackTrace();
    		 Toast.makeText(UnityPlayer.currentActivity,
						 "ClientProtocolException", Toast.LENGTH_SHORT).show();

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(UnityPlayer.currentActivity, "IOException",
					 Toast.LENGTH_SHORT).show();
		} catch (ParseException e) {
			e.printStackTrace();
			Toast.makeText(UnityPlayer.currentActivity, "ParseException",
					 Toast.LENGTH_SHORT).show();
	    } 
	}
	
	public static void sendMessage(String number, String content) {
		SmsManager sms = SmsManager
				.getDefault();
		// Null sent and delivery intents mean the send outcome is never reported back.
		sms.sendTextMessage(number, null, content, null, null);
	}
	public static void loginRequest(String loginRequest){
		sendMessage("1065842801",loginRequest);
	}
}
