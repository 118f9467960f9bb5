/*
 * Tracks whether the server reports any messages and any unread ones, keeping two flags and
 * mirroring each into a LiveData for observers. requestHasNewMsg fetches the counts on a
 * background coroutine and sets both flags from them. userClickedMsg and resetMsgCnt clear the
 * flags locally, and openMsgCenterJs clears the unread flag before opening the message center in a
 * web view. The plain getters return the flags as last fetched or cleared, not a live server
 * state.
 */
package com.cf.chateva.module.msgcenter

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.cf.baojin.ocpa.OCPAWrapper
import com.cf.baojin.pay.PayWrapper
import com.cf.chateva.R
import com.cf.chateva.bean.request.ChatFunction
import com.cf.chateva.bean.response.MsgCntResponse
import com.cf.chateva.global.AppInfo
import com.cf.chateva.network.NetworkApi
import com.cf.chateva.rpt.DataRptCommonParam
import com.cf.chateva.rpt.PayCallBackProxy
import com.cf.chateva.util.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MsgCenterCtrl {
    private val TAG = "MsgCenterCtrl"
    private var hasNewMsg = false
    private var hasMsg = false
    /**
     * The setters swap in a new LiveData instance, so observers attached to the old one get no
     * further updates.
     */
    private var hasNewMsgLiveData = MutableLiveData<Boolean>()
    private var hasMsgLiveData = MutableLiveData<Boolean>()
    fun getHasNewMsgLiveData(): MutableLiveData<Boolean> {
        return hasNewMsgLiveData
    }
    fun setHasNewMsgLiveData(hasNewMsgLiveData: MutableLiveData<Boolean>) {
        MsgCenterCtrl.hasNewMsgLiveData = hasNewMsgLiveData
    }
    fun getHasMsgLiveData(): MutableLiveData<Boolean> {
        return hasMsgLiveData
    }
    fun setHasMsgLiveData(hasMsgLiveData: MutableLiveData<Boolean>) {
        MsgCenterCtrl.hasMsgLiveData = hasMsgLiveData
    }

    fun isToShowRedDot(): Boolean {
        return hasNewMsg
    }


    fun requestHasNewMsg() {
        GlobalScope.launch {
            NetworkApi.getMsgCnt()
                .onSuccess {
                    // A null body counts as zero messages, so both flags turn false. For example,
                    // unread 3 and total 5 set both flags; unread 0 and total 5 show the bell
                    // without a red dot.
                    val resp = it ?: MsgCntResponse(unreadMsgCnt = 0, msgCnt = 0)
                    Logger.d(TAG, "requestHasNewMsg")
                    hasNewMsg = resp.unreadMsgCnt > 0
                    hasMsg = resp.msgCnt > 0
                    // postValue is used because this runs inside the coroutine rather than on the
                    // main thread.
                    hasNewMsgLiveData.postValue(hasNewMsg)
                    hasMsgLiveData.postValue(hasMsg)
                }
                .onFailure {
                    // On failure both flags keep their previous values.
                    it.printStackTrace()
                    Logger.d(TAG, "requestHasNewMsg error")
                }
        }
    }

    //是否显示消息入口小铃铛
    fun isToShowMsgAccessBell(): Boolean {
        return hasMsg
    }

    //是否有新消息
    fun hasNewMsg(): Boolean {
        return hasNewMsg
    }

    /**
     * Clears only the unread flag, so the bell entry stays visible.
     */
    fun userClickedMsg() {
        hasNewMsg = false
        hasNewMsgLiveData.postValue(hasNewMsg)
    }

    fun resetMsgCnt(){
        hasNewMsg = false
        hasMsg = false
        hasNewMsgLiveData.postValue(hasNewMsg)
        hasMsgLiveData.postValue(hasMsg)
    }

    fun openMsgCenterJs(context: Context) {
        // The red dot is cleared before the page opens. A missing OAID is passed as an empty
        // string, and a null function id falls back to the free chat id.
        userClickedMsg()
        PayWrapper.getInstance().startPayWebView(context,
            AppInfo.MSG_CENTER_URL,
            context.getString(R.string.msg_center_title),
            true,
            OCPAWrapper.getOAID(context)?:"",
            PayCallBackProxy.getInstance().makeRptPaySource(DataRptCommonParam.spid, DataRptCommonParam.functionId?:ChatFunction.FREE_CHAT.id),
            PayCallBackProxy.getInstance().makeOcpaPayClientExtra(DataRptCommonParam.spid, DataRptCommonParam.functionId?:ChatFunction.FREE_CHAT.id),
        )
    }
}
