/*
 * Robolectric tests of XEmoticon with two resolver sets registered. One test turns known codes in
 * a string into image spans of a given height. The other inserts a code into an EditText, then
 * deletes it as a single unit before deleting single characters.
 */
package cn.bravanex.emoticons.emoticons;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefEmoticonUtils;
import cn.bravanex.emoticons.def.DefResolverFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XEmoticonTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both factories are added, so codes from either set resolve within one string.
     */
    private final XEmoticon xEmoticon = new XEmoticon.Builder()
            .addResolverFactory(XlhResolverFactory.create())
            .addResolverFactory(DefResolverFactory.create())
            .build();

    @Test
    public void knownCodesBecomeImagesOfTheFontHeightAndUnknownOnesStayText() {
        // The third argument, 30, is the size the images are expected to take, as the height check
        // below shows.
        Spanned text = (Spanned) xEmoticon.parserContent(context, "好[微笑][不存在][笑哈哈]", 30);

        // Parsing keeps every character; only spans are added.
        assertEquals("好[微笑][不存在][笑哈哈]", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        // "[不存在]" matches no set and stays plain text, so only two of the three bracketed codes
        // get spans.
        assertEquals(2, spans.length);
        assertEquals("[微笑]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("[笑哈哈]", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        assertEquals(30, spans[0].getDrawable().getBounds().height());
    }

    @Test
    public void deleteEventRemovesAWholeEmoticonThenOneCharacter() {
        EditText edit = new EditText(context);
        edit.setText("ab");
        edit.setSelection(2);
        // Item 0 of the Def list is "[微笑]", inserted at the cursor after "ab".
        xEmoticon.insert2View(edit, DefEmoticonUtils.getEmoticonList().get(0));
        assertEquals("ab[微笑]", edit.getText().toString());

        // The first delete removes all four characters of the code at once; the second removes
        // only "b".
        XEmoticon.deleteEvent(edit);
        assertEquals("ab", edit.getText().toString());
        XEmoticon.deleteEvent(edit);
        assertEquals("a", edit.getText().toString());
    }
}
