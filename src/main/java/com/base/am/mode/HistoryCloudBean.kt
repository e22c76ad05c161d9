/*
 * Holds one page of cloud alarm history: Gson fills msg, status, count, checkPlan and the rows.
 * Each row's updateTime must then be called before alarmTime, alarmDay, cloudDay or dateView are
 * read, since that method fills them from timeStamp, timeZone and dst.
 */
package com.base.am.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class HistoryCloudBean(
) {
    var msg: String? = null
    var status: Int = 0
    var count: String? = null
    var checkPlan: Int = 0
    var rows: MutableList<RowsBean> = mutableListOf()

    class RowsBean(
    ) {
        var alarmType: String? = null
        var deviceID: String? = null
        var index: Int = 0
        var id: Int = 0
        var itemID: String? = null
        var itemName: String? = null
        var itemNumber: String? = null
        var thingName: String? = null
        var timeStamp: String? = null
        var timeZone: String? = null
        var itemEvent: String? = null
        var imgUrl: String? = null
        var videoUrl: String? = null
        var isVideo: Int = 0
        var is_answer: Int = 0
        var flag: Boolean = false
        var dst: String? = null
        var alarmTime: String = ""
        var isShowCheck: Boolean = false
        var dateView: Int = 0 //1 表示当日，2 表示前一日
        var cloudDay: String? = null
            private set //yyyyMMdd_HHmmss 格式
        private val sdf = SimpleDateFormat("HH:mm:ss", Locale.US)
        private val sdf_ymd =
            SimpleDateFormat("yyyy/MM/dd", Locale.US)
        private val sdf_mdy = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        private val sdf_dmy = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        private val sdf_cloud = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
        var alarmDay: String = ""
            private set

        // mode picks the day layout: 1 gives MM/dd/yyyy, 2 gives dd/MM/yyyy, and any other value
        // gives yyyy/MM/dd. A null or non-numeric timeStamp throws NumberFormatException, and a
        // null timeZone throws NullPointerException.
        fun updateTime(mode:Int) {
            val times = java.lang.Long.parseLong(timeStamp)
            // timeZone is appended to GMT, so "+8" selects GMT+8; an ID that TimeZone cannot parse
            // makes getTimeZone fall back to GMT.
            val tz = TimeZone.getTimeZone("GMT${timeZone!!}")
            val currentTime = System.currentTimeMillis()
            val preTime=currentTime-24*60*60*1000L
            // dst "1" shifts the timestamp by one hour
            val mTime =  if ("1" == dst) times + 3600 else times
            // timeStamp counts seconds, hence the factor of 1000; for example, stamp 0 in GMT+8
            // with dst "1" becomes 3600 s, and alarmTime reads 09:00:00.
            val date = Date(mTime * 1000)
            sdf.timeZone = tz
            alarmTime = sdf.format(date)

            if (mode==1){
                sdf_mdy.timeZone=tz
                alarmDay = sdf_mdy.format(date)
                // sdf_cloud never gets tz assigned, so cloudDay is written in the JVM default
                // zone, not in the alarm's zone.
                cloudDay= sdf_cloud.format(date)
                // Now and now minus 24 hours are formatted in the same zone and layout as
                // alarmDay, so the string comparison matches calendar days in the alarm's zone;
                // when neither matches, dateView keeps its earlier value.
                val today =sdf_mdy.format(Date(currentTime))
                val yesterday = sdf_mdy.format(Date(preTime))
                if (today==alarmDay){
                    dateView=1
                }else if(yesterday==alarmDay){
                    dateView=2
                }
            }else if (mode==2){
                sdf_dmy.timeZone=tz
                alarmDay = sdf_dmy.format(date)
                cloudDay= sdf_cloud.format(date)
                val today =sdf_dmy.format(Date(currentTime))
                val yesterday = sdf_dmy.format(Date(preTime))
                if (today==alarmDay){
                    dateView=1
                }else if(yesterday==alarmDay){
                    dateView=2
                }
            }else{
                sdf_ymd.timeZone=tz
                alarmDay = sdf_ymd.format(date)
                cloudDay= sdf_cloud.format(date)
                val today =sdf_ymd.format(Date(currentTime))
                val yesterday = sdf_ymd.format(Date(preTime))
                if (today==alarmDay){
                    dateView=1
                }else if(yesterday==alarmDay){
                    dateView=2
                }
            }
        }
    }

    class Deserializer : ResponseDeserializable<HistoryCloudBean> {
        override fun deserialize(content: String): HistoryCloudBean =
            Gson().fromJson(content, HistoryCloudBean::class.java)
    }
}
