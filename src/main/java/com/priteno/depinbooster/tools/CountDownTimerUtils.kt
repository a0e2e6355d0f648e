/*
 * Builds Android countdown timers that log the remaining seconds on each tick and run a supplied
 * task when the duration ends.
 */
package com.priteno.depinbooster.tools

import android.os.CountDownTimer
import com.priteno.utils.LogUtils

object CountDownTimerUtils {

    /**
     * 倒计时器 每隔一秒执行一次，调了一次后就扔掉了，所以不存在线程占用
     * @param onTask  时间到了后执行的代码块
     */

    fun scheduleTimeoutTask(duration: Long, onTask: () -> Unit): CountDownTimer {
        // The returned timer does nothing until the caller calls start(); the duration and the
        // 1000 ms tick interval are in milliseconds.
        return object : CountDownTimer(duration, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtils.e("count down timer------" + "倒计时剩余:" + millisUntilFinished / 1000)
            }
            override fun onFinish() {
                onTask()
                cancelTimeoutTask()
            }
        }
    }

    // 存放后续清除
    private var countDownTimer: CountDownTimer? = null

    // 取消定时任务
    fun cancelTimeoutTask() {
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
