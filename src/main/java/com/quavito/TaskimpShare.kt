package com.quavito

import android.content.Context
import android.content.Intent
import com.base.utils.task.TaskDistribution
import com.quavito.activity.ShareActivity

class TaskimpShare : TaskDistribution {
    /**
     * Flags are matched by suffix; a flag ending in "ShareActivity" opens the share list, others do
     * nothing.
     */
    override fun distribution(context: Context, flag: String, vararg objects: Any) {
        if (flag.endsWith("ShareActivity")) {
            val share = Intent(context, ShareActivity::class.java)
            share.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(share)
        }
    }
}
