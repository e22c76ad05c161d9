/*
 * Starts one of three screens chosen by how a string flag ends, and copies selected values from a
 * Bundle into the launch Intent. The suffix checks run in order: main screen, add-device, then
 * call. A flag that matches none of them starts nothing. Only the second vararg is read, and every
 * launch uses FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.syraLin

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.base.utils.task.TaskDistribution
import com.syraLin.activity.AddDeviceActivity
import com.syraLin.activity.CallActivity
import com.syraLin.activity.WDB80MainActivity

/**
 * Holds no state, so one instance can serve any number of calls.
 */
class TaskimpSyralin() : TaskDistribution {
    override fun distribution(context: Context, flag: String, vararg objects: Any?) {
        // The suffix match accepts both a bare class name and a fully qualified one.
        if (flag.endsWith("WDB80MainActivity")) {
            val intent = Intent(context, WDB80MainActivity::class.java)
            // objects[0] is ignored. With fewer than two arguments or a null second one, the
            // screen opens with no extras. A second argument that is not a Bundle throws
            // ClassCastException.
            if (objects.size >= 2) {
                if (objects[1] != null) {
                    intent.putExtra(
                        "notificationGid",
                        (objects[1] as Bundle).getString("notificationGid")
                    )
                    intent.putExtra(
                        "itemEvent",
                        (objects[1] as Bundle).getString("itemEvent")
                    )
                    intent.putExtra(
                        "timeStamp",
                        (objects[1] as Bundle).getLong("timeStamp")
                    )
                    intent.putExtra(
                        "phoneTime",
                        (objects[1] as Bundle).getLong("phoneTime")
                    )
                    intent.putExtra(
                        "timeZone",
                        (objects[1] as Bundle).getString("timeZone")
                    )
                    intent.putExtra(
                        "dst",
                        (objects[1] as Bundle).getString("dst")
                    )
                }
            }
            // CLEAR_TOP closes any activities above an existing instance in the task instead of
            // stacking a new copy on top.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        } else if (flag.endsWith("AddDeviceActivity")) {
            // This branch never reads objects, so no extras are passed.
            val intent = Intent(context, AddDeviceActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
        else if (flag.endsWith("CallActivity")) {
            val intent = Intent(context, CallActivity::class.java)
            if (objects.size >= 2) {
                if (objects[1] != null) {
                    // This branch mirrors the main-screen copy, but uses the key gid instead of
                    // notificationGid and has no phoneTime.
                    intent.putExtra(
                        "gid",
                        (objects[1] as Bundle).getString("gid")
                    )
                    intent.putExtra(
                        "itemEvent",
                        (objects[1] as Bundle).getString("itemEvent")
                    )
                    intent.putExtra(
                        "timeStamp",
                        (objects[1] as Bundle).getLong("timeStamp")
                    )
                    intent.putExtra(
                        "timeZone",
                        (objects[1] as Bundle).getString("timeZone")
                    )
                    intent.putExtra(
                        "dst",
                        (objects[1] as Bundle).getString("dst")
                    )
                }
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
