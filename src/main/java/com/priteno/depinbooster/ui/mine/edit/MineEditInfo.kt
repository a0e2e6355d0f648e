/*
 * Renders a profile-editing screen whose inputs mirror state held by MineEditModel. Each field
 * reads its text from a model flow collected as Compose state and sends edits back through a model
 * setter, so the model decides what the field shows. The wallet section depends on the
 * blockchain-mode flow. The submit button shows the model's loading flag and, after clearing
 * focus, calls the model's Solana address check. The back arrow pops the navigation stack.
 */
package com.priteno.depinbooster.ui.mine.edit

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.BaseBox
import com.priteno.depinbooster.ui.base.InputTextField
import com.priteno.depinbooster.ui.base.PriteNoLoadButton
import com.priteno.depinbooster.ui.base.navigation.NavigationBar
import com.priteno.depinbooster.ui.base.navigation.NavigationBarButton
import org.koin.androidx.compose.koinViewModel

/**
 * Defaults let the screen get its model through Koin. When no caller passes a controller, it uses
 * a locally remembered one that is separate from any host's navigation graph.
 */
@Composable
fun MineEditInfo(
    model: MineEditModel = koinViewModel(),
    controller: NavHostController = rememberNavController()
) {
    // Read here because CompositionLocals are only available during composition, not inside the
    // click lambda further down.
    val focusManager = LocalFocusManager.current
    // Each collectAsState call subscribes to a model flow and recomposes this screen whenever that
    // flow emits a new value.
    val userNickname = model.getUserNickname().collectAsState()
    val walletAddress = model.getWalletAddress().collectAsState()
    val walletAddressNotEdit = model.getWalletAddressNotEdit().collectAsState()
    val blockChainMode = model.getBlockchainMode().collectAsState()
    // Only feeds the submit button's loading state; the fields stay editable regardless.
    val loading = model.isLoading().collectAsState()
    BaseBox(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(R.mipmap.ic_main_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The 59 dp top inset applies only to the foreground content, so the background image
        // behind it still fills the whole screen.
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(top = 59.dp)) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 24.dp),
                horizontalAlignment = Alignment.Start
            ) {
                NavigationBar(
                    modifier = Modifier,
                    navigationButton = NavigationBarButton.leftArrow {
                        // Returns to the previous destination on this controller's back stack.
                        controller.popBackStack()
                    },
                    title = stringResource(R.string.profile)
                )
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(32.dp)
                )
                // The field is controlled: it shows exactly what the nickname flow holds, so any
                // change the setter makes to the input is what the user sees.
                InputTextField(
                    labelValue = stringResource(R.string.username),
                    value = userNickname.value,
                    onValueChange = {
                        model.setUserNickname(it)
                    }
                )
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(16.dp)
                )
                // The wallet field and its hint appear only in blockchain mode.
                if (blockChainMode.value) {
                    InputTextField(
                        labelValue = "Wallet Address",
                        value = walletAddress.value,
                        onValueChange = {
                            model.setwalletAddress(it)
                        }
                    )
                    // weight(1f) makes the hint share leftover column height with the weighted
                    // spacer below. For example, 200 dp of spare space gives each of them 100 dp.
                    Text(
                        text = stringResource(R.string.wallet_account_address),
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 16.dp, top = 8.dp, end = 16.dp),
                        color = Color.White.copy(0.6f),
                        lineHeight = 16.sp,
                        fontSize = 12.sp
                    )
                }
                // Pushes the submit button toward the bottom. When blockchain mode is off, this is
                // the only weighted child and it takes all spare height.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                )
                // Clicking clears focus first so the focused field lets go and the soft keyboard
                // is usually dismissed. All further submission work is left to validSolanaAddress.
                PriteNoLoadButton(
                    modifier = Modifier
                        .fillMaxWidth(),
                    value = stringResource(R.string.submit),
                    isLoading = loading.value,
                    textStyle = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W700,
                        color = Color.White
                    ),
                    backgroundColor = colorResource(R.color.geod_red),
                    onClick = {
                        focusManager.clearFocus()
                        model.validSolanaAddress()
                    }
                )
                // A fixed 38 dp gap keeps the button clear of the bottom edge.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(38.dp)
                )
            }
        }
    }
}
