/*
 * Shows a full-screen intro carousel: a countdown label with a skip action, a strip of pages that
 * advances by itself, dot indicators, and a title and description for the current page.
 * AutoCarousel builds its page list from carouselData on every composition and passes the list
 * size to the pager state. Three parts read pagerState.currentPage: the indicator dots, the two
 * texts and the looping effect. The countdown comes from a MutableStateFlow supplied by the caller
 * and is only read here, so whatever writes to that flow drives the label; skipping is left to
 * onClickSkip.
 */
package com.priteno.depinbooster.ui.weight

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priteno.depinbooster.R
import com.priteno.depinbooster.ui.base.BaseBox

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun AutoCarousel(
    millisUntilFinished: MutableStateFlow<Long>,
    onClickSkip: () -> Unit
) {
    // Each value emitted by the flow recomposes the skip label. The number is shown as it arrives,
    // so a value of 3 renders as "3 " followed by the skip string, with no conversion to seconds.
    val millis by millisUntilFinished.collectAsState()
    val list = carouselData()
    // The pageCount lambda reads list.size, which is 3 with the current data. A new list is built
    // on recomposition, but the count stays the same because carouselData always adds the same
    // three entries.
    val pagerState = rememberPagerState(pageCount = { list.size })
    BaseBox {
    // The background is drawn first, so the padded Box that follows is layered on top of it, and
    // Crop fills the screen without distortion.
    Image(
        painter = painterResource(R.mipmap.ic_main_background),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 59.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Inside a Column that centres its children, align(Alignment.End) moves only this
            // bordered chip to the right edge. The 18 dp corner radius gives it a pill outline.
            Box(
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(horizontal = 15.dp)
                    .border(BorderStroke(1.dp, Color.White), shape = RoundedCornerShape(18.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // The remembered interaction source is passed with a null indication, so tapping
                // the label runs onClickSkip without drawing a ripple.
                val mutableInteractionSource = remember { MutableInteractionSource() }
                Text(
                    text = millis.toString() + " " + stringResource(R.string.skip),
                    modifier = Modifier
                        .padding(horizontal = 15.dp, vertical = 4.dp)
                        .clickable(mutableInteractionSource, null, onClick = onClickSkip),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.End
                )
            }
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth()
            ) { page ->
                Image(
                    painter = painterResource(list[page].resId),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            }
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // One dot is drawn per list entry, and only the entry whose index equals
                // currentPage gets the accent colour. The others use white at 40% alpha, so the
                // highlight follows both automatic and swiped page changes.
                list.forEachIndexed { index, _ ->
                    val isSelected = pagerState.currentPage == index
                    Spacer(
                        modifier = Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(
                                if (isSelected) colorResource(R.color.geod_red)
                                else Color.White.copy(alpha = 0.4f)
                            )
                    )
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 40.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Indexing by currentPage stays within the list because the pager's page count is
                // list.size. The title and description therefore always belong to the same entry
                // as the highlighted dot.
                Text(
                    text = list[pagerState.currentPage].tips,
                    modifier = Modifier.padding(top = 64.dp),
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.W700,
                    lineHeight = 28.sp
                )
                Text(
                    text = list[pagerState.currentPage].tipsDes,
                    modifier = Modifier.padding(top = 8.dp),
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    lineHeight = 22.sp
                )
            }
            // Keyed on currentPage, so each page change, automatic or by swipe, cancels the
            // pending wait and starts another 1500 ms wait before advancing. That chain of
            // restarts keeps the carousel looping.
            LaunchedEffect(pagerState.currentPage) {
                delay(1500)
                // The modulo wraps the last page back to the first. With 3 pages, advancing from
                // page 2 gives (2 + 1) % 3 = 0, so the pager animates back to page 0.
                val nextPage = (pagerState.currentPage + 1) % list.size
                pagerState.animateScrollToPage(nextPage)
            }
        }
    }
    }
}
/**
 * The function must be composable because stringResource reads resources from the current
 * composition. The order of the add calls sets the page order, and each entry's image, title and
 * description are shown together on one page.
 */
@Composable
private fun carouselData(): ArrayList<CarouselBean>{
    val bean= ArrayList<CarouselBean>()
    bean.add(
        CarouselBean(
        resId = R.mipmap.ic_tips_one,
        tips = stringResource(R.string.drivig_tips),
        tipsDes = stringResource(R.string.drivig_tips)
    ))
    bean.add(
        CarouselBean(
            resId = R.mipmap.ic_tips_two,
            tips = stringResource(R.string.traffic_usage_tips),
            tipsDes = stringResource(R.string.traffic_usage_tips_des)
        ))
    bean.add(
        CarouselBean(
            resId = R.mipmap.ic_tips_three,
            tips = stringResource(R.string.email_tips),
            tipsDes = stringResource(R.string.email_tips_desc)
        ))
    // A new list is returned on every call, with the same three entries in the same order each
    // time.
    return bean
}
