package com.priteno.depinbooster.ui.weight

/**
 * Holds one carousel item: a resource id plus two text strings.
 */
data class CarouselBean(
  val resId: Int,
  val tips: String,
  val tipsDes: String
)
