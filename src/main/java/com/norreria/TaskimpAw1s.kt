/*
 * Routes task flags to screens: any flag ending in "LoginActivity" opens the login screen with
 * CLEAR_TOP, and every other flag is ignored.
 */
package com.norreria

import android.content.Context
import android.content.Intent
import com.norreria.activity.LoginActivity
import com.base.utils.task.TaskDistribution

class TaskimpAw1s : TaskDistribution {
    override fun distribution(context : Context,flag : String,vararg objects : Any?) {
        if(flag.endsWith("LoginActivity")){
            context.startActivity(Intent(context,LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
        }
    }

}
