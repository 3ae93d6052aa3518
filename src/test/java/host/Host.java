/*
 * Each test builds its world through start: self-typed static singletons and the engine's
 * registries are wiped, then the descriptor's hooks class and plugins are installed and the entry
 * activity is set up. get creates modules and components lazily and caches one per name. call, the
 * permission and result helpers, and lifecycle therefore act on the same instances until destroy
 * clears the cache. Entry points end by idling the main looper, so posted callbacks have run on
 * return, and Callback records each payload for the assertions.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.valvotia.amapnavsdkwx.loc.AMapLocManager;
import com.valvotia.amapnavsdkwx.nav.AMapNavManager;
import com.valvotia.amapnavsdkwx.nav.AMapNavUIManager;
import com.valvotia.amapnavsdkwx.track.AMapTrackManager;
import com.velrotor.amap.VelrotorAMapManager;
import com.velrotor.amap.loc.AMapGeoFenceManager;
import com.velrotor.amap.loc.VelrotorAMapLocManager;
import com.velrotor.amap.map.VelrotorAMapMapManager;
import com.velrotor.amap.navi.VelrotorAMapNaviManager;
import com.velrotor.amap.navi.VelrotorAMapNaviUIManager;
import com.velrotor.amap.util.PermissionUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.weex.AppHookProxy;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the uni-app host under Robolectric: loads a plug-in descriptor, calls its hooksClass,
 * registers its modules, starts the entry activity and calls module and component methods by
 * name with JSON arguments, as the page's JS would.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<PandoraEntryActivity> controller;
    public PandoraEntryActivity activity;
    public UniSDKInstance instance;
    /**
     * Instances by registered name in creation order; the permission, result and lifecycle helpers
     * walk them in that order.
     */
    private final Map<String, Object> instances = new LinkedHashMap<>();
    /**
     * Starts at wall-clock time and grows by 2000 with each GPS fix.
     */
    private long fixTime = System.currentTimeMillis();

    /** The singletons of the plug-ins and stand-ins: Robolectric keeps one class loader for a run. */
    private static final Class<?>[] SINGLETONS = {AMapLocManager.class, AMapTrackManager.class, AMapNavManager.class,
            AMapNavUIManager.class, VelrotorAMapManager.class, VelrotorAMapLocManager.class, AMapGeoFenceManager.class,
            VelrotorAMapMapManager.class, VelrotorAMapNaviManager.class, VelrotorAMapNaviUIManager.class,
            PermissionUtil.class, AMapNavi.class, AmapNaviPage.class};

    /** Starts the plug-in that the descriptor names, in a new process, the entry activity created with saved state. */
    public Host start(String descriptor, Bundle savedState) throws Exception {
        // Only static fields whose type is the class itself are set to null, so the next
        // getInstance builds a new object; other static state is left alone.
        for (Class<?> c : SINGLETONS) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == c) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Module and component registrations from earlier tests are removed before this
        // descriptor's are added.
        for (String registry : new String[]{"modules", "components"}) {
            Field field = WXSDKEngine.class.getDeclaredField(registry);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        // The descriptor must contain _dp_nativeplugin.android with a plugins array.
        JSONObject android = JSON.parseObject(new String(Files.readAllBytes(new File(descriptor).toPath()),
                StandardCharsets.UTF_8)).getJSONObject("_dp_nativeplugin").getJSONObject("android");
        String hooks = android.getString("hooksClass");
        // hooksClass is optional. When present it is built with its no-argument constructor and
        // given the application before any plug-in class is registered.
        if (hooks != null) {
            ((AppHookProxy) Class.forName(hooks).newInstance()).onCreate(app);
        }
        for (Object plugin : android.getJSONArray("plugins")) {
            JSONObject p = (JSONObject) plugin;
            // Any type other than "module", including a missing one, is registered as a component.
            if ("module".equals(p.getString("type"))) {
                WXSDKEngine.registerModule(p.getString("name"), Class.forName(p.getString("class")));
            } else {
                WXSDKEngine.registerComponent(p.getString("name"), Class.forName(p.getString("class")));
            }
        }
        controller = Robolectric.buildActivity(PandoraEntryActivity.class);
        // A saved-state bundle sets the activity up from that state; null gives a normal start.
        controller = savedState == null ? controller.setup() : controller.setup(savedState);
        activity = controller.get();
        // This one instance is handed to every module and component that get creates.
        instance = new UniSDKInstance(activity);
        return this;
    }

    /** The module or component registered under name: one instance per name. */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) throws Exception {
        Object o = instances.get(name);
        if (o != null) {
            return (T) o;
        }
        // Modules are looked up first, so a name registered as both resolves to the module.
        Class<?> module = WXSDKEngine.getModule(name);
        if (module != null) {
            WXModule m = (WXModule) module.newInstance();
            m.mWXSDKInstance = instance;
            if (m instanceof UniModule) {
                ((UniModule) m).mUniSDKInstance = instance;
            }
            o = m;
        } else {
            Class<?> component = WXSDKEngine.getComponent(name);
            if (component == null) {
                throw new IllegalArgumentException("nothing registered as " + name);
            }
            // The first public constructor is called with the instance, a null parent and
            // component data built from the name twice.
            WXComponent<?> c = (WXComponent<?>) component.getConstructors()[0]
                    .newInstance(instance, null, new AbsComponentData(name, name));
            // The view is created and added to the activity's content view, so it sits in the
            // window like a page element.
            c.createView();
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(c.getHostView());
            o = c;
        }
        instances.put(name, o);
        return (T) o;
    }

    /** Calls the JS method of the module or component registered under name; "callback" arguments become callbacks. */
    public Object call(String name, String method, Object... args) throws Exception {
        Object target = get(name);
        // The first public method with the given name, argument count and a JS annotation is used;
        // overloads with the same count are not told apart by type.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length
                    && (m.isAnnotationPresent(JSMethod.class) || m.isAnnotationPresent(UniJSMethod.class))) {
                Object[] values = new Object[args.length];
                Type[] types = m.getGenericParameterTypes();
                for (int i = 0; i < args.length; i++) {
                    // Callbacks and null pass through, and the string "callback" becomes a new
                    // Callback named after target and method. Anything else is written to JSON and
                    // parsed into the parameter's generic type, so the Integer 12 becomes an int
                    // and a JSONObject a bean or map.
                    values[i] = args[i] instanceof Callback || args[i] == null ? args[i]
                            : "callback".equals(args[i]) ? new Callback(name + "." + method)
                            : JSON.parseObject(JSON.toJSONString(args[i]), types[i]);
                }
                // If the method throws, the exception reaches the caller wrapped in
                // InvocationTargetException, as setViewOptionsAndBadColour expects.
                Object result = m.invoke(target, values);
                // Work the method posted to the main looper has run before the result is returned.
                idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name + "." + method + " with " + args.length + " arguments");
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix through Android's LocationManager, each one newer than the last, given real time to arrive. */
    public void gps(double latitude, double longitude) throws InterruptedException {
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // Half a second of real time with idling before and after the fix, plus two seconds of
        // looper time, lets listeners on other threads register and then receive it.
        sleepAndIdle(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each fix is stamped 2000 ms after the previous one, matching the two seconds of looper
        // time just advanced, so fix times strictly increase.
        location.setTime(fixTime += 2000);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
        sleepAndIdle(5);
    }

    /**
     * tenths counts 100 ms sleeps, each followed by a main-looper idle, so 5 gives about half a
     * second.
     */
    private void sleepAndIdle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /**
     * Grants or denies the last permission request, answering it through the activity so that the request
     * ends there, then handing the answer to every module.
     */
    public void answerPermissions(boolean grant) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A zero-filled array equals PERMISSION_GRANTED throughout, so only a denial needs
        // filling.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The request is answered as the result of the activity it started, which needs a pending
        // started-for-result intent.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Iterates a copy of the instances; every module receives the request code and answer,
        // whether or not it made the request.
        for (Object o : new ArrayList<>(instances.values())) {
            if (o instanceof WXModule) {
                ((WXModule) o).onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
        idle();
    }

    /** Starts the activity a module started for a result, the way Android would. */
    public Activity startedForResult() {
        // peek leaves the request pending, so deliverResult can still take it afterwards.
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result of the activity started for a result to the module that started it. */
    public void deliverResult(Activity started) {
        // Takes the pending request, so each deliverResult consumes one; its code is paired with
        // the started activity's result code and intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        for (Object o : new ArrayList<>(instances.values())) {
            if (o instanceof WXModule) {
                ((WXModule) o).onActivityResult(request.requestCode, shadowOf(started).getResultCode(),
                        shadowOf(started).getResultIntent());
            }
        }
        idle();
    }

    /** save, pause, resume or destroy the entry activity, passed on to components and modules. */
    public Bundle lifecycle(String event) {
        Bundle out = new Bundle();
        for (Object o : new ArrayList<>(instances.values())) {
            // Components get pause, resume and destroy; modules hear only destroy; save reaches
            // neither.
            if (o instanceof WXComponent && "pause".equals(event)) {
                ((WXComponent<?>) o).onActivityPause();
            } else if (o instanceof WXComponent && "resume".equals(event)) {
                ((WXComponent<?>) o).onActivityResume();
            } else if (o instanceof WXComponent && "destroy".equals(event)) {
                ((WXComponent<?>) o).onActivityDestroy();
            } else if (o instanceof WXModule && "destroy".equals(event)) {
                ((WXModule) o).onActivityDestroy();
            }
        }
        // Instances hear of the event before the controller moves, so they act while the activity
        // is still in its previous state.
        if ("save".equals(event)) {
            controller.saveInstanceState(out);
        } else if ("pause".equals(event)) {
            controller.pause();
        } else if ("resume".equals(event)) {
            controller.resume();
        } else if ("destroy".equals(event)) {
            // Destroy passes through pause and stop first, then clears the cache so the next get
            // builds new instances.
            controller.pause().stop().destroy();
            instances.clear();
        }
        idle();
        // out carries state only for save; other events return an empty bundle.
        return out;
    }

    /** A JS callback that keeps and prints what it is given. */
    public static class Callback implements JSCallback {
        public final String name;
        /**
         * Payloads in arrival order, kept as passed in.
         */
        public final List<Object> payloads = new ArrayList<>();

        public Callback(String name) {
            this.name = name;
        }

        /**
         * Converts the newest payload to JSON and casts it to an object; an empty list throws.
         */
        public JSONObject last() {
            return (JSONObject) JSON.toJSON(payloads.get(payloads.size() - 1));
        }

        @Override
        public void invoke(Object data) {
            payloads.add(data);
            System.out.println("  callback " + name + ": " + JSON.toJSONString(data));
        }

        /**
         * A keep-alive invocation is recorded like any other, so a callback used many times
         * collects every payload.
         */
        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    }
}
