/*
 * Constraint block that places an element right after the wallet address reference and centers it
 * vertically between the wallet reference's top and bottom.
 */
package com.priteno.depinbooster.ui.mine

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PersonalInfoWalletAddressLink(
    private val walletAdressRef: ConstrainedLayoutReference,
    private val walletRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.run {
            start.linkTo(walletAdressRef.end)
            linkTo(walletRef.top, walletRef.bottom)
        }
    }
}
