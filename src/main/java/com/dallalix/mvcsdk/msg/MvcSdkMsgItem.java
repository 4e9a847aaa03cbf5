/*
 * Carries one native message as a type, a 16-bit length and a byte body across two hops.
 * getMsgIntentReceiver pulls the pending message through CSetMsg and packs it into a broadcast
 * Intent under the three extra keys. getMsgItemMsgToHandler unpacks such an Intent into a new item
 * inside a Message.
 */
package com.dallalix.mvcsdk.msg;

import android.content.Intent;
import android.os.Message;

import com.dallalix.mvcsdk.ntv.MvcSdkNtv;

public class MvcSdkMsgItem
{
	public static final String MESSAGE_HANDLER_BROADCAST = "message_handler_broadcast";
	static final String MESSAGE_BODY_KEY = "abyMsgBody";
	static final String BUFFER_LEN_KEY = "wBufLen";
	static final String TYPE_KEY = "dwType";
	/**
	 * Each item preallocates 32768 bytes, and SetBody swaps in the given array rather than copying
	 * into it.
	 */
	static final int MSG_BUF_LEN = 32 * 1024;
	int dwType = 0;
	public byte[] m_abyBody = new byte[MSG_BUF_LEN];
	short wBufLen = 0;

	public int getDwType()
	{
		return dwType;
	}

	public void setDwType(int dwType)
	{
		this.dwType = dwType;
	}

	public int getwBufLen()
	{
		// Masking restores unsigned values: 40000 stored as short -25536 reads back as 40000.
		return wBufLen & 0xffff;
	}

	public void setwBufLen(short wBufLen)
	{
		this.wBufLen = wBufLen;
	}

	public byte[] GetBody()
	{
		return this.m_abyBody;
	}

	public void SetBody(byte[] abyBody)
	{
		this.m_abyBody = abyBody;
	}

	// [0] 消息类型, [1] 消息体长度
	public static int[] g_anMsgInfo = new int[2];

	public static Intent getMsgIntentReceiver()
	{
		MvcSdkMsgItem cMsgItem = new MvcSdkMsgItem();
		MvcSdkNtv.CSetMsg(MvcSdkMsgItem.g_anMsgInfo, cMsgItem.m_abyBody);
		cMsgItem.setDwType(g_anMsgInfo[0]);
		// The length is kept in 16 bits, as the native WORD; getwBufLen reads it back unsigned.
		cMsgItem.setwBufLen((short) g_anMsgInfo[1]);

		Intent hIntent = new Intent(MvcSdkMsgItem.MESSAGE_HANDLER_BROADCAST);
		hIntent.putExtra(MvcSdkMsgItem.TYPE_KEY, g_anMsgInfo[0]);
		hIntent.putExtra(MvcSdkMsgItem.BUFFER_LEN_KEY, g_anMsgInfo[1]);
		hIntent.putExtra(MvcSdkMsgItem.MESSAGE_BODY_KEY, cMsgItem.m_abyBody);

		return hIntent;
	}

	public static Message getMsgItemMsgToHandler(Intent mIntent)
	{
		MvcSdkMsgItem msgItem = new MvcSdkMsgItem();
		msgItem.setDwType(mIntent.getIntExtra(MvcSdkMsgItem.TYPE_KEY, 0));
		// Kept in 16 bits as above.
		msgItem.setwBufLen((short) mIntent.getIntExtra(MvcSdkMsgItem.BUFFER_LEN_KEY, 0));
		msgItem.SetBody(mIntent.getByteArrayExtra(MvcSdkMsgItem.MESSAGE_BODY_KEY));
		Message msg = new Message();
		// Only obj is set and what stays 0, so handlers must read the type from the item.
		msg.obj = msgItem;
		return msg;
	}
}
