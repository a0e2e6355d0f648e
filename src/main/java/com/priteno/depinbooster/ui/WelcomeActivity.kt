/*
 * Shows a welcome carousel with a five-second countdown, then opens MainActivity when either the
 * countdown ends or the carousel's callback fires. A CountDownTimer writes the remaining whole
 * seconds into a state flow that the carousel reads. Both exit paths mark the transition in
 * preferences, start MainActivity and finish. onDestroy cancels the timer so onFinish does not
 * fire after the activity is gone.
 */
package com.priteno.depinbooster.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.priteno.depinbooster.MainActivity
import com.priteno.depinbooster.ui.weight.AutoCarousel
import com.priteno.depinbooster.ui.weight.ChangeStatusBarColor
import com.priteno.depinbooster.usecase.SharePreferenceUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.android.ext.android.inject

class WelcomeActivity : ComponentActivity() {
    var countDownTimer: CountDownTimer? = null
    /**
     * Holds 5 until the first tick, after which onTick overwrites it with the seconds remaining,
     * rounded up.
     */
    private var millisUntilFinished: MutableStateFlow<Long> = MutableStateFlow(5)
    private val sharePreferenceUseCase: SharePreferenceUseCase by inject()

    private fun scheduleTimeoutTask(onTask: () -> Unit) {
        countDownTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates and the +1 rounds up, so 4999 ms shows 5 and 999 ms
                // shows 1; the qualified name is needed because the parameter shadows the
                // property.
                this@WelcomeActivity.millisUntilFinished.value = millisUntilFinished / 1000 + 1
            }

            override fun onFinish() {
                onTask()
            }

        }.apply {
            start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            ChangeStatusBarColor(false)
            AutoCarousel(millisUntilFinished) {
                sharePreferenceUseCase.setTransition()
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                // Cancels the pending timeout so its onFinish does not start MainActivity a second
                // time.
                countDownTimer?.cancel()
                finish()
            }
        }
        scheduleTimeoutTask {
            sharePreferenceUseCase.setTransition()
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
