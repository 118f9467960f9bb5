/*
 * Sends a click to one of seven static handlers selected by the kind stored at construction. It
 * passes the target, cast to the handler's class, together with the clicked view. A kind paired
 * with a target of another class throws ClassCastException.
 */
package com.cf.baojin.login.ui;

import android.view.View;

import com.cf.chateva.dialog.CommonDialog;
import com.cf.chateva.module.about.AboutActivity;
import com.cf.chateva.module.chat.AIChatFragment;
import com.cf.chateva.module.creator.CreatorResultActivity;
import com.cf.chateva.module.evaintroduce.EvaIntroduceFragment;
import com.cf.chateva.module.satisfied.SatisfiedDialog;

public final class SwitchClickListenerH implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SwitchClickListenerH(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Cases 0 to 5 are explicit; any other kind runs the default branch.
        switch (this.kind) {
            case 0:
                SMSCodeActivity.clearCodeText((SMSCodeActivity) this.target, view);
                return;
            case 1:
                // Closes the VIP builder, whereas SwitchClickListenerB kind 2 calls
                // onActiveNowClick on the same builder type.
                CommonDialog.VipDialogBuilder.onCloseClick((CommonDialog.VipDialogBuilder) this.target, view);
                return;
            case 2:
                AboutActivity.onDeleteAccountClicked((AboutActivity) this.target, view);
                return;
            case 3:
                AIChatFragment.openSubscribePage((AIChatFragment) this.target, view);
                return;
            case 4:
                // CreatorResultActivity has a different action under each kind elsewhere, such as
                // kind 4 in SwitchClickListenerF for onFavoriteClick.
                CreatorResultActivity.onCopyClick((CreatorResultActivity) this.target, view);
                return;
            case 5:
                EvaIntroduceFragment.onUnlockClicked((EvaIntroduceFragment) this.target, view);
                return;
            default:
                // Any kind outside 0 to 5 closes a SatisfiedDialog, so the target must be one.
                SatisfiedDialog.onCloseClick((SatisfiedDialog) this.target, view);
                return;
        }
    }
}
