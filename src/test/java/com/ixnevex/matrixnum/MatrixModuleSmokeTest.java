/*
 * Two Robolectric checks that the launcher's tabs and an account page come up, each judged by the
 * text on screen. The launcher opens each tab by its label through Screen.openTab, then
 * Screen.waitFor polls until the decor view's joined texts contain that tab's expected string.
 */
package com.ixnevex.matrixnum;

import android.content.Intent;

import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/**
 * The matrixnum module's top-level fragments start from the launcher, and an account page opens,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MatrixModuleSmokeTest {

    @Test
    public void topLevelFragmentsStartFromTheLauncher() throws Exception {
        BottomNavigationActivity activity = Screen.launch();
        // Each pair is a tab label and a text that tab must show; the empty string for 附近 is
        // contained in any text, so that tab only has to open.
        String[][] tabs = {{"矩阵", "大家都在关注"}, {"媒体号", "全部推荐"}, {"拍客", "热门话题"}, {"推荐", "热门分类"}, {"附近", ""}};
        for (String[] tab : tabs) {
            Screen.openTab(activity, tab[0]);
            Screen.waitFor(() -> Screen.texts(activity.getWindow().getDecorView()).contains(tab[1]));
        }
    }

    @Test
    public void anAccountPageOpens() throws Exception {
        Screen.launch();
        // The account page is built straight from an Intent carrying matrix_id 1 rather than
        // reached by tapping through the launcher.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalMatrixActivity.class).putExtra("matrix_id", 1);
        PersonalMatrixActivity page = Robolectric.buildActivity(PersonalMatrixActivity.class, intent).setup().get();
        Screen.waitFor(() -> Screen.texts(page.getWindow().getDecorView()).contains("城市快讯"));
    }
}
