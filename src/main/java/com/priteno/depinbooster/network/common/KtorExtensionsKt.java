package com.priteno.depinbooster.network.common;

/**
 * Description: KtorExtensions
 */
public abstract class KtorExtensionsKt {

    /**
     * Only exactly 200 counts as success; other 2xx codes such as 201 or 204 return false.
     */
    public static final boolean isSuccess(int code) {
        return code == 200;
    }


}
