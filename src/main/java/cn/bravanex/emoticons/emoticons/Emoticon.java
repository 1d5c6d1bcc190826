package cn.bravanex.emoticons.emoticons;

/**
 * One emoticon of a set: the text code that stands for it in content, e.g. "[微笑]", and its image.
 */
public class Emoticon {

    private final String code;
    private final int icon;

    public Emoticon(String code, int icon) {
        this.code = code;
        this.icon = icon;
    }

    /** The text code, brackets included. */
    public String getCode() {
        return code;
    }

    /** The image's drawable resource. */
    public int getIcon() {
        return icon;
    }
}
