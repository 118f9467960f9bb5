/*
 * Sends a view click to one of eleven static handlers chosen by the kind set at construction.
 * onClick casts the final target field to the handler's owning class and passes it along with the
 * view, so a target that does not match its kind throws ClassCastException. Kind numbers belong to
 * this class alone. Kind 0 here reaches LoginActivity.onPrivacyLinkClick, whereas kind 0 in
 * SwitchClickListenerA reaches onLoginButtonClick.
 */
package com.cf.baojin.login.ui;

import android.view.View;

import com.cf.chateva.dialog.CommonDialog;
import com.cf.chateva.dialog.SingleBtnDialog;
import com.cf.chateva.module.about.AboutActivity;
import com.cf.chateva.module.chat.AIChatFragment;
import com.cf.chateva.module.creator.CreatorHistoryArticleActivity;
import com.cf.chateva.module.creator.CreatorResultActivity;
import com.cf.chateva.module.evaintroduce.EvaIntroduceFragment;
import com.cf.chateva.module.satisfied.SatisfiedDialog;
import com.cf.chateva.module.skill.AISkillChatFragment;

public final class SwitchClickListenerB implements View.OnClickListener {
    /**
     * Cases cover 0 to 9; any other value reaches the default branch.
     */
    public final int kind;
    public final Object target;

    public SwitchClickListenerB(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LoginActivity.onPrivacyLinkClick((LoginActivity) this.target, view);
                return;
            case 1:
                SMSCodeActivity.onProtocolClick((SMSCodeActivity) this.target, view);
                return;
            case 2:
                // The target must be the nested CommonDialog.VipDialogBuilder, not a CommonDialog
                // itself; SwitchClickListenerH kind 1 calls onCloseClick on the same builder type.
                CommonDialog.VipDialogBuilder.onActiveNowClick((CommonDialog.VipDialogBuilder) this.target, view);
                return;
            case 3:
                SingleBtnDialog.onCloseClick((SingleBtnDialog) this.target, view);
                return;
            case 4:
                AboutActivity.onUserInfoClicked((AboutActivity) this.target, view);
                return;
            case 5:
                AIChatFragment.hideKeyboardOnClick((AIChatFragment) this.target, view);
                return;
            case 6:
                CreatorHistoryArticleActivity.onDeleteClick((CreatorHistoryArticleActivity) this.target, view);
                return;
            case 7:
                CreatorResultActivity.onRegenerateClick((CreatorResultActivity) this.target, view);
                return;
            case 8:
                EvaIntroduceFragment.onMsgBellClicked((EvaIntroduceFragment) this.target, view);
                return;
            case 9:
                // SwitchClickListenerD kind 5 calls onUnsatisfiedClick on the same dialog type, so
                // the class and the kind together decide which button's handler runs.
                SatisfiedDialog.onSatisfiedClick((SatisfiedDialog) this.target, view);
                return;
            default:
                // Kind 10, -1 or any other unmatched value lands here, so such a listener needs an
                // AISkillChatFragment target.
                AISkillChatFragment.onInputTypeClick((AISkillChatFragment) this.target, view);
                return;
        }
    }
}
