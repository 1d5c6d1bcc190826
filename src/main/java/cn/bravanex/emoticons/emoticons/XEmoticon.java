package cn.bravanex.emoticons.emoticons;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows emoticon codes such as "[微笑]" as images sized to the text. Codes that no set knows stay
 * as text. Build one with the sets to use; the first set that knows a code gives its image.
 */
public class XEmoticon {

    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    private final List<ResolverFactory> factories;

    private XEmoticon(List<ResolverFactory> factories) {
        this.factories = factories;
    }

    public static class Builder {
        private final List<ResolverFactory> factories = new ArrayList<>();

        public Builder addResolverFactory(ResolverFactory factory) {
            if (factory != null) {
                factories.add(factory);
            }
            return this;
        }

        public XEmoticon build() {
            return new XEmoticon(new ArrayList<>(factories));
        }
    }

    /** Content with every known code covered by an image span fontHeightPx high. */
    public CharSequence parserContent(Context context, String content, int fontHeightPx) {
        SpannableStringBuilder text = new SpannableStringBuilder(content == null ? "" : content);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            int icon = resolve(matcher.group());
            Drawable drawable = icon == 0 ? null : ContextCompat.getDrawable(context, icon);
            if (drawable == null) {
                continue;
            }
            int height = fontHeightPx > 0 ? fontHeightPx : drawable.getIntrinsicHeight();
            int width = drawable.getIntrinsicHeight() > 0
                    ? height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : height;
            drawable.setBounds(0, 0, width, height);
            text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** Sets content on the view with its codes shown as images of the view's font height. */
    public void displayEmoticon(TextView view, String content) {
        view.setText(parserContent(view.getContext(), content, fontHeight(view)));
    }

    /** Puts the emoticon's code, shown as its image, in place of the selection. */
    public void insert2View(EditText editText, Emoticon emoticon) {
        if (editText == null || emoticon == null) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0) {
            start = end = text.length();
        }
        CharSequence code = parserContent(editText.getContext(), emoticon.getCode(), fontHeight(editText));
        text.replace(start, end, code);
        editText.setSelection(start + code.length());
    }

    /**
     * Backspace: deletes the selection, or the emoticon or character before the cursor. An emoticon
     * goes as a whole.
     */
    public static void deleteEvent(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0) {
            start = end = text.length();
        }
        if (start == end) {
            if (start == 0) {
                return;
            }
            start = end - 1;
            for (ImageSpan span : text.getSpans(end - 1, end, ImageSpan.class)) {
                if (text.getSpanEnd(span) == end) {
                    start = Math.min(start, text.getSpanStart(span));
                }
            }
            if (start == end - 1 && start > 0 && Character.isLowSurrogate(text.charAt(start))
                    && Character.isHighSurrogate(text.charAt(start - 1))) {
                start--;
            }
        }
        text.delete(start, end);
    }

    private int resolve(String code) {
        for (ResolverFactory factory : factories) {
            int icon = factory.resolve(code);
            if (icon != 0) {
                return icon;
            }
        }
        return 0;
    }

    private static int fontHeight(TextView view) {
        Paint.FontMetrics fm = view.getPaint().getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }
}
