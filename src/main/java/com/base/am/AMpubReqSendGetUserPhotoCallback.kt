/*
 * Takes the Base64 photo from a user-info reply, decodes it into a bitmap, writes it as a JPEG
 * named after the e-mail into FCI's directory, and posts that file path to "AM_key_user_photo".
 * Each step that yields nothing stops the chain quietly, so observers get a path only when a file
 * was written.
 */
package com.base.am

import android.graphics.Bitmap
import android.util.Base64

import com.base.am.mode.UserInfoResp
import com.base.livebus.LiveDataBus
import com.base.utils.FCI
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

import java.io.File
import java.io.FileOutputStream

/**
 * The e-mail given at construction becomes the cache file name, so each account's photo overwrites
 * its own earlier copy.
 */
internal class AMpubReqSendGetUserPhotoCallback(private val email: String) :
    (Request, Response, Result<UserInfoResp, FuelError>) -> Unit {
    override fun invoke(req: Request, res: Response, result: Result<UserInfoResp, FuelError>) {
        val (resp, err) = result

        if (err == null) {
            val userPhoto = resp?.user?.userPhoto

            // Flag 0 is Base64 DEFAULT; a null or malformed string throws, and the catch turns
            // that into null bytes.
            val bytes = try {
                Base64.decode(userPhoto, 0)
            } catch (e: Exception) {
                null
            }
            // Nothing is posted unless a bitmap comes back.
            val bitmap = bytes?.let { AMpubReq.Bytes2Bimap(it) }

            if (bitmap != null) {
                try {
                    val photoLocalPath = FCI.getDir() + File.separator + email + ".jpg"
                    val photoCacheFile = File(photoLocalPath)
                    // Quality 100 keeps the JPEG at maximum quality, and use closes the stream
                    // even if compress throws.
                    FileOutputStream(photoCacheFile).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                    }
                    // The path is posted only after the file is written and closed, so observers
                    // can read it at once.
                    LiveDataBus.get("AM_key_user_photo", String::class.java).post(photoLocalPath)
                } catch (e: Exception) {
                    // Write failures are logged and nothing is posted.
                    AMpubReq.LOG.e("User GetUserPhoto Erro")
                }

            }
        }
    }
}
