/*
 * Adapts UserBehavior.mapLoginResponse to RxJava's Function. apply passes each value and the
 * stored Kotlin function to it and returns what it gives back.
 */
package com.cf.baojin.login.user;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

public final class LoginResponseMapper implements Function {
    public final Function1 function;

    public LoginResponseMapper(Function1 function) {
        this.function = function;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        return UserBehavior.mapLoginResponse(obj, this.function);
    }
}
