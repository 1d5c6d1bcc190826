package com.ixnevex.matrixnum.event;

/**
 * EventBus: 关注了一个媒体号。
 */
public class EventAddAttention {
}
