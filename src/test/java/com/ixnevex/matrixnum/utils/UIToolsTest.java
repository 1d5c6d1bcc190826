/*
 * Robolectric unit tests for the UITools helpers: shortening large counts, email and
 * password-style checks, a topic prefix in the theme colour, a blank-dropping EditText filter, and
 * picking the newest video in a folder.
 */
package com.ixnevex.matrixnum.utils;

import com.ixnevex.matrixnum.config.ServerConfig;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UIToolsTest {

    /**
     * Gives getNewsShort_givesNewestVideoOnly a fresh folder for each test, so files from other
     * tests cannot change which video is newest.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void int2String_keepsSmallCountsAndCutsLargeOnesToOneDecimal() {
        // 9999 is the largest count below one 万, so it stays as plain digits.
        assertEquals("9999", UITools.int2String(9999));
        // Cut, not rounded.
        assertEquals("1.9万", UITools.int2String(19999));
        // 10050 cuts to 1.0 万, and the expected text drops the trailing .0.
        assertEquals("1万", UITools.int2String(10050));
        // 150000000 is 1.5 亿: the larger unit takes over from 万.
        assertEquals("1.5亿", UITools.int2String(150000000));
    }

    @Test
    public void isEmail_needsNameAtDomainWithSuffix() {
        assertTrue(UITools.isEmail("zhang.san@example.com.cn"));
        // A domain with no dot suffix fails, and so does an address with no @ at all.
        assertFalse(UITools.isEmail("zhang.san@example"));
        assertFalse(UITools.isEmail("zhang.san.example.com"));
    }

    @Test
    public void isLetterDigitSpecil_needsAllThreeKindsAndNothingElse() {
        assertTrue(UITools.isLetterDigitSpecil("abc123!@"));
        // Rejected in turn: no special character, a blank inside, and Chinese characters ahead of
        // otherwise valid content.
        assertFalse(UITools.isLetterDigitSpecil("abc12345"));
        assertFalse(UITools.isLetterDigitSpecil("abc 123!"));
        assertFalse(UITools.isLetterDigitSpecil("密码abc123!"));
    }

    @Test
    public void getSpannableString_leadsWithTopicInThemeColour() {
        Context context = RuntimeEnvironment.getApplication();
        // Stores a theme colour so the span has one to use; the last check compares against
        // ServerConfig's answer rather than this string.
        TMSharedPUtil.saveTMThemeColor(context, "#FF0000");

        CharSequence text = UITools.getSpannableString(context, "今天的早餐", "美食");

        assertEquals("#美食# 今天的早餐", text.toString());
        Spanned spanned = (Spanned) text;
        // Exactly one span is expected, covering the topic and both # marks but not the blank or
        // the body.
        ForegroundColorSpan[] spans = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, spanned.getSpanStart(spans[0]));
        assertEquals("#美食#".length(), spanned.getSpanEnd(spans[0]));
        // ServerConfig caches the first theme colour it parses, so compare with what it answers.
        assertEquals(ServerConfig.getThemeColor(context), spans[0].getForegroundColor());
    }

    @Test
    public void setEditTextInhibitInputSpace_dropsBlanksAndKeepsOtherFilters() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        // This filter is set before the call, so the test can check that the call adds to the
        // existing filters rather than replacing them.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        UITools.setEditTextInhibitInputSpace(editText);
        editText.setText("a b\tcde");

        // abcd: the blanks are gone before the four-character limit counts, so the limit keeps the
        // first four of abcde.
        assertEquals("abcd", editText.getText().toString());
    }

    @Test
    public void getNewsShort_givesNewestVideoOnly() throws Exception {
        File older = folder.newFile("a.mp4");
        // An upper-case extension still counts as a video.
        File newer = folder.newFile("b.MP4");
        File notVideo = folder.newFile("c.jpg");
        // The modification times are spread apart so one file is clearly newest; the jpg is newest
        // of all, which shows that non-video files are ignored.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        notVideo.setLastModified(3_000_000L);

        assertEquals(newer.getAbsolutePath(), UITools.getNewsShort(folder.getRoot().getAbsolutePath()));
        // An empty folder answers an empty string, not null.
        assertEquals("", UITools.getNewsShort(folder.newFolder("empty").getAbsolutePath()));
    }
}
