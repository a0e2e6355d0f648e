/*
 * Position fix kinds: plain GPS or one of five RTK variants.
 */
package com.priteno.geopulse.config;

public enum LocationType {
    GPS,
    RTK_DEFAULT,
    RTK_STANDARD,
    RTK_FIX,
    RTK_FLOAT,
    RTK_DR;          // 航迹推算模式
}
