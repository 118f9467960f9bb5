/*
 * Sends a view click to one of eight static handlers, chosen by the kind fixed at construction,
 * and passes each handler the stored target and the clicked view. Each case casts target to the
 * class that owns its handler, so kind and target must be chosen together or the cast throws
 * ClassCastException. Both fields are final, so an instance sends every click the same way.
 */
package com.cf.baojin.login.ui;

import android.view.View;

import com.cf.chateva.dialog.ChatFeedbackDialog;
import com.cf.chateva.dialog.DialogBuilder;
import com.cf.chateva.module.about.AboutActivity;
import com.cf.chateva.module.chat.AIChatFragment;
import com.cf.chateva.module.creator.CreatorCenterFragment;
import com.cf.chateva.module.creator.CreatorHistoryArticleActivity;

public final class SwitchClickListenerA implements View.OnClickListener {
    /**
     * Only 0 to 6 have their own case; every other value, negatives included, runs the default
     * branch.
     */
    public final int kind;
    public final Object target;

    public SwitchClickListenerA(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LoginActivity.onLoginButtonClick((LoginActivity) this.target, view);
                return;
            case 1:
                SMSCodeActivity.onResendClick((SMSCodeActivity) this.target, view);
                return;
            case 2:
                ChatFeedbackDialog.onCloseClick((ChatFeedbackDialog) this.target, view);
                return;
            case 3:
                DialogBuilder.onCloseClick((DialogBuilder) this.target, view);
                return;
            case 4:
                AboutActivity.onThirdPartyListClicked((AboutActivity) this.target, view);
                return;
            case 5:
                AIChatFragment.hideAiTip((AIChatFragment) this.target, view);
                return;
            case 6:
                CreatorCenterFragment.handleArticleClick((CreatorCenterFragment) this.target, view);
                return;
            default:
                // For example, kind 4 with an AboutActivity calls onThirdPartyListClicked, while
                // kind 7 or 42 lands here and needs a CreatorHistoryArticleActivity target.
                CreatorHistoryArticleActivity.onSelectAllClick((CreatorHistoryArticleActivity) this.target, view);
                return;
        }
    }
}
