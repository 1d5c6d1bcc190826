package cn.bravanex.chatkeyboard.lib.callback;

import cn.bravanex.emoticons.emoticons.Emoticon;

/**
 * Taps on the emoticon keyboard.
 */
public interface OnEmoticonClickListener {

    /**
     * @param position the emoticon's index in its page set
     * @param page     the page set's index, in the order the sets were added
     */
    void onEmoticonClick(Emoticon emoticon, int position, int page);

    /** A key that is no emoticon; the delete key gives {@link cn.bravanex.chatkeyboard.lib.Kb#DELETE_OPERATION}. */
    void onOperation(String operationName);
}
