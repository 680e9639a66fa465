/*
 * Connects the Lua game to Android services: it starts UMGameAgent analytics and the MM purchase
 * SDK, sets screen orientation from the native side, and exposes static helpers that Lua calls.
 * onCreate must run first, because every static helper goes through the appActivity reference it
 * stores. Analytics helpers post their event to the UI thread. mmPay keeps the Lua callback id in
 * luaFunctionId, and IAPListener reads it back when billing finishes. The Wi-Fi address is read
 * once at startup and cached in hostIPAdress.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;

import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	/**
	 * Static helpers read this reference, so calling any of them before onCreate throws a
	 * NullPointerException.
	 */
	public static AppActivity appActivity;
	
	/**
	 * Answered by native code, so onCreate can only call it once the engine's native library is
	 * loaded, which happens during super.onCreate.
	 */
	private native static boolean nativeIsLandScape();
    private native static boolean nativeIsDebug();
    
    /**
     * Holds one pending order's Lua callback; a second mmPay before the first result arrives
     * overwrites it, so both results go to the newer callback.
     */
    public static int luaFunctionId;
    private static Purchase purchase;
    private static final String APPID = "YOUR_MM_APPID";
    private static final String APPKEY = "YOUR_MM_APPKEY";
    private static IAPListener listener;
    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		
		// Stored before the SDK setup, so helpers called during or after setup can reach the
		// activity.
		AppActivity.appActivity = this;
		
		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(this);
		
		// The 1 ms continuation window works with the onPause/onResume pair that each helper below
		// issues after logging its event.
		UMGameAgent.setSessionContinueMillis(1);
		

		//咪咕计费初始化
		context = this;
		listener = new IAPListener(this);
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			purchase.init(context, listener);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		//屏幕方向
        if(nativeIsLandScape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        //调试模式打开WIFI和常亮
 		if (nativeIsDebug()) {
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        if (!isNetworkConnected()) {
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle("Warning");
	            builder.setMessage("Open Wifi for debuging...");
	            builder.setPositiveButton("OK",
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        // Opens Wi-Fi settings and then ends the process, so the game restarts
	                        // fresh once a network is on.
	                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	                        finish();
	                        System.exit(0);
	                    }
	                }
	            );
	            // Non-cancelable, so pressing OK is the only way past the dialog.
	            builder.setCancelable(false);
	            builder.show();
	        }
        }
        hostIPAdress = getHostIpAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
	protected void onResume() {
		super.onResume();
		UMGameAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);
	}

    public static void umengStartLevel(final String level)
    {
    	// UMGameAgent calls are made on the UI thread, because Lua invokes these helpers from the
    	// GL thread.
    	appActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UMGameAgent.startLevel(level);
				UMGameAgent.onPause(AppActivity.appActivity);
				UMGameAgent.onResume(AppActivity.appActivity);
			}
		});
    	
    }
    
    public static void umengFailLevel(final String level)
    {
    	appActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UMGameAgent.failLevel(level);
				UMGameAgent.onPause(AppActivity.appActivity);
				UMGameAgent.onResume(AppActivity.appActivity);
			}
		});
    }
    
    public static void umengFinishLevel(final String level)
    {
    	appActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UMGameAgent.finishLevel(level);
				UMGameAgent.onPause(AppActivity.appActivity);
				UMGameAgent.onResume(AppActivity.appActivity);
			}
		});
    	
    }
    
    public static void umengPay (final float money, final float coin, final int source)
    {
    	appActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UMGameAgent.pay(money, coin, source);
				UMGameAgent.onPause(AppActivity.appActivity);
				UMGameAgent.onResume(AppActivity.appActivity);
			}
		});
    	
    }

	//现金支付购买虚拟道具，统计现金额。
   public static void umengPay (final float money, final String item, final int number, final float price, final int source)
   {
	   appActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UMGameAgent.pay(money, item, number, price, source);
				UMGameAgent.onPause(AppActivity.appActivity);
				UMGameAgent.onResume(AppActivity.appActivity);
			}
		});
	   
   }
   
   //游戏中使用虚拟币购买虚拟道具，统计虚拟币额。
   public static void umengBuy (final String item, final int number, final float price)
   {
	   appActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UMGameAgent.buy(item, number, price);
				UMGameAgent.onPause(AppActivity.appActivity);
				UMGameAgent.onResume(AppActivity.appActivity);
			}
		});
   }
   
   //游戏中消耗虚拟道具。
   public static void umengUse (final String item, final int number, final float price)
   {
	   appActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UMGameAgent.use(item, number, price);
				UMGameAgent.onPause(AppActivity.appActivity);
				UMGameAgent.onResume(AppActivity.appActivity);
			}
		});
   }
   
   //游戏中得到虚拟币。
   public static void umengBonus (final float coin,final int trigger)
   {
	   appActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UMGameAgent.bonus(coin, trigger);
				UMGameAgent.onPause(AppActivity.appActivity);
				UMGameAgent.onResume(AppActivity.appActivity);
			}
		});
   }
   
 //游戏中得到赠送道具。
   public static void umengBonus (final String item, final int num, final float price, final int trigger)
   {
	   appActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UMGameAgent.bonus(item, num, price, trigger);
				UMGameAgent.onPause(AppActivity.appActivity);
				UMGameAgent.onResume(AppActivity.appActivity);
			}
		});
   }

	/**
	 * The order result arrives later through IAPListener.onBillingFinish, which reports it to the
	 * Lua function with id functionID.
	 */
	public static void mmPay(final String paycode,final int functionID)
	{
		appActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Set on the UI thread just before ordering, so the id is in place before the
				// listener can report a result.
				luaFunctionId = functionID;
				purchase.order(context, paycode, listener);
			}
		});
	}

    //Wifi工具函数
    private boolean isNetworkConnected() {
    boolean bRet = true;
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();

            // Only Wi-Fi and, where it exists, Ethernet count as connected; a mobile-data
            // connection returns false.
            ArrayList networkTypes=new ArrayList();

            networkTypes.add(Integer.valueOf(ConnectivityManager.TYPE_WIFI));
            try {
                // Read by reflection so platform versions without the TYPE_ETHERNET field fall
                // into the catch below and are checked for Wi-Fi only.
                int TYPE_ETHERNET = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null);
                networkTypes.add(Integer.valueOf(TYPE_ETHERNET));
            } catch (NoSuchFieldException nsfe) {
            } catch (IllegalAccessException iae) {
                throw new RuntimeException(iae);
            }
            if ((ni != null) && (networkTypes.contains(Integer.valueOf(ni.getType())))) {
                bRet = true;;
            } else {
                bRet = false;
            }
        }else {bRet = false; }
        return bRet;
    }

    static String hostIPAdress = "0.0.0.0"; 
     
    public String getHostIpAddress() {
        WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        // Each >>>= 8 shifts the next byte down before masking; the last term shifts without
        // assigning because nothing reads ip afterwards.
        return ((ip & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "."
                + ((ip >>>= 8) & 0xFF) + "." + (ip >>> 8 & 0xFF));
    }
     
    /**
     * Returns the value cached at startup, so a later network change is not reflected.
     */
    public static String getLocalIpAddress() {
        return hostIPAdress;
    }

    public static String getSDCardPath(){
		String sdState = Environment.getExternalStorageState();
		// Returns null when external storage is not mounted, so callers must handle a missing
		// path.
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		
		return null;
		
	}

}
