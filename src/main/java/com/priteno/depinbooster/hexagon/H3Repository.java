package com.priteno.depinbooster.hexagon;

import com.uber.h3core.util.LatLng;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Description: H3Repository
 */
public interface H3Repository {


    /**
     * There is no resolution argument, so the implementation fixes the H3 resolution of the
     * returned cell address.
     */
    Object latLngToCellAddress(double latitude, double longitude, Continuation<? super String> $completion);

    Object cellAddressToLatLng(String address, Continuation<? super LatLng> $completion);

    Object cellToBoundary(String address, Continuation<? super List<? extends LatLng>> $completion);

    Object polygonToCellAddresses(ArrayList<LatLng> polygon, Continuation<? super List<String>> $completion);
}
