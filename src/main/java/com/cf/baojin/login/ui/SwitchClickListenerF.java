/*
 * Sends a click to one of ten static handlers picked by the kind stored at construction. The
 * target is cast to the class that the chosen handler expects, so a mismatched pair throws
 * ClassCastException. Most cases take a screen or dialog object as target. The default case takes
 * a plain Context and calls a method on WelcomeDialog's companion object instead.
 */
package com.cf.baojin.login.ui;

import android.content.Context;
import android.view.View;

import com.cf.chateva.dialog.ConfirmCountdownDialog;
import com.cf.chateva.module.about.AboutActivity;
import com.cf.chateva.module.chat.AIChatFragment;
import com.cf.chateva.module.creator.CreatorResultActivity;
import com.cf.chateva.module.debug.DebugActivity;
import com.cf.chateva.module.evaintroduce.EvaIntroduceFragment;
import com.cf.chateva.module.feedback.FeedbackResultActivity;
import com.cf.chateva.module.skill.AISkillChatFragment;
import com.cf.chateva.module.welcome.WelcomeDialog;

public final class SwitchClickListenerF implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SwitchClickListenerF(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kinds 0 to 8 have their own case; every other value runs the default branch.
        switch (this.kind) {
            case 0:
                SMSCodeActivity.onOkClick((SMSCodeActivity) this.target, view);
                return;
            case 1:
                // This differs from SwitchClickListenerD kind 2, which calls onCloseClick
                // on the same dialog type, so choose the class and the kind together.
                ConfirmCountdownDialog.onNegativeClick((ConfirmCountdownDialog) this.target, view);
                return;
            case 2:
                AboutActivity.onPrivacyPolicyClicked((AboutActivity) this.target, view);
                return;
            case 3:
                // AIChatFragment appears under different kinds in other listeners, for example
                // kind 5 in SwitchClickListenerB for hideKeyboardOnClick, so the number alone does
                // not identify the action.
                AIChatFragment.toggleInputTypeOnClick((AIChatFragment) this.target, view);
                return;
            case 4:
                CreatorResultActivity.onFavoriteClick((CreatorResultActivity) this.target, view);
                return;
            case 5:
                // The target must be a DebugActivity; no other case in these listeners casts to
                // that class.
                DebugActivity.onUpdateClick((DebugActivity) this.target, view);
                return;
            case 6:
                EvaIntroduceFragment.onFeedbackClicked((EvaIntroduceFragment) this.target, view);
                return;
            case 7:
                FeedbackResultActivity.onCloseClick((FeedbackResultActivity) this.target, view);
                return;
            case 8:
                AISkillChatFragment.onSubscribeClick((AISkillChatFragment) this.target, view);
                return;
            default:
                // Any Context is accepted because the target is cast only to
                // android.content.Context. Kind 9 or any other unmatched value ends up here and
                // calls openUserAgreement, whereas the default case in SwitchClickListenerG calls
                // openPrivacyPolicy.
                WelcomeDialog.Companion.openUserAgreement((Context) this.target, view);
                return;
        }
    }
}
