package cn.bravanex.emoticions.xlh;

import cn.bravanex.emoticons.emoticons.ResolverFactory;

/** Resolves the codes of the "浪小花" set ({@link XlhEmoticonUtils}). */
public class XlhResolverFactory extends ResolverFactory {

    private XlhResolverFactory() {
        super(XlhEmoticonUtils.getEmoticonList());
    }

    public static ResolverFactory create() {
        return new XlhResolverFactory();
    }
}
