/*
 * Lets the user pick one of three notification ringtones, plays a preview of the chosen sound, and
 * saves the choice on leaving the screen. The starting selection comes from the pushTone argument,
 * which initData turns into a checkmark and promptIndex. Each row click moves the checkmark,
 * updates pushTone and promptIndex, and plays the matching raw sound again. promptIndex is the
 * shared index into the sound array and is also the value cached as the device's ringtone. On
 * back, the selection is sent through AMpubReq and cached before the fragment pops itself, and the
 * MediaPlayer is released on stop.
 */
package com.syraLin.fragment

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.am.AMpubReq
import com.base.jninative.CMCache
import com.base.utils.CGI
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter
import java.io.IOException

/**
 * ringtone receive notification
 */
class SettingsRingToneFragment : SettingsMvpBaseFragment<Wdb80Contract.IPresenter>(),
    Wdb80Contract.IView {
    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_device_setting_notification_ring_tone
    }

    override fun registerPresenter(): Class<Presenter> {
        return Presenter::class.java
    }

    private var playBeep = false
    /**
     * Player volume for both channels, on MediaPlayer's 0.0 to 1.0 scale.
     */
    private val BEEP_VOLUME = 0.10.toFloat()

    private var mediaPlayer: MediaPlayer? = null
    /**
     * Indexes sound and is saved as a string. For example, Ringtone 3 gives 2, plays wdb80sound3
     * and caches "2".
     */
    private var promptIndex: Int = 0    //0,1,2

    private val sound : Array<Int> = arrayOf(
        R.raw.wdb80sound1,
        R.raw.wdb80sound2,
        R.raw.wdb80sound3)

    var deviceID:String? = null
    var emailEn:String? = null
    var pushTone:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let{
            deviceID = it.getString("deviceID")
            emailEn = it.getString("emailEn")
            pushTone = it.getString("pushTone")
        }
    }

    override fun initData() {
        super.initData()
        initTitle()
        // A pushTone that matches none of the three names leaves all checkmarks hidden and
        // promptIndex at 0.
        if (pushTone == "Ringtone 1") {
            requireView().findViewById<ImageView>(R.id.ringTone1_iv).visibility = VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ringTone1_iv).visibility = INVISIBLE
        }
        if (pushTone == "Ringtone 2") {
            requireView().findViewById<ImageView>(R.id.ringTone2_iv).visibility = VISIBLE
            promptIndex = 1
        } else {
            requireView().findViewById<ImageView>(R.id.ringTone2_iv).visibility = INVISIBLE
        }
        if (pushTone == "Ringtone 3") {
            requireView().findViewById<ImageView>(R.id.ringTone3_iv).visibility = VISIBLE
            promptIndex = 2
        } else {
            requireView().findViewById<ImageView>(R.id.ringTone3_iv).visibility = INVISIBLE
        }
    }

    override fun initView() {
        super.initView()
        // The back button lives in the activity's title bar; it is routed through onBack, the same
        // method registered with the activity in onResume.
        activity?.findViewById<RelativeLayout>(R.id.settingsBack_rl)?.apply {
            this.setOnClickListener{
                onBack()
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.ringTone1_rl).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.ringTone1_iv).visibility = VISIBLE
            requireView().findViewById<ImageView>(R.id.ringTone2_iv).visibility = INVISIBLE
            requireView().findViewById<ImageView>(R.id.ringTone3_iv).visibility = INVISIBLE
            pushTone = "Ringtone 1"
            promptIndex = 0
            playMusic()
        }

        requireView().findViewById<RelativeLayout>(R.id.ringTone2_rl).setOnClickListener{
            requireView().findViewById<ImageView>(R.id.ringTone2_iv).visibility = VISIBLE
            requireView().findViewById<ImageView>(R.id.ringTone1_iv).visibility = INVISIBLE
            requireView().findViewById<ImageView>(R.id.ringTone3_iv).visibility = INVISIBLE
            pushTone = "Ringtone 2"
            promptIndex = 1
            playMusic()
        }

        requireView().findViewById<RelativeLayout>(R.id.ringTone3_rl).setOnClickListener{
            requireView().findViewById<ImageView>(R.id.ringTone3_iv).visibility = VISIBLE
            requireView().findViewById<ImageView>(R.id.ringTone2_iv).visibility = INVISIBLE
            requireView().findViewById<ImageView>(R.id.ringTone1_iv).visibility = INVISIBLE
            pushTone = "Ringtone 3"
            promptIndex = 2
            playMusic()
        }

    }

    /**
     * Releases any previous player before building a new one, so repeated taps replace the old
     * preview with the newly chosen sound.
     */
    private fun playMusic(){
        if (null != mediaPlayer) {
            stopSoundAndVibrate()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        initBeepSound(promptIndex)
    }

    private fun stopSoundAndVibrate() {
        // playBeep is false when the last setup found a ringer mode other than normal, and in that
        // case no player was started.
        if (playBeep) {
            mediaPlayer?.stop()
        }
    }

    private fun initBeepSound(type: Int) {
        playBeep = true
        val audioService = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // In silent or vibrate mode nothing is created or played.
        if (audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false
        }
        if (playBeep && mediaPlayer == null) {
            // Points the activity's hardware volume keys at the music stream, the same stream the
            // preview plays on.
            activity?.volumeControlStream = AudioManager.STREAM_MUSIC
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer?.setOnCompletionListener(beepListener)
            try {
                val file = resources.openRawResourceFd(sound[type])
                // The raw resource is read through its descriptor plus offset and length, and the
                // descriptor is closed right after setDataSource.
                mediaPlayer?.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                file.close()
                mediaPlayer?.setVolume(BEEP_VOLUME, BEEP_VOLUME)
                mediaPlayer?.isLooping = false
                mediaPlayer?.prepare()
            } catch (e: IOException) {
                // After a read failure the player is null, so the start call below does nothing.
                mediaPlayer = null
            }
        }
        if (playBeep) {
            mediaPlayer?.start()
        }
    }
    private val beepListener =
        MediaPlayer.OnCompletionListener { mp -> // When the beep has finished playing, rewind it.
            mp.seekTo(0)
        }

    private fun initTitle(){
        val titleTv = activity?.findViewById<TextView>(R.id.settingsTitle_tv)
        titleTv?.text = getString(R.string.wdb80FragSetting_Notification_RingTone)
    }

    /**
     * Only when deviceID is set does it send pushTone and emailEn with the server address, user
     * name, token and app id, and cache promptIndex for the device. The fragment pops itself
     * either way and returns true.
     */
    override fun onBack(): Boolean {
        // when pop from back stack
        deviceID?.let {
            val sUrl = CGI.getPsbIp()
            val userName = CM.mCache?.username
            val token = CGI.getUacToken()
            val appID = CGI.appID
            // send tone
            AMpubReq.sendPushEmailInfo(sUrl, userName, token, appID,
                "", "",deviceID!!, pushTone!!,emailEn!!,
                "","")
            CMCache.getCache().setPusMsgRingtone(deviceID,promptIndex.toString())
        }
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun onSuccess() {
    }
    override fun onError(errorMsg: String?) {
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen stops and frees the preview player, so the sound does not keep
        // playing in the background.
        if (null != mediaPlayer) {
            stopSoundAndVibrate()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
