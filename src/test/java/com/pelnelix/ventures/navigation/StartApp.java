package com.pelnelix.ventures.navigation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.pelnelix.ventures.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): starts the backend stand-in, launches the app's launcher under
 * Robolectric, and for each bottom tab prints the texts on screen and saves a screenshot.
 * Run by name only (mvn -B test -Dtest=StartApp); it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BottomNavigationActivity activity = Screen.launch();
        TabLayout tabs = activity.findViewById(R.id.tm_tabs);
        File dir = new File(System.getProperty("startApp.dir", "target/start"));
        dir.mkdirs();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            for (int k = 0; k < 6; k++) {
                Screen.settle();
            }
            View screen = activity.getWindow().getDecorView();
            File png = new File(dir, "tab" + i + ".png");
            save(screen, png);
            System.out.println("== tab " + i + " \"" + tabs.getTabAt(i).getText() + "\": " + png.getAbsolutePath());
            System.out.println(Screen.texts(screen).trim());
        }
    }

    private static void save(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
