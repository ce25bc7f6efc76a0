package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.misaza.demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the demo game screen (com.misaza.demo.MainActivity) under Robolectric, its host here,
 * with the stand-in servers up, and prints what started: the init callback's result (the screen
 * prints it) and the screen's buttons. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoLauncher {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 250 && server.received("/api/activate_log").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("[demo] init data fetched: " + !server.received("/api/init").isEmpty());
        printButtons(activity.getWindow().getDecorView());
    }

    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("[demo] button " + view.getResources().getResourceEntryName(view.getId())
                    + ": " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
