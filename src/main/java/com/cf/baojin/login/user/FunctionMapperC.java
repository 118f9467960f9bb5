package com.cf.baojin.login.user;

import b3.o_2;

import kotlin.jvm.functions.Function1;

public final class FunctionMapperC implements o_2 {
    public final Function1 function;

    public FunctionMapperC(Function1 function) {
        this.function = function;
    }

    /**
     * Returns whatever UserBehavior.mapLoginResponse yields for obj, passing the stored function
     * along.
     */
    @Override // b3.o_2
    public final Object apply(Object obj) {
        return UserBehavior.mapLoginResponse(obj, this.function);
    }
}
