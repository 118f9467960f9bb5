/*
 * Adapts a Kotlin Function1 condition to java.util.function.Predicate. Each test passes the
 * element and the condition to TypeHandlerAnimator.matchDetachView and returns that result.
 */
package com.cf.chateva.module.chat.animator;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

/**
 * 将判断交给 TypeHandlerAnimator 以给定条件执行。
 */
public final class DetachViewPredicate implements Predicate {
    public final Function1 condition;

    public DetachViewPredicate(Function1 condition) {
        this.condition = condition;
    }

    @Override
    public final boolean test(Object obj) {
        return TypeHandlerAnimator.matchDetachView(obj, condition);
    }
}
