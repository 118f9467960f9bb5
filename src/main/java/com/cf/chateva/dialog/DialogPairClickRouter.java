/*
 * Uses the same kind-based click routing as the single-object router, but each listener holds two
 * objects. The chosen static handler receives both of them together with the clicked view.
 */
package com.cf.chateva.dialog;

import android.view.View;

import com.cf.chateva.bean.ChatRecord;
import com.cf.chateva.module.voiceinput.widget.DubajiChatMessageItemView;
import com.permissionx.guolindev.dialog.RationaleDialogFragment;
import com.permissionx.guolindev.request.ChainTask;

/**
 * 按 kind 将点击事件连同两个捕获对象分发给对应的静态处理方法。
 */
public final class DialogPairClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * Its expected type depends on kind: kind 0 needs a SingleBtnDialog, kind 1 a ChatRecord, and
     * any other kind a PermissionX ChainTask.
     */
    public final Object extra;

    public DialogPairClickRouter(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: SingleBtnDialog.onCommitClick((SingleBtnDialogBean) target, (SingleBtnDialog) extra, view); return;
            case 1: DubajiChatMessageItemView.handleWarningClick((DubajiChatMessageItemView) target, (ChatRecord) extra, view); return;
            // PermissionX's rationale dialog, negative button: close it and end the request chain.
            default: ((RationaleDialogFragment) target).dismiss(); ((ChainTask) extra).finish(); return;
        }
    }
}
