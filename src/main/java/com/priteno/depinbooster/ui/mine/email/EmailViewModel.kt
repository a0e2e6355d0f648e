/*
 * Holds the state of an email bind and verify screen as StateFlows, which the UI reads while
 * calling the input and click methods. The typed address and code are shared: sending a code,
 * binding and verifying all read their current values. Each click handler launches a coroutine in
 * viewModelScope that calls EmailRepository, then either shows a snackbar through ResourceUseCase
 * or updates the tips, code and countdown flows.
 */
package com.priteno.depinbooster.ui.mine.email

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priteno.depinbooster.bean.SnackBarContentBean
import com.priteno.depinbooster.bean.SnackBarType
import com.priteno.depinbooster.network.repository.email.EmailRepository
import com.priteno.depinbooster.usecase.ResourceUseCase
import com.priteno.network.model.Response
import com.priteno.utils.LogUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EmailViewModel(
    private val resourceUseCase: ResourceUseCase,
    private val emailRepository: EmailRepository,
) : ViewModel() {

    private val _email = MutableStateFlow("")
    val email: StateFlow<String> = _email.asStateFlow()

    private val userInfo = resourceUseCase.userInfo
    /**
     * Seeded once from the current user info snapshot, so later changes to userInfo are not
     * reflected here.
     */
    private val _verifyEmail = MutableStateFlow(userInfo.value.emailAddr)
    val verifyEmail = _verifyEmail.asStateFlow()

    /**
     * True only when the user already has a stored address.
     */
    private val _verificationEmail = MutableStateFlow(userInfo.value.emailAddr.isNotEmpty())
    val verificationEmail = _verificationEmail.asStateFlow()

    private val _bindTips = MutableStateFlow(false)
    val bindTips = _bindTips.asStateFlow()

    private val _isRunningTime = MutableStateFlow(false)
    val runningTime = _isRunningTime.asStateFlow()

    private val _emailCode = MutableStateFlow("")
    val emailCode = _emailCode.asStateFlow()

    init {
        LogUtils.e("-----email   " + userInfo.value)
    }

    fun inputEmail(inputValue : String){
        _email.value = inputValue
    }


    fun inputEmailCode(inputValue : String){
        // Input longer than six characters is dropped whole, so a seventh keystroke leaves the
        // previous six-character code in place.
        if (inputValue.length <= 6){
            _emailCode.value = inputValue
        }
    }

    fun onClickBindEmail(){
        viewModelScope.launch {
            emailRepository.getEmailBindInfo(email.value)
                .map { tips->
                    tips?.let {
                        // A true result shows the bind tips, false binds at once, and null does
                        // nothing.
                        if (tips){
                            _bindTips.value = tips
                        }else{
                            onClickVerification()
                        }

                    }
                }

        }
    }

    fun onClickDismiss(){
        _bindTips.value = false
    }

    fun onClickSendCode(){
        viewModelScope.launch {
            // Type "1" sends to the newly typed address; with nothing typed, type "2" falls back
            // to the stored address.
            val type = if (email.value.isNotEmpty())  "1"   else  "2"
            val address = email.value.ifEmpty {
                userInfo.value.emailAddr
            }
            emailRepository.getEmailCode(address , type)
        }
    }


    fun countdownSwitch(isCountdown : Boolean){
        _isRunningTime.value = isCountdown
    }

    fun onClickVerification(){
        viewModelScope.launch {
            // Also reached from onClickBindEmail, so it binds whatever address and code are
            // current at that moment.
            val result = emailRepository.bindEmail(emailAddr = email.value, code = emailCode.value)

            if (result is Response.Success){
                resourceUseCase.setSnackBarContent(
                    SnackBarContentBean(showContent = "Bind Succss" , showType = SnackBarType.ORTHER)
                )
            }else if (result is Response.Failure){
                resourceUseCase.setSnackBarContent(
                    SnackBarContentBean(showContent = result.message.toString() , showType = SnackBarType.ERROR_MESSAGE)
                )
            }
        }

    }

    fun onClickVerifyEmail() {
        viewModelScope.launch{
            // Cleared before the request, whatever its outcome.
            _verificationEmail.value = false

            // Inside the map block the entered code is reset and the countdown flag turned off.
            emailRepository.verificationEmail(userInfo.value.emailAddr, emailCode.value).map {
                _emailCode.value = ""
                _isRunningTime.value = false
            }
        }
    }


}
