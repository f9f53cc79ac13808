/*
 * Event type with no fields; an instance carries no data beyond its class.
 */
package com.brivavio.event

class PushEvent {
    // 开启消息推送的Event
}
