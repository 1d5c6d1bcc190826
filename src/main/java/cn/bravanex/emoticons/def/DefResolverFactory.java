package cn.bravanex.emoticons.def;

import cn.bravanex.emoticons.emoticons.ResolverFactory;

/** Resolves the codes of the default set ({@link DefEmoticonUtils}). */
public class DefResolverFactory extends ResolverFactory {

    private DefResolverFactory() {
        super(DefEmoticonUtils.getEmoticonList());
    }

    public static ResolverFactory create() {
        return new DefResolverFactory();
    }
}
