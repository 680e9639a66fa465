/*
 * Receives the purchase SDK's callbacks and sends each billing result to Lua as the string "true"
 * or "false". It calls the function whose id AppActivity.luaFunctionId holds. The call runs on the
 * GL thread, where the Lua engine lives. Every callback other than onBillingFinish leaves the game
 * unaware.
 */
package org.cocos2dx.lua;

import android.content.Context;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class IAPListener implements OnPurchaseListener {
	private AppActivity context;  //定义Context
	
	public IAPListener(Context context) {
		// The cast means any Context that is not an AppActivity throws ClassCastException here.
		this.context = (AppActivity) context;
	}
	@Override
	public void onAfterApply() {

	}
	@Override
	public void onAfterDownload() {

	}
	@Override
	public void onBeforeApply() {

	}
	@Override
	public void onBeforeDownload() {

	}
	@Override
	public void onBillingFinish(int code, HashMap info) {
		//计费结果
        if (code == 1001
        	|| code == 102   //重复订购（已经是包月用户)
	        || code == 104) { //重复购买（已经买过的神州行道具)
			// Posted to the GL thread because the result arrives on an SDK thread and the Lua
			// state must only be touched from the engine thread.
			this.context.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity.luaFunctionId,"true");
				}
			});

		}else {
			this.context.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity.luaFunctionId,"false");
				}
			});
		}	
	}
	@Override
	public void onInitFinish(int code) {
		String toastResult = "\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd" + Purchase.getReason(code);
	}
	@Override
	public void onQueryFinish(int code, HashMap info) {
	}
	@Override
	public void onUnsubscribeFinish(int code) {

	}
}
