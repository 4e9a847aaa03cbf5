/*
 * Turns each received Intent into a Message carrying an MvcSdkMsgItem and queues it on the given
 * handler.
 */
package com.dallalix.mvcsdk.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MvcSdkMsgRcv extends BroadcastReceiver
{
	MvcSdkMsgCb handler;

	public MvcSdkMsgRcv(MvcSdkMsgCb hdl)
	{
		handler = hdl;
	}

	@Override
	public void onReceive(Context context, Intent mIntent)
	{
		handler.sendMessage(MvcSdkMsgItem.getMsgItemMsgToHandler(mIntent));
	}
}
