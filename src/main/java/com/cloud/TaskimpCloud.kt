/*
 * Handles task-distribution requests for the cloud module, starting CloudActivity or
 * MyOrderActivity with FLAG_ACTIVITY_CLEAR_TOP. A flag matching neither suffix is ignored.
 */
package com.cloud

import android.content.Context
import android.content.Intent
import com.base.utils.task.TaskDistribution
import com.cloud.activity.CloudActivity
import com.cloud.activity.MyOrderActivity

class TaskimpCloud : TaskDistribution {
    override fun distribution(context: Context, flag: String, vararg objects: Any) {
        // The match is by suffix, so a prefixed flag such as "module_x/CloudActivity" still
        // selects this branch.
        if (flag.endsWith("CloudActivity")) {
            val cloud = Intent(context, CloudActivity::class.java)
            cloud.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(cloud)
        } else if (flag.endsWith("MyOrderActivity")) {
            val my_Order = Intent(context, MyOrderActivity::class.java)
            my_Order.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(my_Order)
        }
    }
}
