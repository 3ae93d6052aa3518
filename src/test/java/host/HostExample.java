/*
 * Replays a JSON steps file under Robolectric against a Host: it reads the file named by the steps
 * system property, starts the plug-in the file names, then walks the steps array in order,
 * printing each step before acting on it. Each step's kind is picked by the first key it has in
 * the order call, gps, permissions, screen, host; a step with none of them is only printed. Screen
 * steps act on the activity returned by host.startedForResult, which is held across steps until it
 * finishes and its result is passed back through host.deliverResult.
 */
package host;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's example: starts the plug-in of a steps file and plays its steps, printing each call,
 * its return value, every callback payload and the stand-ins' log lines.
 * Run: mvn -q test -Dtest=HostExample -Dsteps=examples/uni-amap.json
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void play() throws Exception {
        JSONObject file = JSON.parseObject(new String(Files.readAllBytes(new File(System.getProperty("steps")).toPath()),
                StandardCharsets.UTF_8));
        ShadowLog.stream = System.out;
        System.out.println("start " + file.getString("plugin"));
        Host host = new Host().start(file.getString("plugin"), null);
        Activity screen = null;
        for (Object s : file.getJSONArray("steps")) {
            JSONObject step = (JSONObject) s;
            System.out.println("> " + step.toJSONString());
            if (step.containsKey("call")) {
                // Only the first two dot-separated parts are used, so "x.y" targets x with method
                // y; a value with no dot makes target[1] throw ArrayIndexOutOfBoundsException.
                String[] target = step.getString("call").split("\\.");
                // A step without args calls with an empty array, never null.
                Object[] args = step.containsKey("args") ? step.getJSONArray("args").toArray() : new Object[0];
                System.out.println("  returned " + JSON.toJSONString(host.call(target[0], target[1], args)));
            } else if (step.containsKey("gps")) {
                host.gps(step.getJSONArray("gps").getDoubleValue(0), step.getJSONArray("gps").getDoubleValue(1));
            } else if (step.containsKey("permissions")) {
                host.answerPermissions("grant".equals(step.getString("permissions")));
            } else if (step.containsKey("screen")) {
                // The held activity is reused, so the host is asked for a started activity only
                // when none is held, e.g. on the first screen step or the first one after a screen
                // finished.
                screen = screen != null ? screen : host.startedForResult();
                String action = step.getString("screen");
                if ("back".equals(action)) {
                    screen.onBackPressed();
                } else {
                    View view = screen.findViewById(screen.getResources().getIdentifier(step.getString("view"), "id",
                            screen.getPackageName()));
                    if ("click".equals(action)) {
                        view.performClick();
                    } else {
                        view.performLongClick();
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step.getLongValue("ms")));
                        long now = SystemClock.uptimeMillis();
                        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
                    }
                }
                // Runs the work the action posted before checking isFinishing, so a screen that
                // finishes from a click is noticed on the same step.
                host.idle();
                if (screen.isFinishing()) {
                    host.deliverResult(screen);
                    screen = null;
                }
            } else if (step.containsKey("host")) {
                System.out.println("  state " + host.lifecycle(step.getString("host")));
            }
        }
    }
}
