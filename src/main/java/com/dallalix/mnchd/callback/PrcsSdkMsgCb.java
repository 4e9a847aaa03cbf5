/*
 * Receives SDK messages through handleMessage, decodes each message body into a fresh MvcSdkTAppCb
 * and relays selected outcomes to the handler given at construction as small integer codes. Every
 * message is logged with its id and leading error field, then a switch on the id picks what to
 * send. Some cases post an empty code, some post a Message carrying the raw item or the decoded
 * struct in obj or the struct's error number in arg1, and the rest only log. getErrorCode supplies
 * the leading error field for the logs.
 */
package com.dallalix.mnchd.callback;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dallalix.mnchd.utils.Utils;
import com.dallalix.mvcsdk.msg.MvcSdkMsgCb;
import com.dallalix.mvcsdk.msg.MvcSdkMsgId;
import com.dallalix.mvcsdk.msg.MvcSdkMsgItem;
import com.dallalix.mvcsdk.struct.MvcSdkTAppCb;

public class PrcsSdkMsgCb extends MvcSdkMsgCb
{
    private final String TAG = "MSG_HANDLER";
    /**
     * Target of every forwarded code; set once in the constructor to the same handler that is
     * passed to the base class.
     */
    private Handler handlerForUi = null;

    public PrcsSdkMsgCb(Handler h)
    {
        super(h);
        handlerForUi = h;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // msg.obj must be an MvcSdkMsgItem: any other object throws ClassCastException here, and
        // null throws on the getDwType call.
        MvcSdkMsgItem msgItem = (MvcSdkMsgItem) msg.obj;
        int nMsgId = msgItem.getDwType();

        // A new struct is built for each message, so the instances placed in obj for codes 10, 11,
        // 116 and 134 are never shared between messages.
        MvcSdkTAppCb tAppCb = new MvcSdkTAppCb();
        tAppCb.ByteToAppCb(msgItem.GetBody(), msgItem.getwBufLen(),
                tAppCb);

        Log.i(TAG, "receive sdk msg:" + Utils.getMsgStr(nMsgId));
        

        // This value is only logged; the cases below read the struct's error number instead.
        int errorCode = getErrorCode(msgItem);
        Log.i(TAG, "error code is..:" + errorCode + ", msgTp:" + tAppCb.getnAcMsgTp() + ", Err:" + tAppCb.getnAcErrNo() + ",mMsgId=" + msgItem.getDwType());
        // SDK message ids are forwarded to the UI handler as UI message codes
        switch (nMsgId)
        {
            case MvcSdkMsgId.MVCSDK_MSG_OSP_OVER_FLOW:
                Log.i(TAG, "receive sdk msg:MVCSDK_MSG_OSP_OVER_FLOW");
                // Codes 1 and 0 carry the raw MvcSdkMsgItem in obj rather than the decoded struct,
                // so a receiver of these codes gets the item, not an MvcSdkTAppCb.
                Message message3 = new Message();
                message3.what= 1;
                message3.obj=msgItem;
                handlerForUi.sendMessage(message3);
                break;
            
            case MvcSdkMsgId.MVCSDK_MSG_GETDVC_SUCC:
            {
                Message message2 = new Message();
                message2.what = 0;
                message2.obj=msgItem;
                handlerForUi.sendMessage(message2);
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_DISCONNECT_NTF:
            {
                Log.i(TAG, "MVCSDK_MSG_DISCONNECT");
                handlerForUi.sendEmptyMessage(51);
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_GETDVC_FAIL:
            {
                Log.i(TAG,
                        "receive sdk msg:MVCSDK_MSG_GETDVC_FAIL-tAppCb.getnAcErrNo()="
                                + tAppCb.getnAcErrNo());
                // A device failure sends two messages to the same handler: the empty code 2 first,
                // then code 6 with the error number, and 2 is queued ahead of 6. For example, with
                // a struct error number of 5 the handler sees what 2, then what 6 with arg1 5.
                handlerForUi.sendEmptyMessage(2);
                Message message2 = new Message();
                message2.what = 6;
                message2.arg1 = tAppCb.getnAcErrNo();
                handlerForUi.sendMessage(message2);
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_LSPLAY_SUCC:
            {
                Log.i(TAG, "message start play success");
                Message message2 = new Message();
                message2.what = 10;
                message2.obj = tAppCb;
                handlerForUi.sendMessage(message2);
            }
                break;
            case MvcSdkMsgId.MVCSDK_MSG_LSPLAY_FAIL:
            {
                Log.i(TAG, "message start play failed-31");
                Message message2 = new Message();
                message2.what = 11;
                message2.obj = tAppCb;
                handlerForUi.sendMessage(message2);
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_PLAYINFO_CLOSE_SOCKET:
            {
                // Logged only; this id and the stop and rec-play success and stop cases further
                // down send nothing to the handler.
                Log.i(TAG, "message start play failed-45");
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_LSSTOP_SUCC:
            {
                Log.i(TAG, "stop play success");
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_LSSTOP_FAIL:
            {
                Log.i(TAG, "stop play fail");
                // This decodes the same leading four bytes a second time, giving the value already
                // logged as errorCode.
                Log.i(TAG, "the error code is " + getErrorCode(msgItem));
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_LSPLAYINFO_NTY:
            {
                Log.i(TAG, "message play info nty");
                Message message2 = new Message();
                message2.what = 116;
                message2.obj = tAppCb;
                handlerForUi.sendMessage(message2);
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_RECQUERY_SUCC:
            {
                Log.i(TAG, "message recquery record  success");
                handlerForUi.sendEmptyMessage(122);
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_RECQUERY_FAIL:
            {
                Log.i(TAG, "message recquery record  fail");
                handlerForUi.sendEmptyMessage(123);
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_STARTRECPLAY_SUCC:
            {
                Log.i(TAG, "message start rec play success");
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_STARTRECPLAY_FAIL:
            {
                Log.i(TAG, "message start rec play fail");
                handlerForUi.sendEmptyMessage(124);
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_STARTRECSTOP_SUCC:
            {
                Log.i(TAG, "message stop rec play success");
                
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_STARTRECSTOP_FAIL:
            {
                Log.i(TAG, "message stop rec play fail");
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_RECPLAYER_STATE_CHANGED:
            {
                Log.i(TAG, "message rec state changed");
                handlerForUi.sendEmptyMessage(125);
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_STAUDIOCALL_SUCC:
            {
                Log.i(TAG, "message audio call success");
                handlerForUi.sendEmptyMessage(127);
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_STAUDIOCALL_FAIL:
            {
                Log.i(TAG, "message audio call fail");
                Message message2 = new Message();
                message2.what = 128;
                // Only the error number travels, in arg1; obj is left empty, unlike the play
                // success and play failure codes.
                message2.arg1 = tAppCb.getnAcErrNo();
                handlerForUi.sendMessage(message2);
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_UPDATENVR_SUCC:
            {
                // Ids 103 to 105 forward the error number in arg1 under codes 132 to 134; 105 also
                // hands on the decoded struct in obj, whose reserved field holds the progress.
                Message message2 = new Message();
                message2.what = 132;
                message2.arg1 = tAppCb.getnAcErrNo();
                handlerForUi.sendMessage(message2);
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_UPDATENVR_FAIL:
            {
                Message message2 = new Message();
                message2.what = 133;
                message2.arg1 = tAppCb.getnAcErrNo();
                handlerForUi.sendMessage(message2);
            }
                break;

            case MvcSdkMsgId.MVCSDK_MSG_PROGRESSOFUPDATE:
            {
                Message message2 = new Message();
                message2.what = 134;
                message2.arg1 = tAppCb.getnAcErrNo();
                message2.obj = tAppCb;
                handlerForUi.sendMessage(message2);
            }
                break;
            
            // Ids with no case are dropped without any message reaching the UI handler.
            default:
                break;
        }


    }

    // The first four bytes of the message body hold the error code
    private int getErrorCode(MvcSdkMsgItem msgItem)
    {
        byte[] temp = new byte[4];
        byte[] pTemp = msgItem.GetBody();
        // Copies the first four body bytes and converts them with Utils.bytes2int. Because this
        // runs for every message before the switch, a body shorter than four bytes throws
        // ArrayIndexOutOfBoundsException, so each incoming body must hold at least four bytes.
        for (int i = 0; i < 4; i++)
        {
            temp[i] = pTemp[i];
        }
        return Utils.bytes2int(temp);
    }
}
