/*
 * Lets the user pick one of five chime tones for the device whose id is read from
 * CM.mCache.wdB80Gid, marking the choice with a check image and playing a short preview. On
 * resume, setChimeTone reads the stored tone index from the memory cache, defaulting to 0, and
 * marks that row. Each row click marks its row, plays the matching raw sound and passes the index
 * to the presenter. playMusic, initBeepSound and onStop share one MediaPlayer, which is released
 * before each new preview and when the fragment stops. The five rows, the ivList entries and the
 * sound entries are matched by position 0 to 4.
 */
package com.syraLin.fragment

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.mvp.contract.ChimeTonesContract
import com.syraLin.mvp.presenter.ChimeTonesPresenter

import java.io.IOException
import java.util.ArrayList

class ChimeTonesFragment : SettingsMvpBaseFragment<ChimeTonesContract.IPresenter>(), ChimeTonesContract.IView {


    var gid: String? = null
    /**
     * Filled in initView in row order, so entry n is the check image for tone n, which
     * showImageByPosition relies on.
     */
    private val ivList: ArrayList<ImageView> = ArrayList()
    private var mediaPlayer: MediaPlayer? = null
    /**
     * True only while the ringer mode is normal; stopSoundAndVibrate calls stop only when it is
     * set.
     */
    private var playBeep: Boolean = false

    private val BEEP_VOLUME: Float = 0.10f

    /**
     * Set by showImageByPosition and read by playMusic to choose the sound, so marking a row must
     * happen before its preview plays.
     */
    private var promptIndex: Int = 0 //提示音索引值
    /**
     * Indexed by promptIndex; an index outside 0 to 4 throws.
     */
    private val sound = arrayOf(R.raw.chimetone01, R.raw.chimetone02, R.raw.chimetone03, R.raw.chimetone04, R.raw.chimetone05)

    private var chimeTone: String? = null

    override fun onError(errorMsg: String?) {

    }

    override fun onSuccess() {

    }

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_device_setting_chime_tones
    }

    override fun registerPresenter(): Class<ChimeTonesPresenter> {
        return ChimeTonesPresenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
        initTitle()
    }

    /**
     * Tone index loaded from the cache in setChimeTone; it reaches promptIndex only through
     * showImageByPosition.
     */
    private var index: Int = 0
    override fun initView() {
        super.initView()

        ivList.add(view!!.findViewById(R.id.chimeTone01_iv))
        ivList.add(view!!.findViewById(R.id.chimeTone02_iv))
        ivList.add(view!!.findViewById(R.id.chimeTone03_iv))
        ivList.add(view!!.findViewById(R.id.chimeTone04_iv))
        ivList.add(view!!.findViewById(R.id.chimeTone05_iv))
        // Every row runs the same three steps with its own index; playMusic comes after
        // showImageByPosition because it reads the promptIndex that call sets.
        view!!.findViewById<RelativeLayout>(R.id.chimeTone01_rl).setOnClickListener {
            showImageByPosition(0)
            playMusic()
            presenter.sendChimeRingTones(0)
        }
        view!!.findViewById<RelativeLayout>(R.id.chimeTone02_rl).setOnClickListener {
            showImageByPosition(1)
            playMusic()
            presenter.sendChimeRingTones(1)
        }
        view!!.findViewById<RelativeLayout>(R.id.chimeTone03_rl).setOnClickListener {
            showImageByPosition(2)
            playMusic()
            presenter.sendChimeRingTones(2)
        }
        view!!.findViewById<RelativeLayout>(R.id.chimeTone04_rl).setOnClickListener {
            showImageByPosition(3)
            playMusic()
            presenter.sendChimeRingTones(3)
        }
        view!!.findViewById<RelativeLayout>(R.id.chimeTone05_rl).setOnClickListener {
            showImageByPosition(4)
            playMusic()
            presenter.sendChimeRingTones(4)
        }
        activity?.findViewById<RelativeLayout>(R.id.settingsBack_rl)?.setOnClickListener { onBack() }

    }

    /**
     * Hides every check image, then shows the one at position and stores it in promptIndex; for
     * example, position 2 leaves only chimeTone03_iv visible.
     */
    private fun showImageByPosition(position: Int): Int {
        promptIndex = position
        for (item in ivList) {
            item.visibility = View.INVISIBLE
        }
        ivList[position].visibility = View.VISIBLE
        return position
    }

    /**
     * 播放提示音
     */
    private fun playMusic() {
        // Drops any previous player because initBeepSound only builds a player when mediaPlayer is
        // null, and the new one must load the newly chosen sound.
        if (mediaPlayer != null) {
            stopSoundAndVibrate()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        initBeepSound(promptIndex)
    }

    private fun stopSoundAndVibrate() {
        if (playBeep) {
            mediaPlayer?.stop()
        }
    }

    /**
     * Plays sound[type] only in normal ringer mode; in silent or vibrate mode nothing is built or
     * started. The raw resource is read through its descriptor offset and length, set to 10%
     * volume and no looping, then prepared synchronously before start.
     */
    private fun initBeepSound(type: Int) {
        playBeep = true
        val audioService = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false
        }
        if (playBeep && mediaPlayer == null) {
            // Makes the hardware volume keys adjust the music stream that the preview plays on.
            activity?.volumeControlStream = AudioManager.STREAM_MUSIC
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer?.setOnCompletionListener(beepListener)

            val file = resources.openRawResourceFd(sound[type])
            try {
                mediaPlayer?.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                file.close()
                mediaPlayer?.setVolume(BEEP_VOLUME, BEEP_VOLUME)
                mediaPlayer?.isLooping = false
                mediaPlayer?.prepare()
            } catch (e: IOException) {
                // With the player dropped, the safe call to start below does nothing.
                mediaPlayer = null
            }
        }
        if (playBeep) {
            mediaPlayer?.start()
        }
    }

    /**
     * Rewinds to the start once playback finishes.
     */
    private val beepListener = MediaPlayer.OnCompletionListener { mediaPlayer -> mediaPlayer.seekTo(0) }


    /**
     * Reads the saved tone string under the key gid + "ext_dr_tone", and an empty or missing value
     * becomes "0". For example, "3" gives index 3 and marks chimeTone04_iv. A non-numeric value
     * makes toInt throw NumberFormatException.
     */
    private fun setChimeTone() {
        gid = CM.mCache.wdB80Gid
        chimeTone = CM.mMemoryCache?.get("${gid}ext_dr_tone")
        if (TextUtils.isEmpty(chimeTone)) {
            chimeTone = "0"
        }
        index = chimeTone!!.toInt()
        setChimeToneValue()
    }

    private fun initTitle() {
        activity?.findViewById<TextView>(R.id.settingsTitle_tv)?.text = resources.getString(R.string.wdb80DeviceSettingChimeFrag_chimeTones)
    }

    private fun setChimeToneValue() {

        // showImageByPosition already marks the row, and for indices 0 to 4 the when below sets
        // the same image visible again by its id.
        showImageByPosition(index)
        when (index) {

            0 -> {
                view!!.findViewById<ImageView>(R.id.chimeTone01_iv).visibility = View.VISIBLE
            }

            1 -> {
                view!!.findViewById<ImageView>(R.id.chimeTone02_iv).visibility = View.VISIBLE
            }
            2 -> {
                view!!.findViewById<ImageView>(R.id.chimeTone03_iv).visibility = View.VISIBLE
            }
            3 -> {
                view!!.findViewById<ImageView>(R.id.chimeTone04_iv).visibility = View.VISIBLE
            }
            4 -> {
                view!!.findViewById<ImageView>(R.id.chimeTone05_iv).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reloads the stored tone on every resume, so the mark follows the cache rather than the last
     * click.
     */
    override fun onResume() {
        super.onResume()
        setChimeTone()
    }

    /**
     * Pops the back stack and reports the back press as handled.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    /**
     * Releases the preview player on stop, so no sound keeps playing and the next click builds a
     * new player.
     */
    override fun onStop() {
        super.onStop()
        if (mediaPlayer != null) {
            stopSoundAndVibrate()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

}
