package com.priteno.depinbooster.config;

public abstract class MapConfigKt {

    /**
     * The check is inclusive, so 8.5 and 10.5 pass while 10.51 fails. NaN always returns false.
     */
    public static final boolean mapScope(double zoom){
        return zoom >= 8.5 && zoom <= 10.5;
    }
}
