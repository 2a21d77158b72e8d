// Stand-in for React Native's ViewManager: creates the native views of one JavaScript component,
// sets their properties through the @ReactProp and @ReactPropGroup setters, and takes commands.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class ViewManager<T extends View> implements NativeModule {
  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** The view's id is its React tag, as in React Native. */
  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  public void updateProperties(T viewToUpdate, ReadableMap props) {
    Map<String, Object> values = props.toHashMap();
    for (Method method : getClass().getMethods()) {
      ReactProp prop = method.getAnnotation(ReactProp.class);
      ReactPropGroup group = method.getAnnotation(ReactPropGroup.class);
      if (prop != null && values.containsKey(prop.name())) {
        Object value = values.get(prop.name());
        invoke(method, viewToUpdate, convert(value, method.getParameterTypes()[1]));
      }
      List<String> names = group == null ? List.of() : Arrays.asList(group.names());
      for (int index = 0; index < names.size(); index++) {
        if (values.containsKey(names.get(index))) {
          Object value = values.get(names.get(index));
          invoke(method, viewToUpdate, index, convert(value, method.getParameterTypes()[2]));
        }
      }
    }
    onAfterUpdateTransaction(viewToUpdate);
  }

  private static Object convert(Object value, Class<?> type) {
    DynamicFromObject dynamic = new DynamicFromObject(value);
    if (type == int.class) return dynamic.isNull() ? 0 : dynamic.asInt();
    if (type == float.class) return dynamic.isNull() ? 0f : (float) dynamic.asDouble();
    if (type == double.class) return dynamic.isNull() ? 0d : dynamic.asDouble();
    if (type == boolean.class) return !dynamic.isNull() && dynamic.asBoolean();
    if (type == String.class) return dynamic.asString();
    if (type == ReadableArray.class) return dynamic.asArray();
    if (type == ReadableMap.class) return dynamic.asMap();
    // Boxed types such as Integer get the Dynamic itself, so their setters fail; React Native
    // converts them, giving null for null.
    return dynamic;
  }

  private void invoke(Method setter, Object... args) {
    try {
      setter.invoke(this, args);
    } catch (InvocationTargetException e) {
      throw new RuntimeException("Error while updating property of a view managed by " + getName(),
          e.getCause());
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  protected void onAfterUpdateTransaction(T view) {}

  public void onDropViewInstance(T view) {}

  public void receiveCommand(T root, int commandId, ReadableArray args) {}

  public void receiveCommand(T root, String commandId, ReadableArray args) {}

  public Map<String, Integer> getCommandsMap() {
    return null;
  }

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }

  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
    return null;
  }
}
