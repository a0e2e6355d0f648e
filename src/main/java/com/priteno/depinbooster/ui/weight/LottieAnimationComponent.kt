/*
 * Loads a composition from a raw resource ID and hands it to LottieAnimation, drawn inside the
 * caller's modifier.
 */
package com.priteno.depinbooster.ui.weight

import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Plays a Lottie JSON from res/raw in an endless loop.
 */
@Composable
fun LottieAnimationComponent(
    modifier: Modifier = Modifier,
    @RawRes resId: Int
) {
    // The composition is parsed asynchronously and value is null until parsing finishes. Reading
    // value here makes the function recompose once the composition arrives.
    val composition = rememberLottieComposition(LottieCompositionSpec.RawRes(resId))
    LottieAnimation(
        composition = composition.value,
        modifier = modifier,
        iterations = LottieConstants.IterateForever
    )
}
