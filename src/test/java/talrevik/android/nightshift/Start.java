package talrevik.android.nightshift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import xyz.talmetec.android.DeviceRegistrar;

/**
 * The start: the app as a phone would run it, under Robolectric. Robolectric creates NightShiftApp
 * from the manifest; Host starts the services it asked for and binds NightShiftService; the
 * launcher activity of the manifest opens, its screen is saved to target/main-screen.png, and the
 * notification that NightShiftService posted is printed. Run it with start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The analytics host is a setting: point it at the stand-in server on this machine.
        DeviceRegistrar.saveHost(app, "http://localhost:10316");
        // The upload alarm that the app set, fired once as the system would.
        new Host().runServices().fireAlarms("action_register_device");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        android.app.Activity activity = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup().get();
        Host.idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Opened " + launcher.getSimpleName() + ", screenshot: " + png.getAbsolutePath());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("Notification: layout "
                    + app.getResources().getResourceEntryName(notification.contentView.getLayoutId())
                    + ", small icon " + app.getResources().getResourceEntryName(notification.getSmallIcon().getResId())
                    + ", priority " + notification.priority);
        }
        // Lets the SDK's background requests reach the server before the run ends.
        Thread.sleep(2000);
    }
}
