// Stand-in for React Native's NativeViewHierarchyManager: the native views by React tag.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class NativeViewHierarchyManager {
  private final Map<String, ViewManager> viewManagers = new HashMap<>();
  private final Map<Integer, View> views = new HashMap<>();
  private final Map<Integer, ViewManager> managersByTag = new HashMap<>();

  NativeViewHierarchyManager(Iterable<ViewManager> viewManagers) {
    for (ViewManager viewManager : viewManagers) {
      this.viewManagers.put(viewManager.getName(), viewManager);
    }
  }

  public View resolveView(int tag) {
    View view = views.get(tag);
    if (view == null) {
      throw new IllegalViewOperationException(
          "Trying to resolve view with tag " + tag + " which doesn't exist");
    }
    return view;
  }

  public View createView(ThemedReactContext themedContext, int tag, String className,
      ReadableMap props) {
    ViewManager viewManager = viewManagers.get(className);
    if (viewManager == null) {
      throw new IllegalViewOperationException("No view manager named " + className);
    }
    View view = viewManager.createView(tag, themedContext);
    views.put(tag, view);
    managersByTag.put(tag, viewManager);
    viewManager.updateProperties(view, props);
    return view;
  }

  public void updateProperties(int tag, ReadableMap props) {
    // An unknown tag throws NullPointerException here, because the manager lookup runs before
    // resolveView; React Native throws IllegalViewOperationException for a tag without a manager.
    managersByTag.get(tag).updateProperties(resolveView(tag), props);
  }

  /**
   * A number, or a name in the manager's commands map, goes to the manager as that number; any
   * other name goes as it is, as React Native's JavaScript side sends them.
   */
  public void dispatchCommand(int tag, String commandId, ReadableArray args) {
    View view = resolveView(tag);
    ViewManager viewManager = managersByTag.get(tag);
    Map<String, Integer> commands = viewManager.getCommandsMap();
    if (commands != null && commands.containsKey(commandId)) {
      viewManager.receiveCommand(view, commands.get(commandId), args);
    } else if (commandId.matches("\\d+")) {
      viewManager.receiveCommand(view, Integer.parseInt(commandId), args);
    } else {
      viewManager.receiveCommand(view, commandId, args);
    }
  }
}
