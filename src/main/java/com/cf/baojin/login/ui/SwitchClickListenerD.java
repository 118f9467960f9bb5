/*
 * Sends a click to one of eight static handlers selected by kind. It casts the stored target to
 * the class that the handler expects and passes the clicked view along. Pairing a kind with a
 * target of another class makes the cast throw ClassCastException.
 */
package com.cf.baojin.login.ui;

import android.app.Activity;
import android.view.View;

import com.cf.chateva.dialog.ConfirmCountdownDialog;
import com.cf.chateva.module.about.AboutActivity;
import com.cf.chateva.module.evaintroduce.EvaIntroduceFragment;
import com.cf.chateva.module.satisfied.SatisfiedDialog;
import com.cf.chateva.module.skill.AISkillChatFragment;
import com.cf.chateva.widget.text.OperateWindow;

public final class SwitchClickListenerD implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SwitchClickListenerD(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind numbering belongs to each class. The same AboutActivity reaches onVersionClicked
        // here with kind 3, but onThirdPartyListClicked in SwitchClickListenerA with kind 4.
        switch (this.kind) {
            case 0:
                // Unlike the other cases, this one casts to android.app.Activity, so an Activity
                // of any class works as the target.
                RichAuthHelp.onOtherWayLoginClick((Activity) this.target, view);
                return;
            case 1:
                SMSCodeActivity.clearPhoneText((SMSCodeActivity) this.target, view);
                return;
            case 2:
                ConfirmCountdownDialog.onCloseClick((ConfirmCountdownDialog) this.target, view);
                return;
            case 3:
                AboutActivity.onVersionClicked((AboutActivity) this.target, view);
                return;
            case 4:
                EvaIntroduceFragment.onUpgradeVipClicked((EvaIntroduceFragment) this.target, view);
                return;
            case 5:
                SatisfiedDialog.onUnsatisfiedClick((SatisfiedDialog) this.target, view);
                return;
            case 6:
                AISkillChatFragment.onBackClick((AISkillChatFragment) this.target, view);
                return;
            default:
                // Any kind outside 0 to 6 lands here and needs an OperateWindow target.
                OperateWindow.onOperateClick((OperateWindow) this.target, view);
                return;
        }
    }
}
