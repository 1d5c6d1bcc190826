package com.ixnevex.matrixnum.event;

/**
 * EventBus: 矩阵信息或关注状态变化后，列表刷新。
 */
public class EventRefresh {
}
