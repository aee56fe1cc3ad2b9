package com.selrodex.heartdualframes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host here. This opens EditActivity with the GridType given
 * as -DGridType (default "0") on a phone-sized screen and writes what it shows to
 * target/editor.png. Its name keeps it out of the test run: mvn -q test -Dtest=ShowEditor
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowEditor {

    @Test
    public void show() throws Exception {
        // The GridType is passed as a String, just as the system property gives it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("GridType", System.getProperty("GridType", "0"));
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Runs the work posted to the main thread, such as layout, so the screen is complete
        // before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The qualifiers set this size: 360 by 640 dp at xhdpi, which is twice as many pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // This path is relative to the working directory, so target must exist there, as it does
        // under Maven.
        File file = new File("target/editor.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The editor's screen: " + file.getAbsolutePath());
    }
}
