/*
 * Two Compose wrappers give text fields a shared white-on-transparent look and always set the
 * keyboard action to Done. Each keeps remembered state that onFocusChanged updates and the label
 * lambda reads, while the caller owns the text through value and onValueChange. The outlined
 * variant hides its label once the field has focus or text. The filled variant keeps its label and
 * switches its size between 16 sp and 12 sp.
 */
package com.priteno.depinbooster.ui.base

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun InputOutlinedTextField(
    modifier: Modifier = Modifier,
    value: String,
    labelValue: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onValueChange: (String) -> Unit,
) {
    // Holds the latest focus state for the label lambda. It starts false and changes only in
    // onFocusChanged, so the hint shows on first composition when value is empty.
    val isFocused = remember { mutableStateOf(false) }

    // A multi-line box at least five lines tall. The keyboardOptions copy below replaces any
    // imeAction the caller set with Done, though keyboardActions pass through unchanged.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged {
                isFocused.value = it.isFocused
            },
        textStyle = TextStyle(
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.W700
        ),
        label = {
            // The label is only shown while the field is empty and unfocused
            if (value.isEmpty() && !isFocused.value) {
                Text(
                    text = labelValue,
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Start
                )
            }
        },
        keyboardOptions = keyboardOptions.copy(imeAction = ImeAction.Done),
        keyboardActions = keyboardActions,
        singleLine = false,
        minLines = 5,
        colors = OutlinedTextFieldDefaults.colors(
            cursorColor = Color.White,
            focusedBorderColor = Color.White.copy(alpha = 0.6f),
            unfocusedBorderColor = Color.White.copy(alpha = 0.6f),
        )
    )
}

/**
 * Fills the width with a 1 dp rounded white border. Indicator and container colours are
 * transparent, so the border is the only outline drawn.
 */
@Composable
fun InputTextField(
    modifier: Modifier = Modifier,
    value: String,
    labelValue: String,
    singleLine: Boolean = true,
    readOnly: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onValueChange: (String) -> Unit
) {
    // Base label style at 12 sp. It is rebuilt on each recomposition, and the label uses it as is
    // while focused or holding text.
    val defaultStyle =  TextStyle(
        color = Color.White.copy(alpha = 0.6f),
        fontSize = 12.sp,
        fontWeight = FontWeight.W400
    )
    // The remember has no key, so the starting size is computed only at first composition. For
    // example, "" gives 16 sp and "abc" gives 12 sp. Later value changes do not resize the label
    // until focus changes.
    val labelStyle = remember {
        mutableStateOf(
            defaultStyle.copy(fontSize = if (value.isEmpty()) 16.sp else 12.sp)
        )
    }

    // readOnly and visualTransformation pass straight through, so callers can mask input or block
    // edits without changing the styling.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .border(BorderStroke(1.dp, Color.White.copy(alpha = 0.6f)), RoundedCornerShape(8.dp))
            .background(Color.Transparent)
            .onFocusChanged {
                // The focus lambda reads value as captured at the latest recomposition. Gaining
                // focus shrinks the label to 12 sp. Losing focus with "" restores 16 sp, and
                // losing it after typing "x" keeps 12 sp.
                labelStyle.value = if (it.isFocused) {
                    defaultStyle
                } else {
                    defaultStyle.copy(fontSize = if (value.isEmpty()) 16.sp else 12.sp)
                }
            },
        readOnly = readOnly,
        textStyle = TextStyle(
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.W700
        ),
        label = {
            Text(
                text = labelValue,
                style = labelStyle.value,
            )
        },
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions.copy(imeAction = ImeAction.Done),
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        colors = TextFieldDefaults.colors(
            cursorColor = Color.White,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
        )
    )
}
