package com.ixnevex.matrixnum.event;

/**
 * EventBus: 取消关注了一个媒体号。
 */
public class EventCancelAttention {
}
