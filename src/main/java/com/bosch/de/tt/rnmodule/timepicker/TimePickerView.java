/*
 * Builds a horizontal row of NumberPicker wheels from props that React Native hands over one at a
 * time, and reports the time the wheels show. Props collect in a map through updateProperty and
 * take effect only when applyProps runs. applyProps throws away every wheel, builds them again,
 * then turns them to the value prop. Three parallel lists, indexed alike, hold each wheel, the
 * numbers its positions stand for and its unit, and setValue, getValue and scrollToItem all rely
 * on them staying aligned.
 */
package com.bosch.de.tt.rnmodule.timepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of wheels: hours, minutes and seconds, one for each of hourItems, minuteItems and
 * secondItems that has items, then AM/PM (amLabel, pmLabel) when hourFormat is 12. Each wheel is
 * followed by its entry of labels. The value is a map of "hour" (0 to 23), "minute" and "second";
 * turning a wheel sends valueChange with {"value": that map}.
 */
public class TimePickerView extends LinearLayout {
    /**
     * The order here sets both the order of the wheels and the order of keys in the value map.
     */
    private static final String[] UNITS = {"hour", "minute", "second"};

    /**
     * Raw props by name, never cleared, so each applyProps rebuilds from the latest value of every
     * prop seen so far.
     */
    private final Map<String, Dynamic> props = new HashMap<>();
    private final List<NumberPicker> wheels = new ArrayList<>();
    /** The numbers that each wheel's positions stand for; the AM/PM wheel's are 0 and 12. */
    private final List<int[]> wheelNumbers = new ArrayList<>();
    /**
     * Each wheel's unit, one of UNITS or "halfDay"; index i in wheels, wheelNumbers and wheelUnits
     * is always the same wheel.
     */
    private final List<String> wheelUnits = new ArrayList<>();

    public TimePickerView(Context context, LayoutParams layoutParams) {
        super(context);
        setLayoutParams(layoutParams);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Keeps a prop until applyProps. */
    public void updateProperty(String name, Dynamic value) {
        props.put(name, value);
    }

    /**
     * A missing prop and one set to null both come back as null, so callers need only a null test.
     */
    private Dynamic prop(String name) {
        Dynamic value = props.get(name);
        return value == null || value.isNull() ? null : value;
    }

    /**
     * A missing or null array prop gives an empty array, which makes applyProps skip that unit's
     * wheel.
     */
    private int[] items(String name) {
        Dynamic items = prop(name);
        ReadableArray array = items == null ? null : items.asArray();
        int[] numbers = new int[array == null ? 0 : array.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = array.getInt(i);
        }
        return numbers;
    }

    private boolean twelveHours() {
        Dynamic format = prop("hourFormat");
        if (format == null) {
            return false;
        }
        // A number must equal 12, while any other type is read with asString and need only start
        // with "12", so "12h" counts.
        return format.getType() == ReadableType.Number ? format.asInt() == 12 : format.asString().startsWith("12");
    }

    /** Builds the wheels anew from the props and turns them to the value. */
    public void applyProps() {
        // Views and all three lists are cleared together so the lists line up with the wheels
        // built below.
        removeAllViews();
        wheels.clear();
        wheelNumbers.clear();
        wheelUnits.clear();
        boolean twelveHours = twelveHours();
        for (String unit : UNITS) {
            int[] numbers = items(unit + "Items");
            if (numbers.length == 0) {
                continue;
            }
            String[] shown = new String[numbers.length];
            // On a 12-hour clock the hour items fold: for example 0, 13 and 12 become 0 and 1,
            // shown as "12" and "1".
            if (unit.equals("hour") && twelveHours) {
                numbers = twelveHourNumbers(numbers);
                shown = new String[numbers.length];
                for (int i = 0; i < numbers.length; i++) {
                    shown[i] = String.valueOf(numbers[i] == 0 ? 12 : numbers[i]);
                }
            } else {
                for (int i = 0; i < numbers.length; i++) {
                    // Minutes, seconds and 24-hour hours are padded to two digits, so 5 shows as
                    // "05".
                    shown[i] = String.format("%02d", numbers[i]);
                }
            }
            addWheel(unit, numbers, shown);
        }
        // The AM/PM wheel comes last and stands for 0 or 12 hours, which getValue adds to the hour
        // wheel's number.
        if (twelveHours) {
            Dynamic am = prop("amLabel");
            Dynamic pm = prop("pmLabel");
            addWheel("halfDay", new int[] {0, 12},
                    new String[] {am == null ? "AM" : am.asString(), pm == null ? "PM" : pm.asString()});
        }
        // The value is applied only after every wheel exists, since setValue walks the wheel list.
        setValue(prop("value") == null ? null : prop("value").asMap());
    }

    /** The hours of the items on a 12-hour clock, 0 standing for 12, each once and in order. */
    static int[] twelveHourNumbers(int[] hours) {
        List<Integer> numbers = new ArrayList<>();
        for (int hour : hours) {
            // The first of equal remainders wins, so the order follows each hour's first
            // appearance in the items.
            if (!numbers.contains(hour % 12)) {
                numbers.add(hour % 12);
            }
        }
        return numbers.stream().mapToInt(Integer::intValue).toArray();
    }

    private void addWheel(String unit, int[] numbers, String[] shown) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(0);
        // The maximum is set before the displayed values, since NumberPicker checks their count
        // against the range; position p shows shown[p].
        wheel.setMaxValue(numbers.length - 1);
        wheel.setDisplayedValues(shown);
        Dynamic color = prop("textColor");
        if (color != null) {
            wheel.setTextColor(color.asInt());
        }
        // Every wheel reports the whole value, not just its own number.
        wheel.setOnValueChangedListener((picker, oldPosition, newPosition) -> sendValueChange());
        wheels.add(wheel);
        wheelNumbers.add(numbers);
        wheelUnits.add(unit);
        addView(wheel);
        Dynamic labels = prop("labels");
        // This wheel's index among the wheels picks its label, so labels[i] follows the i-th
        // wheel; a shorter labels array leaves later wheels without a label.
        int index = wheels.size() - 1;
        if (labels != null && index < labels.asArray().size()) {
            TextView label = new TextView(getContext());
            label.setText(labels.asArray().getString(index));
            if (color != null) {
                label.setTextColor(color.asInt());
            }
            addView(label);
        }
    }

    private void setValue(ReadableMap value) {
        for (int i = 0; i < wheels.size(); i++) {
            String unit = wheelUnits.get(i);
            boolean halfDay = unit.equals("halfDay");
            String key = halfDay ? "hour" : unit;
            // A wheel whose key is absent keeps its position; the AM/PM wheel reads the "hour"
            // key.
            if (value == null || !value.hasKey(key)) {
                continue;
            }
            int number = value.getInt(key);
            if (halfDay) {
                // Hour 15 turns the AM/PM wheel to 12, and the branch below turns the hour wheel
                // to 3.
                number = number >= 12 ? 12 : 0;
            } else if (unit.equals("hour") && twelveHours()) {
                number %= 12;
            }
            int[] numbers = wheelNumbers.get(i);
            // When no item matches, the wheel stays where it was.
            for (int position = 0; position < numbers.length; position++) {
                if (numbers[position] == number) {
                    wheels.get(i).setValue(position);
                }
            }
        }
    }

    /** The value that the wheels show. */
    WritableMap getValue() {
        Map<String, Integer> numbers = new HashMap<>();
        for (int i = 0; i < wheels.size(); i++) {
            String unit = wheelUnits.get(i).equals("halfDay") ? "hour" : wheelUnits.get(i);
            // merge adds the AM/PM wheel to the hour wheel: 3 with PM's 12 gives hour 15, and "12"
            // (0) with AM gives 0.
            numbers.merge(unit, wheelNumbers.get(i)[wheels.get(i).getValue()], Integer::sum);
        }
        WritableMap value = Arguments.createMap();
        // Keys follow UNITS order and appear only for units with a wheel, so a picker without a
        // seconds wheel sends no "second".
        for (String unit : UNITS) {
            if (numbers.containsKey(unit)) {
                value.putInt(unit, numbers.get(unit));
            }
        }
        return value;
    }

    private void sendValueChange() {
        WritableMap event = Arguments.createMap();
        // The event is addressed by this view's id; the cast requires the view to have been built
        // on a React context.
        event.putMap("value", getValue());
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), TimePickerManager.VALUE_CHANGE_EVENT, event);
    }

    /** Turns the wheel (0 for the first) to the item at that position. */
    public void scrollToItem(int wheel, int item) {
        // The wheel index counts wheels only, not labels, in UNITS order then AM/PM, skipping
        // units that had no items.
        wheels.get(wheel).setValue(item);
    }
}
