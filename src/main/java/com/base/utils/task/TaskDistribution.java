/*
 * Callback that StartModuleActivity invokes on a reflectively created module handler, passing it
 * the route and the arguments.
 */
package com.base.utils.task;

import android.content.Context;

public interface TaskDistribution {

    void distribution(Context context, String path, Object... objs);
}
