/*
 * Robolectric tests of Banner with three images and titles on a 1000 ms auto-play. Time moves only
 * through idle(), so each turn of the pager happens on a known tick. TagLoader tags each page with
 * its path, which tells which image a page shows.
 */
package com.ixnevex.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.banner.loader.ImageLoaderInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private Banner banner;
    private ViewPager pager;
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new Banner(activity);
        // A fixed 400x200 size gives the pager a width to lay out its pages.
        activity.setContentView(banner, new ViewGroup.LayoutParams(400, 200));
        // Style 6 is passed as given. clicks::add records whatever index the banner reports for a
        // click.
        banner.setBannerStyle(6)
                .setImageLoader(new TagLoader())
                .setDelayTime(1000)
                .setOnBannerListener(clicks::add)
                .setImages(Arrays.asList("a", "b", "c"))
                .setBannerTitles(Arrays.asList("A", "B", "C"))
                .start();
        // The pager is expected to be the banner's first child.
        pager = (ViewPager) banner.getChildAt(0);
        // Runs the tasks already due without moving the clock, so the first turn comes exactly
        // 1000 ms later.
        idle(0);
    }

    @Test
    public void autoPlayGoesOnPastTheLastImageToTheFirstAndHoldsWhileTouched() {
        // The pager index is expected to be larger than the image count, with index mod 3 giving
        // the image; starting on 0 mod 3 shows "A".
        int first = pager.getCurrentItem();
        assertEquals(0, first % 3);
        assertEquals("A", title());
        // Four turns pass the last image without jumping back: first+3 shows "a" again and first+4
        // shows "B".
        for (int i = 1; i <= 4; i++) {
            idle(1000);
            assertEquals(first + i, pager.getCurrentItem());
        }
        assertEquals("B", title());

        long now = SystemClock.uptimeMillis();
        // While a finger is down, three whole delay periods pass without a single turn.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(3000);
        assertEquals(first + 4, pager.getCurrentItem());
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // The pager settles where the finger left it; the turns go on from there.
        int released = pager.getCurrentItem();
        // After release, the next turn comes one delay later, counted from wherever the pager
        // settled.
        idle(1000);
        assertEquals(released + 1, pager.getCurrentItem());
    }

    @Test
    public void aClickGivesTheIndexOfTheImageShown() {
        // Two turns from the first page bring up image index 2, "c".
        idle(2000);
        pageShowing("c").performClick();
        // The listener gets the image index, 2, and not the pager's item index.
        assertEquals(Arrays.asList(2), clicks);
    }

    /**
     * A ViewPager keeps only pages near the current one as children, so the page is searched by
     * its tag; it throws if the page is not among them.
     */
    private View pageShowing(String path) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (path.equals(pager.getChildAt(i).getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + path);
    }

    private String title() {
        // The title bar is expected as the banner's second child; its first TextView holds the
        // title.
        ViewGroup bar = (ViewGroup) banner.getChildAt(1);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                return ((TextView) bar.getChildAt(i)).getText().toString();
            }
        }
        throw new AssertionError("no title");
    }

    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs each task that falls due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Loads no image; the path is written as the view's tag so the tests can find which page shows
     * which image.
     */
    private static class TagLoader implements ImageLoaderInterface<ImageView> {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setTag(path);
        }

        @Override
        public ImageView createImageView(Context context) {
            return new ImageView(context);
        }
    }
}
