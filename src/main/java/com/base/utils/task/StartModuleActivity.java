/*
 * Launches a module screen from a route string. It picks a handler class from the route's prefix,
 * creates it by reflection and passes it the context, the route and any extra arguments. init
 * fills a static table from short keys to fully qualified class names. That table is the only
 * source of class names for getTaskDistribution, so init has to run before any launch. Each launch
 * builds a fresh handler and stores it in a shared static field, which turn2Acitivity reads right
 * afterwards.
 */
package com.base.utils.task;

import android.content.Context;

import java.util.HashMap;

public class StartModuleActivity {

    private static HashMap<String, String> hashMap = new HashMap<String, String>();

    private  static TaskDistribution taskDistribution = null;


    public static void init() {

        hashMap.put("app","com.app.TaskimpApp");

        hashMap.put("aw1s","com.norreria.TaskimpAw1s");

        hashMap.put("dormeria","com.dormeRia.TaskimpDormeRia");

        hashMap.put("h4s", "com.h4s.TaskimpH4s");

        hashMap.put("h4sera", "com.h4sEra.TaskimpH4sEra");

        hashMap.put("ov2", "com.ov2.TaskimpOv2");

        hashMap.put("ip116s", "com.drataLor.TaskimpDratalor");

        hashMap.put("wdb70", "com.prisaTec.TaskimpPrisatec");

        hashMap.put("wdb80","com.syraLin.TaskimpSyralin");
        
        hashMap.put("share","com.quavito.TaskimpShare");


        hashMap.put("cloud","com.cloud.TaskimpCloud");
    }

    private static void getTaskDistribution(String path){

        Class c = null;
        // Cleared first so that a failed lookup or a failed instantiation leaves it null, and
        // turn2Acitivity then skips the call instead of reusing the previous handler.
        taskDistribution = null;

            try {

                // Branches are tested in order and the first matching prefix wins. For example,
                // "module_syraLin/CallActivity" reaches the wdb80 key and loads
                // com.syraLin.TaskimpSyralin.
                if (path != null && path.startsWith("app")) {

                    c = Class.forName(hashMap.get("app"));

                } else if (path != null && path.startsWith("module_dormeRia")) {

                    // longer prefix first, "module_aw1s" would also match it
                    c = Class.forName(hashMap.get("dormeria"));

                } else if (path != null && path.startsWith("module_aw1s")) {

                    c = Class.forName(hashMap.get("aw1s"));

                } else if (path != null && path.startsWith("module_ip116s")) {

                    c = Class.forName(hashMap.get("ip116s"));

                } else if (path != null && path.startsWith("module_prisaTec")) {

                    c = Class.forName(hashMap.get("wdb70"));

                } else if (path != null && path.startsWith("module_syraLin")) {

                    c = Class.forName(hashMap.get("wdb80"));

                } else if (path != null && path.startsWith("module_h4sEra")) {

                    // longer prefix first, "module_h4s" would also match it
                    c = Class.forName(hashMap.get("h4sera"));

                } else if (path != null && path.startsWith("module_h4s")) {

                    c = Class.forName(hashMap.get("h4s"));

                } else if (path != null && path.startsWith("module_ov2")) {

                    c = Class.forName(hashMap.get("ov2"));

                } else if (path != null && path.startsWith("module_quaviTo")) {

                    c = Class.forName(hashMap.get("share"));

                } else if (path != null && path.startsWith("module_qCloud")) {
                    c = Class.forName(hashMap.get("cloud"));
                }

                // The chosen class must implement TaskDistribution and have an accessible
                // no-argument constructor. The caught reflection failures are only printed, which
                // leaves taskDistribution null.
                taskDistribution = (TaskDistribution) c.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

    }
    
    public static void turn2Acitivity(Context context, String path, Object... objs){
        getTaskDistribution(path);

        // Null here means no handler was created, so nothing is launched.
        if(taskDistribution != null) {
            taskDistribution.distribution(context, path, objs);
        }
    }
}
