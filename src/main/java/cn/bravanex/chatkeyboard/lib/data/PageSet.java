package cn.bravanex.chatkeyboard.lib.data;

import cn.bravanex.emoticons.emoticons.Emoticon;

import java.util.ArrayList;
import java.util.List;

/**
 * One emoticon set of the keyboard: its emoticons in a grid of the given column count, and the
 * icon of its tab.
 */
public class PageSet {

    private final int column;
    private final List<Emoticon> emoticons;
    private final int icon;

    private PageSet(Builder builder) {
        this.column = builder.column;
        this.emoticons = builder.emoticons;
        this.icon = builder.icon;
    }

    public int getColumn() {
        return column;
    }

    public List<Emoticon> getEmoticons() {
        return emoticons;
    }

    /** Drawable resource of the set's tab. */
    public int getIcon() {
        return icon;
    }

    public static class Builder {
        private int column = 7;
        private List<Emoticon> emoticons = new ArrayList<>();
        private int icon;

        public Builder setColumn(int column) {
            this.column = column;
            return this;
        }

        public Builder setEmoticons(ArrayList<Emoticon> emoticons) {
            this.emoticons = new ArrayList<>(emoticons);
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public PageSet build() {
            return new PageSet(this);
        }
    }
}
