/*
 * The start: the host's part of running the app here, run by `mvn -q test -Dtest=AppStart` (its
 * name matches no surefire test pattern, so `mvn test` leaves it out). It starts the HTTP stand-in,
 * which holds the app's own release, points the web server setting at it, launches MainActivity,
 * lets the main looper run, prints the texts the screen shows and writes a PNG of the window to the
 * build directory (main-screen.png).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valbetro.mvm.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.http.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // the build's resource package (test_config.properties) names the build directory
        Properties config = new Properties();
        try (InputStream in = AppStart.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File apk = new File(config.getProperty("android_resource_apk"));

        HttpStandIn server = HttpStandIn.start();
        ActivityController<MainActivity> controller = null;
        try {
            Context app = RuntimeEnvironment.getApplication();
            String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            server.update().publish(app.getPackageName(), version, Files.readAllBytes(apk.toPath()));
            app.getSharedPreferences("MVM_SETTING", Context.MODE_PRIVATE).edit()
                    .putInt("reloadIndex", 22).putString("webServerUrl", server.address()).commit();

            // launch, then run the main looper until the update check's thread has ended
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                    t.join(10000);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();

            Activity main = controller.get();
            System.out.println("== " + main.getClass().getSimpleName() + " ==");
            printTexts(main.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog ==");
                printTexts(dialog.getWindow().getDecorView());
            }

            View window = main.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(shot));
            File png = new File(apk.getParentFile(), "main-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("window: " + png);
        } finally {
            if (controller != null) {
                controller.close();
            }
            server.stop();
        }
    }

    /** The texts of the shown views, in layout order; a web view by the page it was told to load. */
    private static void printTexts(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof WebView) {
            System.out.println("[web page] " + ((WebView) v).getUrl());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
