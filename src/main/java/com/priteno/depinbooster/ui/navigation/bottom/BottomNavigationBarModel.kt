/*
 * Defines the five bottom-bar tabs as singleton objects. Each object pairs a route string with a
 * label string resource and an icon drawable. The objects are then gathered into one ordered list.
 */
package com.priteno.depinbooster.ui.navigation.bottom

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.priteno.depinbooster.R

sealed class BottomNavigationBarModel(
    val route: String,
    @StringRes val stringIdRes: Int,
    @DrawableRes val tabIconIdRes: Int,
) {
  data object BarOne :
      BottomNavigationBarModel("homePage", R.string.bottom_bar_home, R.drawable.ic_bar_location)
  data object BarTwo :
      BottomNavigationBarModel("twoPage", R.string.bottom_bar_device, R.drawable.ic_device)
  data object BarThree :
      BottomNavigationBarModel("threePage", R.string.bottom_bar_explore, R.drawable.ic_sky)
  data object BarFour :
      BottomNavigationBarModel("fourPage", R.string.bottom_bar_quest, R.drawable.ic_payment_method)

  data object BarFive :
      BottomNavigationBarModel("minePage", R.string.bottom_bar_mine, R.drawable.ic_me)
}

/**
 * Holds each tab object once, from BarOne to BarFive. A new subclass appears in this list only if
 * it is added here.
 */
val bottomBarList = listOf(
    BottomNavigationBarModel.BarOne,
    BottomNavigationBarModel.BarTwo,
    BottomNavigationBarModel.BarThree,
    BottomNavigationBarModel.BarFour,
    BottomNavigationBarModel.BarFive
)
