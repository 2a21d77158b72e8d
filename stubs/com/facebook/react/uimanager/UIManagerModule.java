// Stand-in for React Native's UIManagerModule: runs UI blocks on the main thread with the views.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.List;

public class UIManagerModule extends ReactContextBaseJavaModule {
  private final NativeViewHierarchyManager nativeViewHierarchyManager;

  public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
    super(reactContext);
    nativeViewHierarchyManager = new NativeViewHierarchyManager(viewManagers);
  }

  @Override
  public String getName() {
    return "UIManager";
  }

  public void addUIBlock(UIBlock block) {
    // Posted at once; React Native waits for the current UI batch to end.
    UiThreadUtil.runOnUiThread(() -> block.execute(nativeViewHierarchyManager));
  }
}
