package cn.bravanex.emoticons.def;

import cn.bravanex.emoticons.emoticons.Emoticon;

import com.ixnevex.matrixnum.R;

import java.util.ArrayList;

/** The default emoticon set. */
public class DefEmoticonUtils {

    private static final String[] CODES = {
            "[微笑]", "[哈哈]", "[爱你]", "[鼓掌]", "[泪]", "[害羞]", "[怒]", "[可爱]"
    };
    private static final int[] ICONS = {
            R.mipmap.d_weixiao, R.mipmap.d_haha, R.mipmap.d_aini, R.mipmap.d_guzhang,
            R.mipmap.d_lei, R.mipmap.d_haixiu, R.mipmap.d_nu, R.mipmap.d_keai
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
