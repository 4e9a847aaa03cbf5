/*
 * Handler subclass that stores a UI Handler in a protected field.
 */
package com.dallalix.mvcsdk.msg;

import android.os.Handler;

public class MvcSdkMsgCb extends Handler
{
	protected Handler handlerForUi;
	public MvcSdkMsgCb(Handler hdl)
	{
		handlerForUi = hdl;
	}
}
