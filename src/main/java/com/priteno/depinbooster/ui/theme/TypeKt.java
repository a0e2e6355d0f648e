package com.priteno.depinbooster.ui.theme;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

public abstract class TypeKt {

    private static final Typography PriteNoTypography;

    static {
        // Only five slots are set; the null slots keep the Material 3 defaults. Each style uses
        // the default family and zero letter spacing, with size over line height as follows:
        // headlineLarge 20sp medium over 28sp, titleLarge 24sp bold over 32sp, bodyLarge 16sp
        // medium over 22sp, bodyMedium 14sp normal over 20sp, and labelSmall 12sp normal over
        // 16sp.
        Typography typography = new Typography(null, null, null, new TextStyle(0L, TextUnitKt.getSp(20), FontWeight.Companion.getMedium(), null, null, FontFamily.Companion.getDefault(), null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(28), null, null, null, 0, 0, null, 16645977, null), null, null, new TextStyle(0L, TextUnitKt.getSp(24), FontWeight.Companion.getBold(), null, null, FontFamily.Companion.getDefault(), null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(32), null, null, null, 0, 0, null, 16645977, null), null, null, new TextStyle(0L, TextUnitKt.getSp(16), FontWeight.Companion.getMedium(), null, null, FontFamily.Companion.getDefault(), null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(22), null, null, null, 0, 0, null, 16645977, null), new TextStyle(0L, TextUnitKt.getSp(14), FontWeight.Companion.getNormal(), null, null, FontFamily.Companion.getDefault(), null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(20), null, null, null, 0, 0, null, 16645977, null), null, null, null, new TextStyle(0L, TextUnitKt.getSp(12), FontWeight.Companion.getNormal(), null, null, FontFamily.Companion.getDefault(), null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, 0, 0, TextUnitKt.getSp(16), null, null, null, 0, 0, null, 16645977, null), 14775, null);
        PriteNoTypography = typography;
    }

    public static final Typography getPriteNoTypography() {
        return PriteNoTypography;
    }
}
