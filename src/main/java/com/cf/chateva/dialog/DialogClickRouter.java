/*
 * Lets one View.OnClickListener class serve many screens and dialogs. The caller picks a handler
 * with an int kind and passes in the owning object. Each click then calls that owner's static
 * handler with the object and the clicked view. Both fields are set once in the constructor, so a
 * listener keeps the same route for its whole life.
 */
package com.cf.chateva.dialog;

import android.view.View;

import com.cf.chateva.module.creator.CreatorFormActivity;
import com.cf.chateva.module.creator.CreatorResultActivity;
import com.cf.chateva.module.evaintroduce.EvaIntroduceFragment;
import com.cf.chateva.module.feedback.FeedbackActivity;
import com.cf.chateva.module.satisfied.SatisfiedDialog;
import com.cf.chateva.module.skill.AISkillChatFragment;
import com.cf.chateva.module.usercenter.UserCenterActivity;
import com.cf.chateva.widget.text.OperateWindow;

/**
 * 按 kind 将点击事件分发给对应界面的静态处理方法。
 */
public final class DialogClickRouter implements View.OnClickListener {
    /**
     * Chooses the handler. Values 0 through 7 each have their own case, and every other value,
     * negatives included, goes to the OperateWindow branch.
     */
    public final int kind;
    /**
     * Must have the type that the chosen case casts to, or the click throws ClassCastException.
     */
    public final Object target;

    public DialogClickRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: ConfirmCountdownDialog.onPositiveClick((ConfirmCountdownDialog) target, view); return;
            case 1: CreatorFormActivity.fillSampleArguments((CreatorFormActivity) target, view); return;
            case 2: CreatorResultActivity.onFavoriteClick((CreatorResultActivity) target, view); return;
            case 3: EvaIntroduceFragment.onUserCenterClicked((EvaIntroduceFragment) target, view); return;
            case 4: FeedbackActivity.onCommitClick((FeedbackActivity) target, view); return;
            case 5: SatisfiedDialog.onSubmitClick((SatisfiedDialog) target, view); return;
            case 6: AISkillChatFragment.hideInputOnClick((AISkillChatFragment) target, view); return;
            case 7: UserCenterActivity.onActionButtonClick((UserCenterActivity) target, view); return;
            default: OperateWindow.onOperateClick((OperateWindow) target, view); return;
        }
    }
}
