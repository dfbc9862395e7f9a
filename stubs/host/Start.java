package host;

import backend.Backend;

import com.welmelor.Configs;
import com.welmelor.view.main.WelComeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app on the device stand-in (Robolectric is its host here): the backend stand-in on 127.0.0.1, then the
 * real BaseApp and WelComeActivity, whose own flow runs. After each step the screen goes to target/device/screen.png.
 * Steps come from the arguments, else from standard input, one a line:
 * tap ID|TEXT, long ID|TEXT, type ID TEXT, swipe, page (taps the page a pager shows), back, screenoff,
 * draw ID POINTS (a pattern on the pad with that id, points 1 to 9 row by row), pull ID up|down (a pull-to-refresh
 * view), texts, shot FILE, quit.
 * The app's settings are kept in target/device/prefs.json for the next run (delete it for a first run again).
 */
public class Start {
    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("port", 8080);
        Backend backend = Backend.start(port);
        System.setProperty("device.site", backend.url());
        // The session runs in Robolectric's own class loader: hand it the steps through a property.
        System.setProperty("device.steps", String.join(" ", args));
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            File dir = new File("target/device");
            Configs.setWebUrl(System.getProperty("device.site"));
            Device.restorePrefs(new File(dir, "prefs.json"));
            Device device = new Device();
            device.launch(WelComeActivity.class, null);
            File screen = new File(dir, "screen.png");
            device.shot(screen);
            System.out.print(device.texts());
            List<String> steps = new ArrayList<>(Arrays.asList(System.getProperty("device.steps").split("\\s*;\\s*")));
            steps.removeIf(String::isEmpty);
            BufferedReader in = steps.isEmpty() ? new BufferedReader(new InputStreamReader(System.in, "UTF-8")) : null;
            int next = 0;
            while (true) {
                String line = in != null ? in.readLine() : next < steps.size() ? steps.get(next++) : null;
                if (line == null || line.trim().equals("quit")) break;
                String[] w = line.trim().split("\\s+", 3);
                try {
                    switch (w[0]) {
                        case "tap": device.tap(line.trim().substring(4)); break;
                        case "long": device.longPress(line.trim().substring(5)); break;
                        case "type": device.type(w[1], w.length > 2 ? w[2] : ""); break;
                        case "swipe": device.swipe(); break;
                        case "page": device.tapPage(); break;
                        case "back": device.back(); break;
                        case "screenoff": device.screenOff(); break;
                        case "draw": device.draw(w[1], Arrays.stream(w[2].split("\\s+")).mapToInt(Integer::parseInt).toArray()); break;
                        case "pull": device.pull(w[1], w[2].equals("down")); break;
                        case "texts": break;
                        case "shot": device.shot(new File(w[1])); break;
                        default: System.out.println("steps: tap, long, type, swipe, page, back, screenoff, draw, pull, texts, shot, quit");
                    }
                } catch (RuntimeException e) {
                    System.out.println("[device] " + e.getMessage());
                }
                device.shot(screen);
                System.out.println("[screen] " + device.top().getClass().getSimpleName() + " -> " + screen);
                System.out.print(device.texts());
            }
            Device.savePrefs(new File(dir, "prefs.json"));
        }
    }
}
