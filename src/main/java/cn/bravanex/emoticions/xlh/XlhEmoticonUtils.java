package cn.bravanex.emoticions.xlh;

import cn.bravanex.emoticons.emoticons.Emoticon;

import com.ixnevex.matrixnum.R;

import java.util.ArrayList;

/** The "浪小花" emoticon set. */
public class XlhEmoticonUtils {

    private static final String[] CODES = {
            "[笑哈哈]", "[好爱哦]", "[噢耶]", "[偷乐]", "[泪流满面]", "[巨汗]", "[抠鼻屎]", "[求关注]"
    };
    private static final int[] ICONS = {
            R.mipmap.lxh_xiaohaha, R.mipmap.lxh_haoaio, R.mipmap.lxh_oye, R.mipmap.lxh_toule,
            R.mipmap.lxh_leiliumanmian, R.mipmap.lxh_juhan, R.mipmap.lxh_koubishi, R.mipmap.lxh_qiuguanzhu
    };

    /** The set's emoticons in keyboard order; a new list each call. */
    public static ArrayList<Emoticon> getEmoticonList() {
        ArrayList<Emoticon> list = new ArrayList<>();
        for (int i = 0; i < CODES.length; i++) {
            list.add(new Emoticon(CODES[i], ICONS[i]));
        }
        return list;
    }
}
