package com.ixnevex.matrixnum.event;

/**
 * EventBus: 稿件新建/修改/删除后，稿件列表刷新。
 */
public class EventManusRefresh {
}
