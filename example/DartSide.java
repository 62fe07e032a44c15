/*
 * The start: runs the app under Robolectric, its host here, launches MainActivity as the launcher
 * does and plays the Dart side from a calls file, one call a line: a method name, then its
 * arguments as JSON. Each reply and every event the app emits to Dart is printed. "wait N" lets N
 * seconds pass on the main looper; "fire" delivers the next scheduled AlarmManager alarm. Each
 * service the app starts is run, as the system would. Not a test: it asserts nothing.
 *
 *   mvn -B -q test-compile exec:exec@start -Dcalls=example/calls.txt
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.zalveria.zalveria.MainActivity;
import com.zalveria.zalveria.ZalveriaAlarmService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.ChannelResult;
import unnamed.DartBridge;
import unnamed.MethodCallData;

@RunWith(RobolectricTestRunner.class)
public class DartSide {

    public static void main(String[] args) {
        System.setProperty("zalveria.calls", args[0]);
        Result result = JUnitCore.runClasses(DartSide.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Application app;
    private ServiceController<ZalveriaAlarmService> service;
    private int startId;

    @Test
    public void play() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent launch = Intent.makeMainActivity(new ComponentName(app, MainActivity.class));
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        DartBridge bridge = MainActivity.dartBridge;
        System.out.println("MainActivity started; Dart channel " + bridge.name);
        int printed = settle(bridge, 0);

        for (String line : Files.readAllLines(Paths.get(System.getProperty("zalveria.calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.startsWith("wait ")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(line.substring(5).trim())));
            } else if (line.equals("fire")) {
                ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
                ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
                if (next == null) {
                    System.out.println("  no alarm is scheduled");
                } else {
                    alarms.fireAlarm(next);
                }
            } else {
                int space = line.indexOf(' ');
                String method = space < 0 ? line : line.substring(0, space);
                Object arguments = space < 0 ? null : toDart(new JSONTokener(line.substring(space + 1)).nextValue());
                ChannelResult reply = bridge.call(method, arguments);
                System.out.println("< " + reply);
            }
            printed = settle(bridge, printed);
        }
    }

    /** Runs what is due on the main looper and the services started meanwhile; prints new events. */
    private int settle(DartBridge bridge, int printed) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(ZalveriaAlarmService.class, started).create();
                System.out.println("  guard service created");
            }
            service.get().onStartCommand(started, 0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
            System.out.println("  guard service stopped itself");
        }
        List<MethodCallData> events = bridge.emitted;
        for (; printed < events.size(); printed++) {
            System.out.println("  event to Dart: " + events.get(printed));
        }
        return printed;
    }

    /** JSON as Dart's standard codec hands it over: maps, lists, numbers, strings, booleans. */
    private static Object toDart(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toDart(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toDart(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
