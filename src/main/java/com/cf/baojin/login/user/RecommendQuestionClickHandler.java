/*
 * Combines an RxJava Consumer and a question-item click listener in one class that keeps a single
 * target. accept casts target to Function1 and calls a UserBehavior method chosen by kind. onClick
 * ignores kind, casts target to AIChatAdapter, and passes the view and the question string to
 * onQuestionItemClick. A target can only serve the method whose cast it satisfies.
 */
package com.cf.baojin.login.user;

import android.view.View;

import com.cf.chateva.module.chat.adapter.AIChatAdapter;
import com.cf.chateva.module.skill.view.ChatRecommendQuestionView;

import kotlin.jvm.functions.Function1;

public final class RecommendQuestionClickHandler implements io.reactivex.functions.Consumer, ChatRecommendQuestionView.OnQuestionItemClickListener {
    public final int kind;
    public final Object target;

    public RecommendQuestionClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Kind 0 handles the login result and kind 1 the logout result. Any other value, for
        // example 2, handles the reload-user-info error.
        switch (this.kind) {
            case 0:
                UserBehavior.consumeLoginResult(obj, (Function1) this.target);
                return;
            case 1:
                UserBehavior.consumeLoginOutResult(obj, (Function1) this.target);
                return;
            default:
                UserBehavior.consumeReloadUserInfoError(obj, (Function1) this.target);
                return;
        }
    }

    @Override // com.cf.chateva.module.skill.view.ChatRecommendQuestionView.OnQuestionItemClickListener
    public final void onClick(View view, String str) {
        // The string is passed through exactly as the view supplies it.
        AIChatAdapter.onQuestionItemClick((AIChatAdapter) this.target, view, str);
    }
}
