/*
 * Opens one of two activity screens from a string flag: a flag ending in the main-screen name
 * starts that screen, optionally with two device IDs from a Bundle, and a flag ending in the
 * network-configuration name starts the other one; any other flag starts nothing.
 */
package com.drataLor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.utils.task.TaskDistribution
import com.drataLor.activity.IP116sMainActivity
import com.drataLor.activity.IP116sNetConfActivity

class TaskimpDratalor : TaskDistribution {
    override fun distribution(context: Context, flag: String, vararg objects: Any?) {
        if (flag.endsWith("IP116sMainActivity")) {
            val intent = Intent(context, IP116sMainActivity::class.java)
            if (objects.size >= 2) {
                // The Bundle is read from the second vararg only; the first vararg is not used
                // here.
                val bundle: Bundle = objects[1] as Bundle
                intent.putExtra("notificationDeviceID", bundle.getString("notificationDeviceID"))
                intent.putExtra("updateDeviceID", bundle.getString("updateDeviceID"))
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent);
        } else if (flag.endsWith("IP116sNetConfActivity")) {
            val intent = Intent(context, IP116sNetConfActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent);
        }
    }
}
