package com.cf.baojin.login.user;

import b3.o_2;

import kotlin.jvm.functions.Function1;

public final class FunctionMapperH implements o_2 {
    public final Function1 function;

    public FunctionMapperH(Function1 function) {
        this.function = function;
    }

    /**
     * Returns whatever UserBehavior.mapBindResponse yields for obj, passing the stored function
     * along.
     */
    @Override // b3.o_2
    public final Object apply(Object obj) {
        return UserBehavior.mapBindResponse(obj, this.function);
    }
}
