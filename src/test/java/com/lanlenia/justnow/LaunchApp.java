/*
 * Starts the app the way the home screen would and records what it shows. The package manager
 * resolves the MAIN/LAUNCHER intent to an activity class, Robolectric takes that activity to
 * resumed, and the main looper is drained. The decor view's tree is then printed with indentation,
 * ids and texts, and the window is drawn into a bitmap and saved as PNG; native graphics mode
 * makes that drawing produce real pixels.
 */
package com.lanlenia.justnow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (name doesn't match surefire's includes): launches the app's LAUNCHER activity
 * under Robolectric, prints its view tree and writes a PNG of the window.
 * Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // setPackage limits the query to this app, so activities of other packages never match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found =
                RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no LAUNCHER activity in " + pkg);
        }
        // With more than one launcher activity, the first one the package manager lists is taken.
        String name = found.get(0).activityInfo.name;
        System.out.println("launcher activity: " + name);
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        // The same intent is handed to the activity, so getIntent shows it the launcher action and
        // category.
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        // Runs what the activity posted to the main looper during setup, so the tree and the
        // picture show the state after that work.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        dump(root, "");

        // The launch.png system property overrides the output path.
        String out = System.getProperty("launch.png", "target/launch.png");
        // createBitmap rejects a zero width or height, so this relies on the decor view having
        // been laid out.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    private static void dump(View v, String indent) {
        // Views without an id print none; the others print their resource entry name after @.
        String id = v.getId() == View.NO_ID ? "" : " @" + idName(v);
        // Buttons and EditTexts are TextViews too, so their text prints as well.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View v) {
        try {
            // Ids that are not resource entries make getResourceEntryName throw, so the id prints
            // in hex instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }
}
