package host;

import backend.Backend;

import com.welmelor.Configs;
import com.welmelor.view.main.WelComeActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app on the device stand-in (Robolectric is its host here): the backend stand-in on 127.0.0.1, then the
 * real BaseApp and WelComeActivity, whose own flow runs. After each step the app's clock runs on by a person's pause
 * (a second and a half) and the screen goes to target/device/screen.png.
 * Steps come from the arguments, else from standard input, one a line:
 * tap ID|TEXT, long ID|TEXT, type ID TEXT, swipe, page (taps the page a pager shows), back, home, screenoff,
 * draw ID POINTS (a pattern on the pad with that id, points 1 to 9 row by row), pull ID up|down (a pull-to-refresh
 * view), push JSON (a push message, its notification then tapped), server ... (the backend's operator), texts,
 * shot FILE, quit. A step that moves the app's task to the back (back twice on the main screen) ends the run as quit does.
 * The app's settings and the backend's data are kept in target/device (prefs.json, backend.json) for the next run
 * (delete the folder for a first run again).
 */
public class Start {
    public static void main(String[] args) throws Exception {
        // The session runs in Robolectric's own class loader: hand it the steps through a property.
        System.setProperty("device.steps", String.join(" ", args));
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            File dir = new File("target/device");
            File data = new File(dir, "backend.json");
            Backend backend = Backend.start(Integer.getInteger("port", 8080));
            if (data.exists()) backend.restore(data);
            Configs.setWebUrl(backend.url());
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
                        case "home": device.home(); break;
                        case "screenoff": device.screenOff(); break;
                        case "draw": device.draw(w[1], Arrays.stream(w[2].split("\\s+")).mapToInt(Integer::parseInt).toArray()); break;
                        case "pull": device.pull(w[1], w[2].equals("down")); break;
                        case "push": device.push(new JSONObject(line.trim().substring(5))); break;
                        case "server": server(backend, line.trim().split("\\s+", 6)); break;
                        case "texts": break;
                        case "shot": device.shot(new File(w[1])); break;
                        default: System.out.println("steps: tap, long, type, swipe, page, back, home, screenoff, draw, pull, push, server, texts, shot, quit");
                    }
                } catch (RuntimeException | JSONException e) {
                    System.out.println("[device] " + e.getMessage());
                }
                device.idle(1500);
                device.shot(screen);
                System.out.println("[screen] " + device.top().getClass().getSimpleName() + " -> " + screen);
                System.out.print(device.texts());
                if (Shadows.shadowOf(device.top()).isTaskMovedToBack()) {
                    // A phone shows its home screen now; the next start is the person opening the app again.
                    System.out.println("[device] the app went to the background");
                    break;
                }
            }
            Device.savePrefs(new File(dir, "prefs.json"));
            backend.save(data);
            backend.stop();
        }

        /**
         * The backend's operator: server days N | server app VERSION MIN_VERSION [NOTES] | server switch NAME VALUE |
         * server realname PHONE NAME CARD_ID.
         */
        private static void server(Backend backend, String[] w) throws JSONException {
            switch (w[1]) {
                case "days": backend.passDays(Double.parseDouble(w[2])); break;
                case "app": backend.setApp(new JSONObject().put("version", w[2]).put("min_version", w[3])
                        .put("content", w.length > 4 ? String.join(" ", Arrays.copyOfRange(w, 4, w.length)) : "")); break;
                case "switch": backend.setSwitch(w[2], w[3]); break;
                case "realname": backend.verifyRealName(w[2], w[3], w[4]); break;
                default: System.out.println("server: days, app, switch, realname");
            }
        }
    }
}
