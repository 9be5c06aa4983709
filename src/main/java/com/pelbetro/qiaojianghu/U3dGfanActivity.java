/*
 * A Unity player activity that adds helper methods for toasts, analytics events, opening URLs, an
 * in-app web dialog, device and app info, and launching a payment activity, plus private wrappers
 * around the Gfan user-center and payment SDK. Each wrapper clears the shared gfanResultDatas map
 * and fills it with a Result flag and optional user or Gui fields from U3dGfanConstants. It then
 * passes the map to gfanU3dSendMessage, which joins it into a key=value&... string for the Unity
 * object U3dGfanReceiverObj. initGfanSDK creates that map, so it must run before any other wrapper
 * touches it. The login, register and logout paths set the login fields (gfanIsLogined,
 * gfanUserName, gfanUserUniId), and the getters read them back.
 */
package com.pelbetro.qiaojianghu;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.talrador.installer.InstallerUtils;
import com.galnovio.sdk.pay.GfanChargeCallback;
import com.galnovio.sdk.pay.GfanConfirmOrderCallback;
import com.galnovio.sdk.pay.GfanPay;
import com.galnovio.sdk.pay.model.Order;
import com.galnovio.sdk.uc.GfanUCCallback;
import com.galnovio.sdk.uc.GfanUCenter;
import com.galnovio.sdk.uc.User;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.pelbetro.qiaojianghu_wpay.U3dWePaySDK;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class U3dGfanActivity extends UnityPlayerActivity {
	
	/**
	 * Created while the activity is constructed, so it posts to the main thread's looper;
	 * showToast and showWebView use it to run UI work there whatever thread calls them.
	 */
	Handler handler = new Handler();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getPackageCodePath(){
		// The install_split meta flag is read on every call; when it is false the normal APK path
		// is returned, otherwise the path given by InstallerUtils.getGameDataLocalPath.
		boolean b = InstallerUtils.getMetaBoolByApplicatin(this, "install_split");
		Log.i("Installer","getPackageCodePath"+ String.valueOf(b));
		if (!b) return super.getPackageCodePath();
		return InstallerUtils.getGameDataLocalPath(this);
	}
    
    @Override
    protected void onStart()
    {
        super.onStart();

    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library sees each
        // foreground period of this activity.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();	
        MobclickAgent.onPause(this);
    }
    
	public void showToast(final String msg) {
		handler.post(new Runnable(){
	        public void run() {
	        	Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	        }
		});
	}
	
	
	
	/**
	 * Turns a query-style string into event parameters, e.g. _param "level=3&mode=hard" sends
	 * event _type with {level:3, mode:hard}. An empty _param sends no event at all, and a repeated
	 * key keeps its last value.
	 */
	public void flurryCustomEvent(String _type, String _param) {

		 if(_param.length() != 0){
             Map<String, String> t_eventParams= new HashMap<String, String>();
             String[] t_paramPairs = _param.split("&");
             for (String s : t_paramPairs) {
                 String[] nameValue = s.split("=");
                 // A piece without '=' or with nothing after it ("k" or "k=") splits into one part
                 // and is skipped; "k=v=w" keeps only k:v because parts past index 1 are ignored.
                 if (nameValue.length >= 2) {
                	 
                     t_eventParams.put(nameValue[0], nameValue[1]);
                 }
             }
             MobclickAgent.onEvent(this, _type, t_eventParams);
         }
	}
	
	public boolean isWeiduan(){
		// Reads the same install_split flag that getPackageCodePath uses to choose the code path.
		return InstallerUtils.getMetaBoolByApplicatin(this, "install_split");
	}
	
	public boolean OpenURL(String _url) {
        // Returns true only if startActivity did not throw, e.g. false when no installed app can
        // handle the URI.
        boolean r = false;
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
            startActivity(browserIntent);
            r = true;
        } catch (Exception e) {
            Log.e("MainActivity@OpenURL", e.getMessage());
        }
        return r;
    }
	
	/**
	 * Builds a dialog sized to 5/6 of the display in each direction, e.g. 1600x900 on a 1920x1080
	 * screen, and shows the page with JavaScript enabled.
	 */
	public void showWebView(final String url){
		handler.post(new Runnable(){
	        public void run() {
	        	final Dialog dialog = new AlertDialog.Builder(U3dGfanActivity.this).create();
	        	dialog.show();
	        	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        	Display d = wm.getDefaultDisplay();
	        	dialog.getWindow().setLayout(d.getWidth()*5/6, d.getHeight()*5/6);
	        	LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	        	View view = inflater.inflate(R.layout.webview_info, null);
	        	WebView web = (WebView)view.findViewById(R.id.webview_info_web);
	        	web.getSettings().setJavaScriptEnabled(true);
	        	web.loadUrl(url);
	        	// Returning true after loadUrl keeps followed links inside this WebView instead of
	        	// handing them to another app.
	        	web.setWebViewClient(new WebViewClient() {
	        	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	        view.loadUrl(url);
	        	            return true;
	        	      }
	        	});
	        	dialog.getWindow().setContentView(view);
	        	ImageButton closeBtn = (ImageButton) view.findViewById(R.id.webview_info_close);
	        	// A touch listener rather than a click listener, so the first touch event (the
	        	// finger going down) already cancels the dialog.
	        	closeBtn.setOnTouchListener(new View.OnTouchListener() {
	    			@Override
	    			public boolean onTouch(View v, MotionEvent event) {
	    				dialog.cancel();
	    				return true;
	    			}
	        	});

	        }
		});
	}
	
	/**
	 * Returns "" when there is no connectivity service or no active network, otherwise
	 * "<type>;<subtype>", e.g. "MOBILE;LTE".
	 */
	public String getCurrNetworkType() {
	    ConnectivityManager t_connect = 
	            (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    if(t_connect == null) return "";
	    NetworkInfo t_active_info = t_connect.getActiveNetworkInfo();
	    if(t_active_info == null) return "";
	    return t_active_info.getTypeName() + ";" + t_active_info.getSubtypeName();
	}
	
	public String getMachineType() {
		String t_model = Build.MODEL;
		if(t_model == null) return "UnknownModel";
		return t_model;
	}
	
	/**
	 * Returns nothing: the address goes to the Unity object GlobalScripts through its
	 * ReturnAndroidMacAddress method, and nothing is sent when there is no WifiManager.
	 */
	public void getMacAddress() {
	    WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);        
	    if(wm != null) {
	        String t_mac = wm.getConnectionInfo().getMacAddress();
	        UnityPlayer.UnitySendMessage("GlobalScripts",
	                "ReturnAndroidMacAddress",
	                t_mac);
	    }
	}
	
    /**
     * Returns the memory currently available, formatted as readable size text by Formatter, or ""
     * when the ActivityManager cannot be obtained.
     */
    public String getAvailMemSize() {
        Log.d("GFan", "getAvailMemSize::Begin");
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        if(am == null) {
        	Log.d("GFan", "getAvailMemSize::am == null");
        	return "";
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        Log.d("GFan", "getAvailMemSize::format");
        return Formatter.formatFileSize(getBaseContext(), mi.availMem);
    }

    public String getTotalMemSize() {
        String file_path = "/proc/meminfo";
        String ram_info = "";
        long initial_memory = 0;
        try {
            FileReader fr = new FileReader(file_path);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            // The first line is "MemTotal:  <n> kB".
            ram_info = localBufferedReader.readLine();
            // Splitting "MemTotal:  2048000 kB" on whitespace gives ["MemTotal:", "2048000",
            // "kB"]; index 1 is in kB, so 2048000 * 1024 = 2097152000 bytes.
            initial_memory = Long.valueOf(ram_info.split("\\s+")[1]) * 1024;
            localBufferedReader.close();
        } catch (IOException e) {
        }

        // If reading the file throws an IOException, initial_memory is still 0 and the formatted
        // zero size is returned.
        return Formatter.formatFileSize(getBaseContext(), initial_memory);
    }

    /**
     * Collects the package name, data directory, app label and the two Gfan meta-data values and
     * shows them together in one toast.
     */
    public void getAppInfo() {
    	ApplicationInfo ai = getApplicationInfo();
    	String packageName = ai.packageName; 	
        String dataDir = ai.dataDir;
        String publicSourceDir = ai.publicSourceDir;
        String fileName = getPackageManager().getApplicationLabel(ai).toString();
        getAppVersion();
        String gfanAppKeyId = getAppGfanKey();
        String channelId = getAppChannelId();
        showToast(
        		"packageName = " + packageName + 
        		",dataDir = " + dataDir + 
        		",fileName = " + fileName + 
        		",gfanAppKeyId = " + gfanAppKeyId + 
        		",channelId" + channelId
        		);
    }

    public void Pay(String payCode) {
        Log.e("chinaMM", "Pay::Begin payCode: " + payCode);
        // The Unity string is split on '#', e.g. "a#b#c" becomes ["a","b","c"], and the whole
        // array goes to U3dWePaySDK under the extra "payCode".
        String[] unityParam = payCode.split("#");
        Intent intent = new Intent(this, U3dWePaySDK.class);
        intent.putExtra("payCode", unityParam);
        startActivity (intent);
    }

    /**
     * Returns the versionName of this package, or null if the package lookup throws
     * NameNotFoundException.
     */
    public String getAppVersion() {

        try {
            PackageManager manager = this.getPackageManager();
            return manager.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * Returns the meta-data value "gfan_pay_appkey" as a string, or null when the package lookup
     * fails.
     */
    public String getAppGfanKey() {
    	
    	 try {
             PackageManager manager = this.getPackageManager();
             ApplicationInfo info = manager.getApplicationInfo(this.getPackageName(),PackageManager.GET_META_DATA);
             return info.metaData.get("gfan_pay_appkey").toString();
         } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
         }
		return null;	
    }

    /**
     * Same lookup as getAppGfanKey but for the meta-data key "gfan_cpid".
     */
    public String getAppChannelId() {
    	
   	 try {
            PackageManager manager = this.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(this.getPackageName(),PackageManager.GET_META_DATA);
            return info.metaData.get("gfan_cpid").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		return null;	
   }
    
    /**
	 * 将Map中的数据拼接为 key=value&... 后发送给Unity
	 * @param method 通知名
	 * @param gfanResultDatas 发送的数据
	 */
	private void gfanU3dSendMessage(String method, Map<String, String> gfanResultDatas) {
		// Pairs follow the HashMap's iteration order, so key order is not fixed: {Result:true,
		// UserId:42} may become "Result=true&UserId=42" or "UserId=42&Result=true". An empty map
		// sends "".
		String sendParam = "";
		int idx = 0;
		Set<Map.Entry<String, String>> set = gfanResultDatas.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();
		Map.Entry<String, String> entry = null;
		while(it.hasNext()) {
			entry = it.next();
			// Only the first pair is written without a leading '&'.
			if(idx == 0) {
				sendParam += entry.getKey()+"="+entry.getValue();
			} else {
				sendParam += "&"+entry.getKey()+"="+entry.getValue();
			}
			++idx;
		}
		// UnitySendMessage calls the method named by method on the Unity object
		// "U3dGfanReceiverObj", passing sendParam as its one string argument.
		UnityPlayer.UnitySendMessage("U3dGfanReceiverObj", method, sendParam);
	}
	
	/**
	 * 登陆成功后记录用户ID和用户名
	 * @param userName 用户名
	 * @param userId 用户ID
	 */
	private void setUserInfo(String userName, long userId) {
		// ("", -1) is the cleared state that the error and logout paths use.
		this.gfanUserName = userName;
		this.gfanUserUniId = userId;
	}
	
	/**
	 * One map shared by every notification and cleared before each use; it is null until
	 * initGfanSDK runs.
	 */
	Map<String, String> gfanResultDatas;
	boolean gfanIsLogined;
	String gfanUserName;
	/**
	 * -1 stands for no signed-in user.
	 */
	long gfanUserUniId;
	
	/**
	 * 初始化游爷SDK 
	 */
	private void initGfanSDK() {
		gfanIsLogined = false;
		gfanUserName = "";
		gfanUserUniId = -1;
		gfanResultDatas = new HashMap<String,String>();
		gfanResultDatas.clear();
		
		// Result goes out as the text "true" if init() did not throw and "false" if it did;
		// initSdkNotify is sent in both cases.
		try{
			GfanPay.getInstance(this.getApplicationContext()).init();
			gfanResultDatas.put(U3dGfanConstants.KEY_RESULT,String.valueOf(U3dGfanConstants.B_SUCCESS));
		} catch(Exception e) {
			gfanResultDatas.put(U3dGfanConstants.KEY_RESULT,String.valueOf(U3dGfanConstants.B_FAILURE));
			Log.d("GfanSdk","initGfanSDK is failed!!!");

		}
		gfanU3dSendMessage("initSdkNotify", this.gfanResultDatas);
	}
	
	/**
	 * 关闭游爷SDK
	 */
	private void closeGfanSDK() {
		// Makes no SDK call; it only reports Result=true through closeSdkNotify.
		this.gfanResultDatas.clear();
		this.gfanResultDatas.put(U3dGfanConstants.KEY_RESULT,String.valueOf(U3dGfanConstants.B_SUCCESS));
		gfanU3dSendMessage("closeSdkNotify", this.gfanResultDatas);
	}
	
	/**
	 * 登陆游爷，直接调用游爷SDK登陆
	 */
	private void startGfanLogin() {
		GfanUCenter.login(U3dGfanActivity.this, new GfanUCCallback() {
			private static final long serialVersionUID = 8082863654145655537L;

			@Override
			public void onSuccess(User user, int type) {
				//通过接口登陆成功后调用该函数记录用户ID和用户名
				setUserInfo(user.getUserName(), user.getUid());
				// On success the user is stored and the flag set before loginNotify carries
				// Result, UserName and UserId, e.g. Result=true&UserName=abc&UserId=42, in map
				// order.
				gfanIsLogined = true;
				
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT,String.valueOf(U3dGfanConstants.B_SUCCESS));
				gfanResultDatas.put(U3dGfanConstants.KEY_USER_NAME, user.getUserName());
				gfanResultDatas.put(U3dGfanConstants.KEY_USER_ID, String.valueOf(user.getUid()));
				
				gfanU3dSendMessage("loginNotify", gfanResultDatas);
			}

			@Override
			public void onError(int errorCode) {
				//登陆失败时清空用户信息并通知Unity
				gfanIsLogined = false;
				// A failed login clears the stored user, and only Result=false is sent.
				setUserInfo("",-1);
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));
						
				gfanU3dSendMessage("loginNotify", gfanResultDatas);
			}
		});
	}
	
	/**
	 * 游爷用户是否已经登陆
	 */
	private boolean isGfanLoined() {
		return this.gfanIsLogined;
	}
	
	/**
	 * 游爷用户是否是游客登陆
	 */
	private boolean isGfanGuestLoined() {
		// Asks the SDK directly instead of reading the local login fields.
		return GfanUCenter.isOneKey(this);
	}
	
	/**
	 * 获取游爷用户的用户ID
	 * @return Gfan ID
	 */
	private long getGfanUserUniqId() {
		return this.gfanUserUniId;
	}
	
	/**
	 * 获取游爷用户用户名
	 * @return Gfan 用户名
	 */
	private String getGfanUserName() {
		return this.gfanUserName;
	}
	
	/**
	 * 游爷注册，直接调用游爷SDK注册
	 */
	private void startGfanRegister() {
		GfanUCenter.regist(U3dGfanActivity.this, new GfanUCCallback() {
			private static final long serialVersionUID = 6967267290737180773L;

			@Override
			public void onSuccess(User user, int type) {
				// Cleared first so keys left from the previous message are not sent with this one.
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_SUCCESS));
				//type为0时记录用户信息并附带登陆界面标记
				if(type == 0) {
					setUserInfo(user.getUserName(), user.getUid());
					// Sent as "Gui=100". In this path gfanIsLogined is left as it was, even when
					// the user is stored.
					gfanResultDatas.put(U3dGfanConstants.KEY_GUI, String.valueOf(U3dGfanConstants.GUI_LOGIN));
				}
				gfanU3dSendMessage("registerNotify", gfanResultDatas);
			}

			@Override
			public void onError(int errorCode) {
				gfanIsLogined = false;
				setUserInfo("",-1);
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));
				gfanU3dSendMessage("registerNotify", gfanResultDatas);
			}
			
		});
	}
	
	/**
	 * 游爷用户信息修改，直接调用游爷SDK用户信息修改
	 */
	private void startModfiyUserInfo() {
		GfanUCenter.modfiy(this, new GfanUCCallback() {

			@Override
			public void onSuccess(User user, int type) {
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_SUCCESS));
				// Gui=102 is added only when type is 2. The user name and id are sent to Unity,
				// but the local user fields are not changed.
				if(2 == type) {
					gfanResultDatas.put(U3dGfanConstants.KEY_GUI, String.valueOf(U3dGfanConstants.GUI_MODIFY));
				}
				gfanResultDatas.put(U3dGfanConstants.KEY_USER_NAME, user.getUserName());
				gfanResultDatas.put(U3dGfanConstants.KEY_USER_ID, String.valueOf(user.getUid()));
				
				gfanU3dSendMessage("modifyUserInfoNotify", gfanResultDatas);
			}

			@Override
			public void onError(int errorCode) {
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));
				gfanU3dSendMessage("modifyUserInfoNotify", gfanResultDatas);
			}
			
		});
	}
	
	/**
	 * 通知游爷用户注销
	 */
	private void startGfanLogout() {
		// The local login flag and the user fields are cleared right after the SDK logout call.
		GfanUCenter.logout(this);
		gfanIsLogined = false;
		setUserInfo("",-1);
		// The logout result is sent right after the SDK call, without waiting for a callback.
		gfanResultDatas.clear();
		gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_SUCCESS));
		gfanU3dSendMessage("logoutNotify", gfanResultDatas);
	}
	
	/**
	 * 游爷支付，当前为空实现
	 */
	private void startGfanPay(String orderId,String productName,String payDescription,int gfanPayVal) {
	}
	
	
	/**
	 * 掉单检查
	 */
	private void startGfanGetLeakedOrders() {
		// Both outcomes of confirmPay send paymentNotify with Result=false as the only field.
		GfanPay.getInstance(this.getApplicationContext()).confirmPay(new GfanConfirmOrderCallback() {

			public void onExist(Order order) {
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));
				gfanU3dSendMessage("paymentNotify", gfanResultDatas);
			}

			public void onNotExist() {
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));
				gfanU3dSendMessage("paymentNotify", gfanResultDatas);
			}

		});
	}
	
	/**
	 * 游爷充值，直接调用游爷SDK充值
	 */
	private void startGfanRecharge() {
		GfanPay.getInstance(this.getApplicationContext()).charge(new GfanChargeCallback() {

			@Override
			public void onSuccess(User user) {
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_SUCCESS));
				gfanU3dSendMessage("rechargeNotify", gfanResultDatas);
			}

			@Override
			public void onError(User user) {
				gfanResultDatas.clear();
				gfanResultDatas.put(U3dGfanConstants.KEY_RESULT, String.valueOf(U3dGfanConstants.B_FAILURE));
				// Gui=104 is added to the failure message only when the SDK passes a non-null
				// user.
				if(user != null) {
					gfanResultDatas.put(U3dGfanConstants.KEY_GUI, String.valueOf(U3dGfanConstants.GUI_RECHARGE));
				}
				gfanU3dSendMessage("rechargeNotify", gfanResultDatas);
			}
			
		});
	}

}
