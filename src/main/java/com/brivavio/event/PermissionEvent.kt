/*
 * Event holding a show flag and a type string, both fixed once in the constructor.
 */
package com.brivavio.event

class PermissionEvent  {
    val isShow: Boolean
    val type: String

    constructor(isShow: Boolean, type: String) {
        this.isShow = isShow
        this.type = type
    }

}
