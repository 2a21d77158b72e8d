package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bosch.de.tt.standin.MediaStoreProvider;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The example host: stands where a React Native app stands. Under Robolectric it makes the
 * application context and a current activity, loads the ReactPackages that the calls file names
 * and runs its lines, printing one line for each resolve, reject, callback, return value and event.
 *
 * <pre>
 * use PACKAGE_CLASS                  registers a ReactPackage's modules and view managers, by name
 * Module.method [json args] [&]      calls a @ReactMethod; Promise and Callback are the host's,
 *                                    and $return stands for the last value a method returned;
 *                                    with &, the next line doesn't wait for the call's promise
 *
 * In every line, $cache stands for the path of the app's cache directory.
 * view TAG ManagerName {props}       creates a view and puts it in the activity's window
 * prop TAG {props}                   sets properties of a view
 * command TAG name [json args]       sends a command to a view
 * touch TAG down|move|up X Y         sends a touch to a view
 * png window|TAG FILE                writes a PNG of the window or of a view
 * install PACKAGE [SCHEME]           installs an app that takes shared files, and views SCHEME URIs
 * choose COMPONENT|none              the user's pick in the last share chooser
 * cache FILE                         copies a file into the app's cache directory
 * export DIRECTORY                   copies the files of the app's cache directory out
 * server PORT                        starts the host's small HTTP server (LocalServer) on 127.0.0.1
 * external PATH TEXT                 writes a file into the app's external files directory
 * downloads                          the download manager fetches the pending downloads, or fails them
 * wifi SSID BSSID                    the device's current Wi-Fi network changes
 * accesspoint SSID                   an access point comes in range, which the device can join
 * location permission grant|deny     grants or denies the fine location permission
 * location services on|off           turns location services on or off
 *
 * After each line the device answers each network request and callback that is new: its
 * network is there.
 *
 * Each activity that the code starts is printed too.
 * </pre>
 */
public class ExampleHost {
  private static final ObjectMapper JSON = new ObjectMapper();
  private final Map<String, NativeModule> modules = new HashMap<>();
  private final List<ViewManager> viewManagers = new ArrayList<>();
  private final List<HostPromise> pending = new ArrayList<>();
  /** The promises of calls that went on in the background; the run waits for them at its end. */
  private final List<HostPromise> background = new ArrayList<>();
  private final Consumer<String> out;
  private final ReactApplicationContext context;
  private final Activity activity;
  private final FrameLayout rootView;
  private UIManagerModule uiManager;
  private String lastReturn = "null";
  private Intent lastChooser;
  private final Network network = ShadowNetwork.newInstance(1);
  private final Set<ConnectivityManager.NetworkCallback> answeredNetworkCallbacks = new HashSet<>();
  private final List<ScanResult> accessPoints = new ArrayList<>();

  public static void main(String[] args) {
    System.setProperty("host.calls", args[0]);
    Result result = new JUnitCore().run(Start.class);
    result.getFailures().forEach(failure -> System.out.println("host failed: " + failure.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /** Runs the calls file that main was given, under Robolectric. */
  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public static class Start {
    @Test
    public void run() throws Exception {
      new ExampleHost(System.out::println).run(Files.readAllLines(Paths.get(System.getProperty("host.calls"))));
    }
  }

  /** Makes a current activity and the application context; each printed line goes to out. */
  public ExampleHost(Consumer<String> out) {
    // Promises, listeners and events may print from other threads: one line at a time.
    this.out = line -> {
      synchronized (this) {
        out.accept(line);
      }
    };
    // A display that draws a frame every 16 ms, so that animations move on with the clock.
    ShadowChoreographer.setPaused(true);
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Before any scan, a device has seen no access point.
    shadowOf(activity.getSystemService(WifiManager.class)).setScanResults(accessPoints);
    rootView = new FrameLayout(activity);
    activity.setContentView(rootView);
    context = new ReactApplicationContext(activity);
    context.onHostResume(activity);
    Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    context.setJSModuleHandler((proxy, method, args) -> {
      StringBuilder line = new StringBuilder("event ").append(method.getName());
      for (Object arg : args) line.append(' ').append(json(arg));
      this.out.accept(line.toString());
      return null;
    });
  }

  public void run(List<String> lines) throws InterruptedException {
    for (String line : lines) {
      line = line.trim().replace("$cache", activity.getCacheDir().getPath());
      if (line.isEmpty() || line.startsWith("#")) continue;
      try {
        runLine(line);
        settle();
        for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
          if (Intent.ACTION_CHOOSER.equals(started.getAction())) lastChooser = started;
          out.accept("activity " + describe(started));
        }
      } catch (InvocationTargetException e) {
        out.accept("error " + line + ": " + e.getCause());
      } catch (Exception e) {
        out.accept("error " + line + ": " + e);
      }
      pending.clear();
    }
    pending.addAll(background);
    background.clear();
    settle();
    pending.clear();
  }

  private void runLine(String line) throws Exception {
    String[] words = line.split("\\s+", 3);
    String rest = words.length > 2 ? words[2] : "";
    switch (words[0]) {
      case "use":
        ReactPackage reactPackage =
            (ReactPackage) Class.forName(words[1]).getDeclaredConstructor().newInstance();
        for (NativeModule module : reactPackage.createNativeModules(context)) {
          modules.put(module.getName(), module);
          context.registerNativeModule(module);
          Map<String, Object> constants = module instanceof ReactContextBaseJavaModule
              ? ((ReactContextBaseJavaModule) module).getConstants() : null;
          out.accept("module " + module.getName() + (constants == null ? "" : " " + json(constants)));
        }
        for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
          viewManagers.add(viewManager);
          out.accept("view manager " + viewManager.getName());
        }
        uiManager = new UIManagerModule(context, viewManagers);
        context.registerNativeModule(uiManager);
        break;
      case "view": {
        String[] nameAndProps = rest.split("\\s+", 2);
        ReadableMap props = map(nameAndProps.length > 1 ? nameAndProps[1] : "{}");
        ThemedReactContext themed = new ThemedReactContext(context, activity);
        uiManager.addUIBlock(hierarchy -> rootView.addView(
            hierarchy.createView(themed, Integer.parseInt(words[1]), nameAndProps[0], props)));
        break;
      }
      case "prop": {
        ReadableMap props = map(rest);
        uiManager.addUIBlock(hierarchy -> hierarchy.updateProperties(Integer.parseInt(words[1]), props));
        break;
      }
      case "command": {
        String[] nameAndArgs = rest.split("\\s+", 2);
        ReadableArray args = array(nameAndArgs.length > 1 ? nameAndArgs[1] : "[]");
        uiManager.addUIBlock(hierarchy ->
            hierarchy.dispatchCommand(Integer.parseInt(words[1]), nameAndArgs[0], args));
        break;
      }
      case "touch": {
        String[] actionAndPoint = rest.split("\\s+");
        int action = List.of("down", "up", "move").indexOf(actionAndPoint[0]);
        uiManager.addUIBlock(hierarchy -> {
          long now = SystemClock.uptimeMillis();
          MotionEvent event = MotionEvent.obtain(now, now, action,
              Float.parseFloat(actionAndPoint[1]), Float.parseFloat(actionAndPoint[2]), 0);
          hierarchy.resolveView(Integer.parseInt(words[1])).dispatchTouchEvent(event);
        });
        break;
      }
      case "install":
        install(words[1], words.length > 2 ? words[2] : null);
        break;
      case "choose": {
        Intent pick = new Intent();
        if (!words[1].equals("none")) {
          pick.putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.unflattenFromString(words[1]));
        }
        // Android 15 hands the chooser's result sender under EXTRA_CHOOSER_RESULT_INTENT_SENDER.
        IntentSender sender = lastChooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        sender.sendIntent(activity, 0, pick, null, null);
        break;
      }
      case "external": {
        Path file = activity.getExternalFilesDir(null).toPath().resolve(words[1]);
        Files.createDirectories(file.getParent());
        Files.write(file, rest.getBytes(StandardCharsets.UTF_8));
        break;
      }
      case "downloads":
        completeDownloads();
        break;
      case "wifi": {
        WifiInfo info = new WifiInfo.Builder().setSsid(words[1].getBytes(StandardCharsets.UTF_8)).setBssid(words[2]).build();
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(info);
        for (ConnectivityManager.NetworkCallback callback : networkCallbacks()) {
          callback.onCapabilitiesChanged(network, new NetworkCapabilities());
        }
        break;
      }
      case "accesspoint": {
        ScanResult accessPoint = new ScanResult();
        accessPoint.SSID = words[1];
        accessPoints.add(accessPoint);
        shadowOf(activity.getSystemService(WifiManager.class)).setScanResults(accessPoints);
        break;
      }
      case "location":
        if (words[1].equals("permission") && rest.equals("grant")) {
          shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else if (words[1].equals("permission")) {
          shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
          shadowOf(activity.getSystemService(LocationManager.class)).setLocationEnabled(rest.equals("on"));
        }
        break;
      case "server":
        LocalServer.start(Integer.parseInt(words[1]), out);
        break;
      case "cache":
        Files.copy(Paths.get(words[1]), activity.getCacheDir().toPath().resolve(Paths.get(words[1]).getFileName()),
            StandardCopyOption.REPLACE_EXISTING);
        break;
      case "export": {
        Path destination = Files.createDirectories(Paths.get(words[1]));
        for (File file : activity.getCacheDir().listFiles(File::isFile)) {
          Files.copy(file.toPath(), destination.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        break;
      }
      case "png":
        shadowOf(Looper.getMainLooper()).idle();
        uiManager.addUIBlock(hierarchy -> {
          View view = words[1].equals("window")
              ? activity.getWindow().getDecorView()
              : hierarchy.resolveView(Integer.parseInt(words[1]));
          writePng(view, rest);
        });
        break;
      default:
        call(line);
    }
  }

  private void call(String line) throws Exception {
    // A call ending in " &" goes on in the background: the next line doesn't wait for its promise.
    boolean background = line.endsWith(" &");
    if (background) line = line.substring(0, line.length() - 2).trim();
    String[] target = line.split("\\s+", 2);
    String label = target[0];
    String[] names = label.split("\\.");
    NativeModule module = modules.get(names[0]);
    if (module == null) throw new IllegalArgumentException("no module named " + names[0]);
    Method method = null;
    for (Method candidate : module.getClass().getMethods()) {
      if (candidate.getName().equals(names[1]) && candidate.isAnnotationPresent(ReactMethod.class)) {
        method = candidate;
      }
    }
    if (method == null) throw new IllegalArgumentException("no @ReactMethod " + label);
    List<Object> values = target.length > 1
        ? JSON.readValue(target[1].replace("$return", lastReturn), List.class)
        : Collections.emptyList();
    Class<?>[] types = method.getParameterTypes();
    Object[] args = new Object[types.length];
    int next = 0;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == Promise.class) {
        HostPromise promise = new HostPromise(label);
        (background ? this.background : pending).add(promise);
        args[i] = promise;
      } else if (types[i] == Callback.class) {
        String callbackLabel = label + "#" + i;
        args[i] = (Callback) results -> out.accept(
            "callback " + callbackLabel + " " + Arguments.makeNativeArray(Arrays.asList(results)));
      } else {
        args[i] = convert(next < values.size() ? values.get(next++) : null, types[i]);
      }
    }
    Object result = method.invoke(module, args);
    if (method.getReturnType() != void.class) {
      lastReturn = json(result);
      out.accept("return " + label + " " + lastReturn);
    }
  }

  private static Object convert(Object value, Class<?> type) {
    DynamicFromObject dynamic = new DynamicFromObject(value);
    if (dynamic.isNull()) return type.isPrimitive() ? convert(0, type) : null;
    if (type == int.class || type == Integer.class) return dynamic.asInt();
    if (type == double.class || type == Double.class) return dynamic.asDouble();
    if (type == float.class || type == Float.class) return (float) dynamic.asDouble();
    if (type == long.class || type == Long.class) return (long) dynamic.asDouble();
    if (type == boolean.class || type == Boolean.class) return dynamic.asBoolean();
    if (type == String.class) return dynamic.asString();
    if (type == ReadableMap.class) return dynamic.asMap();
    if (type == ReadableArray.class) return dynamic.asArray();
    return dynamic;
  }

  /**
   * Runs the main thread's queue, 20 ms of its clock at a time, drawing the window after each turn
   * as a display does, for five turns at least (work that went to a background thread comes back
   * meanwhile) and until the promises of the last line have settled, 3 s at most.
   */
  private void settle() throws InterruptedException {
    long deadline = System.currentTimeMillis() + 3_000;
    for (int turn = 0; System.currentTimeMillis() < deadline; turn++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      draw(activity.getWindow().getDecorView());
      // The device answers each network request and callback that is new: its network is there.
      for (ConnectivityManager.NetworkCallback callback : networkCallbacks()) {
        if (answeredNetworkCallbacks.add(callback)) callback.onAvailable(network);
      }
      pending.removeIf(promise -> promise.settled);
      if (pending.isEmpty() && turn >= 5) return;
      Thread.sleep(10);
    }
    pending.forEach(promise -> out.accept("pending " + promise.label));
  }

  private List<ConnectivityManager.NetworkCallback> networkCallbacks() {
    return new ArrayList<>(shadowOf(activity.getSystemService(ConnectivityManager.class)).getNetworkCallbacks());
  }

  /**
   * The device's download manager: fetches each pending download's URL with its headers into its
   * destination, or fails it.
   */
  private void completeDownloads() throws IOException {
    DownloadManager downloadManager = activity.getSystemService(DownloadManager.class);
    List<Long> ids = new ArrayList<>();
    try (Cursor cursor = downloadManager.query(new DownloadManager.Query())) {
      while (cursor.moveToNext()) ids.add(cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
    }
    for (long id : ids) {
      ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(downloadManager).getRequest(id));
      int status = download.getStatus();
      if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) continue;
      try {
        HttpURLConnection connection = (HttpURLConnection) new URL(download.getUri().toString()).openConnection();
        for (Pair<String, String> header : download.getRequestHeaders()) {
          connection.setRequestProperty(header.first, header.second);
        }
        if (connection.getResponseCode() != 200) throw new IOException("HTTP " + connection.getResponseCode());
        byte[] body = connection.getInputStream().readAllBytes();
        File destination = new File(download.getDestination().getPath());
        Files.createDirectories(destination.getParentFile().toPath());
        Files.write(destination.toPath(), body);
        download.setTotalSize(body.length);
        download.setBytesSoFar(body.length);
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        out.accept("download " + download.getUri() + " " + body.length + " bytes to " + destination.getName());
      } catch (IOException e) {
        download.setStatus(DownloadManager.STATUS_FAILED);
        out.accept("download " + download.getUri() + " failed: " + e.getMessage());
      }
    }
  }

  /** Installs an app with a launch activity that takes shared files, and views and takes files for URIs of the scheme. */
  private void install(String packageName, String scheme) {
    ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
    PackageInfo app = new PackageInfo();
    app.packageName = packageName;
    app.applicationInfo = new ApplicationInfo();
    app.applicationInfo.packageName = packageName;
    packageManager.installPackage(app);
    ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
    packageManager.addActivityIfNotPresent(main);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    packageManager.addIntentFilterForActivity(main, launcher);
    IntentFilter handler = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
    handler.addCategory(Intent.CATEGORY_DEFAULT);
    // Files shared with no URI, or with a URI without a scheme.
    handler.addDataScheme("");
    if (scheme != null) {
      handler.addAction(Intent.ACTION_VIEW);
      handler.addDataScheme(scheme);
    }
    packageManager.addIntentFilterForActivity(main, handler);
  }

  /** The action, data, package or component, type and streams of an intent, and a chooser's own intent. */
  private static String describe(Intent intent) {
    StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
    if (intent.getData() != null) text.append(' ').append(intent.getData());
    if (intent.getPackage() != null) text.append(" package=").append(intent.getPackage());
    if (intent.getComponent() != null) text.append(" component=").append(intent.getComponent().flattenToShortString());
    if (intent.getType() != null) text.append(" type=").append(intent.getType());
    Object stream = intent.getExtras() == null ? null : intent.getExtras().get(Intent.EXTRA_STREAM);
    if (stream != null) text.append(" stream=").append(stream);
    Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
    if (chosen != null) text.append(" of (").append(describe(chosen)).append(')');
    return text.toString();
  }

  /** Draws the view as a frame does: animations and scrolls move on to the clock's time. */
  private static Bitmap draw(View view) {
    // Animations are drawn as at the view tree's drawing time, which only a drawn frame sets.
    ReflectionHelpers.setField(
        ReflectionHelpers.getField(view, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
        Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  private void writePng(View view, String file) {
    Bitmap bitmap = draw(view);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    out.accept("png " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight()
        + " center #" + Integer.toHexString(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)));
  }

  private static ReadableMap map(String json) throws Exception {
    return Arguments.makeNativeMap(JSON.readValue(json, Map.class));
  }

  private static ReadableArray array(String json) throws Exception {
    return Arguments.makeNativeArray(JSON.readValue(json, List.class));
  }

  private static String json(Object value) {
    String array = Arguments.makeNativeArray(Collections.singletonList(value)).toString();
    return array.substring(1, array.length() - 1);
  }

  private final class HostPromise implements Promise {
    final String label;
    volatile boolean settled;

    HostPromise(String label) {
      this.label = label;
    }

    private synchronized void settle(String line) {
      if (!settled) {
        settled = true;
        out.accept(line);
      }
    }

    @Override
    public void resolve(Object value) {
      settle("resolve " + label + " " + json(value));
    }

    @Override
    public void reject(String code, String message) {
      settle("reject " + label + " " + code + " " + message);
    }

    @Override
    public void reject(String code, Throwable throwable) {
      reject(code, String.valueOf(throwable));
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
      reject(code, message);
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
      reject(code, message + " " + userInfo);
    }

    @Override
    public void reject(Throwable throwable) {
      reject("EUNSPECIFIED", throwable.getMessage());
    }
  }
}
