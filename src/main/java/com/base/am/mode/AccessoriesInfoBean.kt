/*
 * Models an accessories info reply: update time, website, email and content text, plus a list of
 * items with description, name, picture path and type. Deserializer lets Fuel parse a response
 * body into it with Gson.
 */
package com.base.am.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

class AccessoriesInfoBean {

    var lastupdatetime: String? = null
    var website: String? = null
    var email: String? = null
    var content: String? = null
    /**
     * When the JSON has no items key, this empty list stays, because Gson builds the object
     * through its no-argument constructor.
     */
    var items: List<itemBean> = ArrayList()

    override fun toString(): String {
        return "AccessoriesInfoBean{" +
                "lastupdatetime='" + lastupdatetime + '\'' +
                ", website='" + website + '\'' +
                ", email='" + email + '\'' +
                ", content='" + content + '\'' +
                ", items=" + items +
                '}'
    }

    class itemBean {

        var description: String? = null
        var name: String? = null
        var picpath: String? = null
        var type: String? = null

        override fun toString(): String {
            return "itemsBean{" +
                    "description='" + description + '\'' +
                    ", name='" + name + '\'' +
                    ", picpath='" + picpath + '\'' +
                    ", type='" + type + '\'' +
                    '}'
        }
    }


    class Deserializer : ResponseDeserializable<AccessoriesInfoBean> {
        override fun deserialize(content: String): AccessoriesInfoBean {
            return Gson().fromJson(
                content,
                AccessoriesInfoBean::class.java
            )
        }
    }

}
