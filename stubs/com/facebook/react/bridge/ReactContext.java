// Stand-in for React Native's ReactContext: the Android context of the React instance. The host
// sets the current activity, registers the native modules and receives the JavaScript module calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
  /** The context that holds the host's state; this one for an application context. */
  private final ReactContext host;
  private Activity currentActivity;
  private InvocationHandler jsModuleHandler;
  private final Map<Class<?>, NativeModule> nativeModules = new HashMap<>();

  public ReactContext(Context base) {
    super(base);
    host = this;
  }

  protected ReactContext(Context base, ReactContext host) {
    super(base);
    this.host = host;
  }

  /** The host calls this when an activity comes to the front. */
  public void onHostResume(Activity activity) {
    host.currentActivity = activity;
  }

  public Activity getCurrentActivity() {
    return host.currentActivity;
  }

  /** The host's receiver of every call that native code makes on a JavaScript module. */
  public void setJSModuleHandler(InvocationHandler handler) {
    host.jsModuleHandler = handler;
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    InvocationHandler handler = host.jsModuleHandler;
    if (handler == null) {
      throw new IllegalStateException("Tried to access a JS module before the host was set up");
    }
    return jsInterface.cast(
        Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface}, handler));
  }

  public void registerNativeModule(NativeModule module) {
    host.nativeModules.put(module.getClass(), module);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
    return moduleInterface.cast(host.nativeModules.get(moduleInterface));
  }
}
