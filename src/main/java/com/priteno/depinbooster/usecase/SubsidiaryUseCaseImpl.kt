/*
 * Plays the into_account sound at the music stream's maximum volume, then puts the volume back.
 * The current level is recorded first and restored only when playback completes, and the player is
 * released at that point too.
 */
package com.priteno.depinbooster.usecase

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import com.priteno.depinbooster.R

@SuppressLint("MissingPermission")
internal class SubsidiaryUseCaseImpl(
    private val context: Context,
) : SubsidiaryUseCase {
    override fun playNotificationSound() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
            0
        )
        val mp = MediaPlayer.create(context, R.raw.into_account)
        mp.start()
        // Restoring and releasing happen only in this completion callback, so if playback never
        // completes, the volume stays at maximum.
        mp.setOnCompletionListener {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0)
            mp.release()
        }
    }
}
