/*
 * Keeps the feedback text in a StateFlow that the screen observes and edits. On submit it asks
 * ResourceUseCase to show a snackbar, then resets the text to empty.
 */
package com.priteno.depinbooster.ui.mine.feedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.bean.SnackBarType
import com.priteno.depinbooster.usecase.ResourceUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FeedbackViewModel(private val resourceUseCase: ResourceUseCase): ViewModel() {
    val feedbackContent = MutableStateFlow("")
    fun changeContent(content: String){
        feedbackContent.value = content
    }
    fun submit(){
        viewModelScope.launch {
            // Empty text is ignored here as well, so a submit call that bypasses the disabled
            // button shows no snackbar.
            if (feedbackContent.value.isEmpty()) return@launch
            resourceUseCase.setSnackBarContent(
                SnackBarContentBean(
                    showContent = "Feedback submitted",
                    showType = SnackBarType.ORTHER
                )
            )
            // The text is reset only after the snackbar request, and this empties the screen's
            // field and disables its button.
            feedbackContent.value = ""
        }
    }
}
