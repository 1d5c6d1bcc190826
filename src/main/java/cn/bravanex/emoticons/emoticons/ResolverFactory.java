package cn.bravanex.emoticons.emoticons;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves the text codes of one emoticon set to their images; {@link XEmoticon.Builder} takes one
 * per set.
 */
public class ResolverFactory {

    private final Map<String, Integer> icons = new HashMap<>();

    protected ResolverFactory(List<Emoticon> emoticons) {
        for (Emoticon emoticon : emoticons) {
            icons.put(emoticon.getCode(), emoticon.getIcon());
        }
    }

    /** The drawable resource of code, or 0 when this set has no such code. */
    public int resolve(String code) {
        Integer icon = icons.get(code);
        return icon == null ? 0 : icon;
    }
}
