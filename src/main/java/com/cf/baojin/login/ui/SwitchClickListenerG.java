/*
 * Sends a click to one of seven static handlers chosen by the final kind field, casting the final
 * target to the class that the handler expects. A target of the wrong class for its kind throws
 * ClassCastException when clicked.
 */
package com.cf.baojin.login.ui;

import android.content.Context;
import android.view.View;

import com.cf.chateva.dialog.ChatFeedbackDialog;
import com.cf.chateva.module.about.AboutActivity;
import com.cf.chateva.module.creator.CreatorArticleDetailActivity;
import com.cf.chateva.module.creator.CreatorResultActivity;
import com.cf.chateva.module.evaintroduce.EvaIntroduceFragment;
import com.cf.chateva.module.welcome.WelcomeDialog;

public final class SwitchClickListenerG implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SwitchClickListenerG(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Cases 0 to 5 are explicit; any other kind, such as 6 or -1, reaches default.
        switch (this.kind) {
            case 0:
                SMSCodeActivity.onReturnClick((SMSCodeActivity) this.target, view);
                return;
            case 1:
                // ChatFeedbackDialog reaches onSubmitClick here with kind 1, but onCloseClick in
                // SwitchClickListenerA with kind 2.
                ChatFeedbackDialog.onSubmitClick((ChatFeedbackDialog) this.target, view);
                return;
            case 2:
                AboutActivity.onUserAgreementClicked((AboutActivity) this.target, view);
                return;
            case 3:
                CreatorArticleDetailActivity.onCopyClick((CreatorArticleDetailActivity) this.target, view);
                return;
            case 4:
                CreatorResultActivity.onReportClick((CreatorResultActivity) this.target, view);
                return;
            case 5:
                EvaIntroduceFragment.onAboutClicked((EvaIntroduceFragment) this.target, view);
                return;
            default:
                // The target only needs to be a Context, and the call goes through WelcomeDialog's
                // companion object to open the privacy policy.
                WelcomeDialog.Companion.openPrivacyPolicy((Context) this.target, view);
                return;
        }
    }
}
