package com.bosch.de.tt.rnmodule.timepicker;

import android.widget.LinearLayout;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * This class represents the view manager of the time picker.
 */
public class TimePickerManager extends SimpleViewManager<TimePickerView> {

    private static final String REACT_CLASS = "RNTimePicker";
    private static final String SCROLL = "scroll";
    public static final String VALUE_CHANGE_EVENT = "valueChange";

    @Override
    public TimePickerView createViewInstance(ThemedReactContext reactContext) {
        return new TimePickerView(reactContext, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Props are applied once after all setters of the transaction have run. Exceptions are only
     * logged and do not propagate.
     */
    @Override
    protected void onAfterUpdateTransaction(TimePickerView view) {
        super.onAfterUpdateTransaction(view);
        try {
            view.applyProps();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This gets called when a command is sent from react-native to change the state natively. This is the only way to set the scroll position to exactly the desired value.
     *
     * @param root      The view which has been set in the props.
     * @param commandId The id of the command. Currently "scroll" is supported.
     * @param args      Determines which item should be scrolled to. E.g. the current hour or minute. The value should be bounded to the range and pairs with the scroll command id.
     */
    @Override
    public void receiveCommand(TimePickerView root, String commandId, ReadableArray args) {
        // args[0] and args[1] are passed to scrollToItem. Unknown command ids are ignored.
        if (commandId.equals(SCROLL)) {
            root.scrollToItem(args.getInt(0), args.getInt(1));
        }
    }

    /**
     * Matches public methods by name only. With overloads, the last one in getMethods order is
     * used, and that order is unspecified.
     */
    private ReactPropGroup getMethodAnnotation(String methodName) {
        Method propsMethod = null;
        Method[] methods = this.getClass().getMethods();
        for (Method method : methods) {
            if (method.getName().equals(methodName)) propsMethod = method;
        }
        return propsMethod.getAnnotation(ReactPropGroup.class);
    }

    /**
     * fieldNameIndex selects an entry of the PropGroup names; for example, index 2 on setProps
     * yields "hourFormat".
     */
    private void updateProp(String property, TimePickerView root, int fieldNameIndex, Dynamic value) {
        ReactPropGroup methodAnnotation = this.getMethodAnnotation(property);
        String fieldName = methodAnnotation.names()[fieldNameIndex];
        root.updateProperty(fieldName, value);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put(VALUE_CHANGE_EVENT, MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onChange")))
                .build();
    }


    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * index refers to this names array, so the order here defines which property each index
     * updates.
     */
    @ReactPropGroup(names = {"value", "textColor", "hourFormat", "amLabel", "pmLabel", "hourItems", "minuteItems", "secondItems", "labels"})
    public void setProps(TimePickerView view, int index, Dynamic value) {
        updateProp("setProps", view, index, value);
    }
}
