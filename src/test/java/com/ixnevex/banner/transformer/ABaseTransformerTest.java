/*
 * Robolectric tests of ABaseTransformer. With an empty onTransform, the base class must reset
 * every transform property and hold the page still against the pager's scroll. It must also hide a
 * page that is a whole page away. A paging subclass must leave translationX at 0.
 */
package com.ixnevex.banner.transformer;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ABaseTransformerTest {

    /**
     * One 400 px wide page is shared by both tests, and each test lays it out first.
     */
    private final View page = new View(RuntimeEnvironment.getApplication());

    @Test
    public void aPageIsResetAndHeldOverTheCentreAndHiddenAWholePageAway() {
        page.layout(0, 0, 400, 200);
        // Each property is set away from its default, so the next call must be what resets it.
        page.setAlpha(0.3f);
        page.setScaleX(0.5f);
        page.setScaleY(0.5f);
        page.setRotation(30f);
        page.setRotationY(40f);
        page.setTranslationY(12f);
        // The empty onTransform leaves only the base class's own handling to check.
        ABaseTransformer still = new ABaseTransformer() {
            @Override
            protected void onTransform(View view, float position) {
            }
        };

        // At position 0.25 on a 400 px page, translationX must be -0.25 * 400 = -100, which
        // cancels the pager's own offset so the page stays in place.
        still.transformPage(page, 0.25f);
        assertEquals(1f, page.getAlpha(), 0f);
        assertEquals(1f, page.getScaleX(), 0f);
        assertEquals(1f, page.getScaleY(), 0f);
        assertEquals(0f, page.getRotation(), 0f);
        assertEquals(0f, page.getRotationY(), 0f);
        assertEquals(0f, page.getTranslationY(), 0f);
        assertEquals(-100f, page.getTranslationX(), 0f);

        // A page a full width to the left is expected to be fully transparent.
        still.transformPage(page, -1f);
        assertEquals(0f, page.getAlpha(), 0f);
    }

    @Test
    public void aPagingTransformerLeavesThePagerOffsetAlone() {
        page.layout(0, 0, 400, 200);
        // The 55 preset checks that the transformer sets translationX back to 0 instead of leaving
        // it alone.
        page.setTranslationX(55f);
        new RotateDownTransformer().transformPage(page, 0.4f);
        assertEquals(0f, page.getTranslationX(), 0f);
        // At position 0.4 this transformer is expected to give a rotation of 7.5 degrees with full
        // alpha.
        assertEquals(7.5f, page.getRotation(), 0.001f);
        assertEquals(1f, page.getAlpha(), 0f);
    }
}
