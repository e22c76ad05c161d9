/*
 * Starts one of three device screens chosen by the suffix of a string flag, using
 * FLAG_ACTIVITY_CLEAR_TOP; a flag that matches no suffix starts nothing. The main and call screens
 * copy selected values into intent extras from an optional Bundle, which is read from the second
 * vararg.
 */
package com.prisaTec

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.utils.task.TaskDistribution
import com.prisaTec.activity.DB20APWifiActivity
import com.prisaTec.activity.DB20CallActivity
import com.prisaTec.activity.DB20MainActivity

class TaskimpPrisatec : TaskDistribution {
    override fun distribution(context: Context, flag: String, vararg objects: Any?) {
        if (flag.endsWith("DB20MainActivity")) {
            val intent = Intent(context, DB20MainActivity::class.java)
            if (objects.size >= 2) {
                // The second vararg must be a Bundle or null; a null Bundle adds no extras, and
                // getString passes null for absent keys.
                val bundle: Bundle? = objects[1] as Bundle?
                if (bundle != null) {
                    intent.putExtra("notificationGid", bundle.getString("notificationGid"))
                    // The bundle key "timeStamp" is passed on as the extra "timeStamp".
                    // getLong gives 0 when the key is absent.
                    intent.putExtra("timeStamp", bundle.getLong("timeStamp"))
                    intent.putExtra("itemEvent", bundle.getString("itemEvent"))
                }
            }
            // With CLEAR_TOP, an instance of this activity already in the task is brought forward
            // and the activities above it are finished, instead of stacking another copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        } else if (flag.endsWith("DB20APWifiActivity")) {
            val intent = Intent(context, DB20APWifiActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        } else if(flag.endsWith("DB20CallActivity")){
            val intent = Intent(context, DB20CallActivity::class.java)
            if (objects.size >= 2) {
                val bundle: Bundle? = objects[1] as Bundle?
                if (bundle != null) {
                    // As for the main screen, the bundle key "timeStamp" is passed on.
                    intent.putExtra("timeStamp", bundle.getLong("timeStamp"))
                    intent.putExtra("gid", bundle.getString("gid"))
                }
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
