/*
 * Saves a downloaded cloud video to disk and reports where it went. A failed request or a write
 * error posts null on "AM_key_cloud_video_file". Otherwise the callback creates the folder and
 * file as needed, writes the bytes and posts the joined path.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class GetCloudVideoCallback(
  private val filePath: String,
  private val fileName: String
) : (Request, Response, Result<ByteArray, FuelError>) -> Unit {

  override fun invoke(
    request: Request,
    response: Response,
    result: Result<ByteArray, FuelError>
  ) {
    // When err is null, d holds the downloaded bytes.
    val (d, err) = result

    if (null != err) {

      LiveDataBus.get("AM_key_cloud_video_file", String::class.java).post(null)
      return
    }

    val pathFile = File(filePath)
    if (!pathFile.exists()) {

      // mkdirs also creates any missing parent folders.
      pathFile.mkdirs()
    }

    val mfile = File(filePath, fileName)
    if (!mfile.exists()) {

      mfile.createNewFile()
    }
    try {
      // FileOutputStream truncates an existing file, so a file of the same name is replaced, and
      // use closes the stream even when write throws.
      FileOutputStream(mfile).use { outputStream ->
        outputStream.write(d!!)
        outputStream.flush()
      }
    } catch (e: IOException) {
      LiveDataBus.get("AM_key_cloud_video_file", String::class.java).post(null)
      return
    }

    // For example, filePath "/a/b" and fileName "v.mp4" give "/a/b/v.mp4".
    val strPath = "$filePath/$fileName"
    LiveDataBus.get("AM_key_cloud_video_file", String::class.java).post(strPath)
  }
}
