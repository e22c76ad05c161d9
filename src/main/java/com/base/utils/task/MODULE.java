/*
 * Holds the route strings passed to StartModuleActivity.turn2Acitivity, each written as a module
 * prefix, a slash and an activity name. The dispatcher chooses a handler only from the text before
 * the slash, so a new route must reuse a prefix that it already checks.
 */
package com.base.utils.task;

/** 
 * @Description: 所有需要路由跳转的activity的路由地址添加到这里
 */ 
public interface MODULE {

    //h4s模块访问地址
    String H4_LoginActivity = "module_h4s/LoginActivity";

    //h4sera模块访问地址
    String H4ERA_LoginActivity = "module_h4sEra/LoginActivity";

    //aw1s模块访问地址
    String AW1S_LoginActivity = "module_aw1s/LoginActivity";

    //aw1sagl模块访问地址
    String DORMERIA_LoginActivity = "module_dormeRia/LoginActivity";

    //ov2模块访问地址
    String ov2_LoginActivity = "module_ov2/LoginActivity";

    //ip116s模块访问地址
    String IP116S_IP116sMainActivity = "module_ip116s/IP116sMainActivity";
    String IP116S_IP116sNetConfActivity = "module_ip116s/IP116sNetConfActivity";

    //wd70
    String WDB70_DB20MainActivity  = "module_prisaTec/DB20MainActivity";
    /**
     * These routes use the module_prisaTec prefix, which the dispatcher maps to its wdb70 key.
     */
    String WDB70_DB20APWifiActivity  = "module_prisaTec/DB20APWifiActivity";
    String WDB70_DB20CallActivity = "module_prisaTec/DB20CallActivity";

    //wd80
    String WDB80_WDB80MainActivity  = "module_syraLin/WDB80MainActivity";
    /**
     * Routes with the module_syraLin prefix map to the dispatcher's wdb80 key.
     */
    String WDB80_AddDeviceActivity  = "module_syraLin/AddDeviceActivity";
    String WDB80_CallActivity  = "module_syraLin/CallActivity";

    //share
    String SHARE_ShareActivity = "module_quaviTo/ShareActivity";

    //Cloud
    String CLOUD_CloudActivity = "module_qCloud/CloudActivity";
    String CLOUD_MyOrderActivity = "module_qCloud/MyOrderActivity";
}
