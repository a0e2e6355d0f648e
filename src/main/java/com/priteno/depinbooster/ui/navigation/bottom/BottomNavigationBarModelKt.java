package com.priteno.depinbooster.ui.navigation.bottom;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class BottomNavigationBarModelKt {
    /**
     * The order here is the order callers get back; listOf yields a read-only List, so callers
     * cannot reorder or add bars.
     */
    private static final List<BottomNavigationBarModel> bottomBarList = CollectionsKt.listOf(new BottomNavigationBarModel[]{
            BottomNavigationBarModel.BarOne.INSTANCE,
            BottomNavigationBarModel.BarTwo.INSTANCE,
            BottomNavigationBarModel.BarThree.INSTANCE,
            BottomNavigationBarModel.BarFour.INSTANCE,
            BottomNavigationBarModel.BarFive.INSTANCE});

    public static final List<BottomNavigationBarModel> getBottomBarList() {
        return bottomBarList;
    }
}
