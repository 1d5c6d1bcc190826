package com.ixnevex.tvlive2.view.callback;

/**
 * 节目单点击回调：回看/回听或回到直播（url 为空时）
 */
public interface TvRadioProgramCallBack {

    /**
     * 电视节目点击
     *
     * @param position  节目在列表中的位置
     * @param url       回看地址，为空表示回到直播
     * @param programId 节目ID
     * @param tvId      频道ID
     * @param showName  节目名称
     */
    void ItemClick(int position, String url, int programId, int tvId, String showName);

    /**
     * 广播节目点击
     *
     * @param position  节目在列表中的位置
     * @param url       回听地址，为空表示回到直播
     * @param radioName 节目名称
     * @param programId 节目ID
     * @param radioId   电台ID
     */
    void RadioItemClick(int position, String url, String radioName, int programId, int radioId);
}
