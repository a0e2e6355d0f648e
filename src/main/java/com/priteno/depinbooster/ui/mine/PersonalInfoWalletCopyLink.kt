/*
 * Constraint block that fits an element horizontally between the wallet reference's end and the
 * copy reference's start, and centers it vertically on the wallet reference.
 */
package com.priteno.depinbooster.ui.mine

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PersonalInfoWalletCopyLink(
    private val walletRef: ConstrainedLayoutReference,
    private val copyRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.run {
            start.linkTo(walletRef.end)
            end.linkTo(copyRef.start)
            linkTo(walletRef.top, walletRef.bottom)
        }
    }
}
