// Stand-in for React Native's UIBlock: work that runs on the main thread with the native views.
package com.facebook.react.uimanager;

public interface UIBlock {
  void execute(NativeViewHierarchyManager nativeViewHierarchyManager);
}
