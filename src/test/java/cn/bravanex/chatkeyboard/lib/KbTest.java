/*
 * Robolectric tests of Kb, an emoticon keyboard built with two page sets and attached to a
 * container under an EditText. The listener writes each callback into one list. The tests then
 * check that list, Kb's state, and the panel's place in the view tree.
 */
package cn.bravanex.chatkeyboard.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.bravanex.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.bravanex.chatkeyboard.lib.data.PageSet;
import cn.bravanex.emoticions.xlh.XlhEmoticonUtils;
import cn.bravanex.emoticons.def.DefEmoticonUtils;
import cn.bravanex.emoticons.emoticons.Emoticon;

import com.ixnevex.matrixnum.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KbTest {

    private EditText edit;
    private LinearLayout container;
    private Kb kb;
    /**
     * Each emoticon tap is written as "code position page" and each operation as its name, so a
     * single list equality checks both the content and the order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity to resumed, so the views set below are attached and can take
        // focus.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        edit = new EditText(activity);
        container = new LinearLayout(activity);
        root.addView(edit);
        root.addView(container);
        activity.setContentView(root);
        // Each of the two page sets has 7 columns; with(container) is expected to put the panel
        // into the container as its first child.
        kb = new Kb.Builder(activity)
                .addPageSet(new PageSet.Builder().setColumn(7).setEmoticons(DefEmoticonUtils.getEmoticonList())
                        .setIcon(R.mipmap.d_weixiao).build())
                .addPageSet(new PageSet.Builder().setColumn(7).setEmoticons(XlhEmoticonUtils.getEmoticonList())
                        .setIcon(R.mipmap.lxh_xiaohaha).build())
                .setOnEmoticonClickListener(new OnEmoticonClickListener() {
                    @Override
                    public void onEmoticonClick(Emoticon emoticon, int position, int page) {
                        events.add(emoticon.getCode() + " " + position + " " + page);
                    }

                    @Override
                    public void onOperation(String operationName) {
                        events.add(operationName);
                    }
                })
                .with(container)
                .build();
    }

    @Test
    public void theEmoticonsAndTheSoftKeyboardTakeTurnsAfterTheFirstShow() {
        View panel = container.getChildAt(0);
        // Before anything is shown, the keyboard is hidden and the panel is GONE.
        assertEquals(Kb.KB_HIDDEN, kb.getKbState());
        assertEquals(View.GONE, panel.getVisibility());

        kb.showKb();
        assertEquals(Kb.KB_EMOTICON, kb.getKbState());
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Opening the soft keyboard hides the panel and moves focus to the EditText.
        kb.openSoftKeyboard(edit);
        assertEquals(Kb.KB_SOFT_KEYBOARD, kb.getKbState());
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(edit.hasFocus());

        // Once the panel has been shown, closing the soft keyboard brings the emoticons back
        // instead of hiding everything.
        kb.closeSoftKeyboard();
        assertEquals(Kb.KB_EMOTICON, kb.getKbState());
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void aTapGivesTheEmoticonOfTheChosenSetAndTheDeleteKeyItsOperation() {
        ViewGroup panel = (ViewGroup) container.getChildAt(0);
        GridView grid = (GridView) panel.getChildAt(0);
        // The expected layout has the grid at child 0 and the tab row at child 2; the last tab is
        // the delete key.
        ViewGroup tabs = (ViewGroup) panel.getChildAt(2);

        // Tab 1 chooses the second set, so the tap below must report page 1 and a code from the
        // Xlh list.
        tabs.getChildAt(1).performClick();
        // The tap is at position 3 with id 3. The view argument is null, so the listener has to
        // work from the position alone.
        grid.performItemClick(null, 3, 3);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();

        // Exact equality also proves that the tab clicks added no events of their own.
        assertEquals(Arrays.asList(XlhEmoticonUtils.getEmoticonList().get(3).getCode() + " 3 1", Kb.DELETE_OPERATION),
                events);
    }
}
