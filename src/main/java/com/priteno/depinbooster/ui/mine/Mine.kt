/*
 * Builds the "Mine" profile screen in Compose. Mine collects the view model's user info,
 * blockchain mode and income records, and requests data when it enters composition and again on
 * each pull to refresh. It fills a lazy list with a profile item, an income item and up to five
 * transaction rows. Mine also owns the visibility flags for the withdraw and wallet-address
 * dialogs and passes them down as state holders. IncomeAndWithdraw, PersonalInfo and Withdraw take
 * plain values and callbacks, so they hold no state and report clicks back to their caller.
 */
package com.priteno.depinbooster.ui.mine

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.priteno.depinbooster.R
import com.priteno.depinbooster.network.repository.mine.UserInfoData
import com.priteno.depinbooster.ui.base.rememberClipboardManager
import com.priteno.depinbooster.ui.mine.dialog.WalletAddressDialog
import com.priteno.depinbooster.ui.mine.dialog.WithdrawDialog
import com.priteno.utils.ellipsis
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Draws the balance card, the pending and rewards tiles, a divider and the transactions header.
 * Every click is reported through a callback, so the caller decides what withdraw, view-all and
 * the rewards tile do. The amount strings are shown exactly as given, and the point resource plus
 * a fixed "00" are always added after them.
 */
@Composable
internal fun IncomeAndWithdraw(
    blockchainMode: Boolean = false,
    totalBalance: String = "0",
    totalWithdraw: String = "0",
    totalRewards: String = "0",
    clickWithdraw: () -> Unit,
    clickLookAll: () -> Unit,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Box draws the image and the row on top of each other, centred. The image fills the
        // width at its own aspect ratio, which sets the card height behind the text.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ){
            Image(
                painter = painterResource(id = R.drawable.ic_total_geod_bg),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The inner padding places the label and amount inside the artwork, away from the
                // rounded edges.
                Column(
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 22.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                    Text(
                        text = stringResource(id = R.string.total_assets),
                        color = Color.White.copy(0.6f),
                        style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal),
                    )
                    // Bottom alignment puts the smaller point and "00" texts on the baseline area
                    // of the large 36sp balance, and their 4dp bottom padding lifts them a little.
                    Row(
                        modifier = Modifier.padding(top = 2.dp),
                        verticalAlignment = Alignment.Bottom
                    ) {
                        Text(
                            text = totalBalance,
                            color = Color.White,
                            fontSize = 36.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            modifier = Modifier.padding(bottom = 4.dp),
                            text = stringResource(id = R.string.point),
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                        )

                        Text(
                            modifier = Modifier.padding(bottom = 4.dp),
                            text = "00",
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }

                // The weighted spacer takes all free width, which pushes the optional withdraw
                // button to the right edge of the card.
                Spacer(modifier = Modifier.weight(1f))

                // Both strings must hold plain integers, because toInt throws
                // NumberFormatException on text such as "12.5" or an empty string. For example,
                // with blockchain mode on, a balance of "120" and a pending amount of "0", the
                // button is shown; a pending amount of "5" hides it.
                if (blockchainMode && (totalBalance.toInt() > 0) && (totalWithdraw.toInt() == 0)){
                    Text(
                        modifier = Modifier
                            .border(1.dp, Color.White.copy(0.6f), RoundedCornerShape(4.dp))
                            .padding(horizontal = 8.dp, vertical = 6.dp)
                            .clickable { clickWithdraw.invoke() },
                        text = "Withdraw",
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }

                // This fixed 24dp gap keeps the button off the card's right edge, matching the
                // left padding of the balance column.
                Spacer(modifier = Modifier.width(24.dp))
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The pending tile gets an empty onClick and no arrow, so tapping it does nothing.
            // Only the rewards tile below forwards the caller's onClick.
            Withdraw(
                modifier = Modifier.weight(1f),
                isShowIcon = false,
                description = stringResource(id = R.string.withdraw_pending),
                amount = totalWithdraw,
                onClick = {}
            )
            
            Spacer(modifier = Modifier.width(16.dp))

            Withdraw(
                modifier = Modifier.weight(1f),
                isShowIcon = true,
                description = stringResource(id = R.string.total_rewards),
                amount = totalRewards,
                onClick = onClick
            )
        }

        // A 1dp spacer with a faded colour acts as the divider between the tiles and the
        // transactions header.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colorResource(id = R.color.color_99c3f1).copy(0.2f))
        )

        Row(
            modifier = Modifier.padding(vertical = 14.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(id = R.string.transactions),
                color = Color.White.copy(0.5f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            // Only the "view all" text is clickable, not the whole header row.
            Text(
                modifier = Modifier.clickable {
                    clickLookAll.invoke()
                },
                text = stringResource(id = R.string.view_all),
                color = colorResource(id = R.color.color_99c3f1),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }
}

/**
 * Screen entry point. The view model comes from Koin and the navigation controller from the
 * caller; both defaults exist so the screen can be built without arguments.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Mine(
    mineViewModel: MineViewModel = koinViewModel(),
    mainNavController: NavHostController = rememberNavController()
) {
    // incomes is unwrapped with a delegate, but blockchainMode and userinfoData stay State
    // objects. The item builders receive the holders themselves and not snapshots of their values.
    val incomes by mineViewModel.incomes.collectAsState()
    val blockchainMode = mineViewModel.blockchainMode.collectAsState()
    var showInvitationDialog by remember { mutableStateOf(false) }
    // The withdraw and wallet flags are kept as MutableState objects, not delegates, so the same
    // holder can be passed into MineIncomeAndWithdrawItem and read here.
    val showWithdrawDialog = remember { mutableStateOf(false) }
    val showWalletAddressDialog = remember { mutableStateOf(false) }
    val clipboardManager = rememberClipboardManager()
    val userinfoData = mineViewModel.userinfoData.collectAsState()
    val nickname = mineViewModel.nickname

    // Keying on Unit runs the request once each time Mine enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        mineViewModel.networkRequest()
    }

    var refreshing by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // The refresh callback sets refreshing before the request and clears it after. The indicator
    // stays visible only for as long as networkRequest takes to return inside this coroutine.
    val pullRefreshState = rememberPullRefreshState(refreshing, {
        coroutineScope.launch {
            refreshing = true
            mineViewModel.networkRequest()
            refreshing = false
        }
    })

    Box (
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState)
    ){
        // The background image is drawn first, so every later child in this Box paints over it.
        Image(
            painter = painterResource(id = R.mipmap.ic_main_background),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 59.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                ) {
                    item {
                        // MinePersonalInfoItem returns a function, which is called right away with
                        // the LazyItemScope of this item.
                        MinePersonalInfoItem(clipboardManager, nickname ?: "", userinfoData, blockchainMode, mainNavController)(this)
                    }

                    item {
                        MineIncomeAndWithdrawItem(blockchainMode, userinfoData, showWalletAddressDialog, showWithdrawDialog, mainNavController)(this)
                    }

                    // The row count is capped at five. For example, 12 records give 5 rows and 3
                    // records give 3. The key is the index itself, so row identity follows
                    // position, not the record. Tapping a row does nothing here.
                    items(minOf(5, incomes.records.size), key = { it }) { index ->
                        TransactionsItem(incomes.records[index]) {}
                    }
                }
            }

            if (showInvitationDialog) {
                InvitationCodeDialog(
                    onClose = { showInvitationDialog = false }
                )
            }

            if (showWithdrawDialog.value) {
                // The dialogs come after the list inside the same Box, so when one is shown it is
                // drawn above the list.
                WithdrawDialog(
                    onClose = { showWithdrawDialog.value = false },
                    onWithdraw = {
                        showWithdrawDialog.value = false
                        mineViewModel.withdrawal()
                    }
                )
            }

            if (showWalletAddressDialog.value) {
                WalletAddressDialog(
                    onClickGo = {
                        mainNavController.navigate("second_editInfoPage")
                        showWalletAddressDialog.value = false
                    },
                    onClose = { showWalletAddressDialog.value = false }
                )
            }
        }

        // The indicator is the last child of the outer Box, so it is drawn above the background
        // and the list, centred 10dp below the top.
        PullRefreshIndicator(refreshing = refreshing, state = pullRefreshState,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 10.dp),
            backgroundColor = Color.Transparent,
            contentColor = Color.White)
    }
}

/**
 * Shows the display name, an optional wallet-address line with a copy button, and a settings icon
 * that calls clickInfo. The ConstraintLayout takes all the width the icon leaves free.
 */
@Composable
internal fun PersonalInfo(
    userinfoData: UserInfoData,
    blockchainMode: Boolean,
    clipboardManager: ClipboardManager,
    nickname: String?,
    clickInfo: () -> Unit
){
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        ConstraintLayout(
            modifier = Modifier
                .weight(1f)
        ) {
            val (nameRef, labelRef, addressRef, copyRef) = createRefs()
            // A non-empty userNicName from the user info takes priority. Otherwise the nickname is
            // used, and a null nickname becomes an empty string.
            val userNicName = if (userinfoData.userNicName.length > 0){
                userinfoData.userNicName
            } else nickname ?: ""
            Text(
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .constrainAs(nameRef) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    },
                text = userNicName,
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 32.sp
            )

            // The wallet line appears only in blockchain mode and only when an address exists.
            // Otherwise the layout holds just the name.
            if (blockchainMode && (userinfoData.walletAddress.length > 0)){
                Text(
                    modifier = Modifier.constrainAs(labelRef) {
                        top.linkTo(nameRef.bottom)
                        start.linkTo(parent.start)
                    },
                    text = "Wallet Address:",
                    color = Color.White.copy(0.6f),
                    style = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal)
                )

                // The address is constrained between the label's end and the copy icon's start,
                // and is limited to one line of ellipsized text, so a long address cannot push the
                // icon out.
                Text(
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .constrainAs(addressRef) {
                            top.linkTo(labelRef.top)
                            bottom.linkTo(labelRef.bottom)
                            start.linkTo(labelRef.end)
                            end.linkTo(copyRef.start)
                        },
                    text = userinfoData.walletAddress.ellipsis(),
                    color = colorResource(id = R.color.color_99c3f1),
                    maxLines = 1,
                    style = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal)
                )
                // The icon's top and bottom are linked to the label, so it is centred vertically
                // on the label line. Its start follows the address text.
                Image(
                    modifier = Modifier
                        .size(16.dp)
                        .constrainAs(copyRef) {
                            top.linkTo(labelRef.top)
                            bottom.linkTo(labelRef.bottom)
                            start.linkTo(addressRef.end)
                        }
                        .clickable {
                            // The full walletAddress is copied, not the ellipsized text on screen.
                            // The clip is created with a null label.
                            clipboardManager.setPrimaryClip(
                                ClipData.newPlainText(null, userinfoData.walletAddress)
                            )
                        },
                    painter = painterResource(R.drawable.ic_copy),
                    contentDescription = null
                )
            }
        }

        Image(
            modifier = Modifier
                .clickable {
                    clickInfo.invoke()
                },
            painter = painterResource(id = R.drawable.ic_setting),
            contentDescription = null
        )
    }
}

/**
 * A rounded tile that shows a description above an amount, followed by the point resource and a
 * fixed "00". An arrow at the right edge is shown only when isShowIcon is true. The whole tile is
 * one tap target that calls onClick.
 */
@Composable
private fun Withdraw(
    modifier: Modifier = Modifier,
    description: String = "Total Rewards",
    amount: String = "0",
    isShowIcon: Boolean = false,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .clickable {
                onClick.invoke()
            }
            .background(
                colorResource(id = R.color.color_273141),
                RoundedCornerShape(8.dp)
            ),
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            val (descriptionRef, amountRef, pointRef, decimalRef, iconRef) = createRefs()
            Text(
                modifier = Modifier.constrainAs(descriptionRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                },
                text = description,
                color = Color.White.copy(0.6f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
            )

            // The amount sits under the description at the left edge. Its 4dp top padding is
            // applied after constrainAs, so it adds space inside the constrained box.
            Text(
                modifier = Modifier
                    .constrainAs(amountRef) {
                        top.linkTo(descriptionRef.bottom)
                        start.linkTo(parent.start)
                    }
                    .padding(top = 4.dp),
                text = amount,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )

            // The point and "00" texts chain off the amount's end and share its bottom edge. This
            // keeps the smaller 14sp suffix on the same bottom line as the 20sp amount.
            Text(
                modifier = Modifier
                    .constrainAs(pointRef) {
                        start.linkTo(amountRef.end)
                        bottom.linkTo(amountRef.bottom)
                    }
                    .padding(top = 1.dp),
                text = stringResource(id = R.string.point),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )

            Text(
                modifier = Modifier
                    .constrainAs(decimalRef) {
                        start.linkTo(pointRef.end)
                        bottom.linkTo(pointRef.bottom)
                    }
                    .padding(top = 1.dp),
                text = "00",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )

            if (isShowIcon){
                // The arrow is tied to both the top and bottom of the parent, so it stays
                // vertically centred at the right edge of the tile.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(iconRef) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(parent.end)
                        }
                        .size(20.dp),
                    tint = Color.White
                )
            }
        }
    }
}
