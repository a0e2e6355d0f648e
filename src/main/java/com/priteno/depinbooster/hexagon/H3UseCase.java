package com.priteno.depinbooster.hexagon;

import com.priteno.geopulse.model.GeoPulseLocationLatLng;
import com.uber.h3core.util.LatLng;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.StateFlow;

import org.osmdroid.util.GeoPoint;

/**
 * Description: H3UseCase
 */
public interface H3UseCase {

    /**
     * State is exposed as StateFlow, so a new collector always receives the latest value at once.
     */
    Factory FACTORY = Factory.$$INSTANCE;

    Object resetData(Continuation<? super Unit> $completion);
    /**
     * 六边形集合
     */
    StateFlow<ArrayList<List<GeoPoint>>> getHexagonPoint();

    /**
     * 中心点
     */
    StateFlow<GeoPulseLocationLatLng> getCentralPoint();

    Object latLngToCellAddress(
        double latitude,
        double longitude,
        String h3Address,
        Continuation<? super String> $completion);

    Object cellAddressToLatLng(String didDoc, Continuation<? super Unit> $completion);

    /**
     * Takes exactly four LatLng values and returns a list of GeoPoint lists for osmdroid.
     */
    Object toOsmHexagon(
        LatLng latLng1,
        LatLng latLng2,
        LatLng latLng3,
        LatLng latLng4,
        Continuation<? super ArrayList<List<GeoPoint>>> $completion);

    final class Factory{
        static final Factory $$INSTANCE = new Factory();

        private Factory() {}
    }
}
