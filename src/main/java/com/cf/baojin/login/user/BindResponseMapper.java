/*
 * Adapts UserBehavior.mapBindResponse to RxJava's Function. apply hands each incoming value and
 * the stored Kotlin function to that method and returns its result.
 */
package com.cf.baojin.login.user;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

public final class BindResponseMapper implements Function {
    public final Function1 function;

    public BindResponseMapper(Function1 function) {
        this.function = function;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        return UserBehavior.mapBindResponse(obj, this.function);
    }
}
