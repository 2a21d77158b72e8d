/*
 * Builds a TimePickerView through the first view manager of TimePickerPackage on a Robolectric
 * activity, then drives it the way the host's view lines do. Props are JSON parsed by Jackson,
 * turned into a native map and applied with updateProperties; commands go through receiveCommand.
 * Assertions read the view's children, which are NumberPicker wheels with TextView labels between
 * them, and the map getValue reports.
 */
package com.bosch.de.tt.rnmodule.timepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** RNTimePicker through its manager, as the host's view lines reach it. */
@RunWith(RobolectricTestRunner.class)
public class TimePickerTest {
    /**
     * setupActivity gives a created and started activity, whose context backs both the manager and
     * the view.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    @SuppressWarnings("unchecked")
    private final ViewManager<TimePickerView> manager =
            new TimePickerPackage().createViewManagers(new ReactApplicationContext(activity)).get(0);
    private final TimePickerView view =
            manager.createView(31, new ThemedReactContext(new ReactApplicationContext(activity), activity));

    private void props(String json) throws Exception {
        // Jackson reads the JSON into a Map and Arguments.makeNativeMap converts it, so each
        // top-level key reaches the manager as a prop.
        manager.updateProperties(view, Arguments.makeNativeMap(new ObjectMapper().readValue(json, Map.class)));
    }

    /**
     * Counts only NumberPicker children, skipping labels. Because wheels++ compares before it
     * increments, index 0 returns the first picker. An index past the last picker throws
     * AssertionError.
     */
    private NumberPicker wheel(int index) {
        int wheels = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof NumberPicker && wheels++ == index) {
                return (NumberPicker) view.getChildAt(i);
            }
        }
        throw new AssertionError("no wheel " + index);
    }

    @Test
    public void wheelsShowTheValueTurnOnScrollAndAreBuiltAgainOnNewProps() throws Exception {
        props("{\"hourItems\": [8, 9, 10], \"minuteItems\": [0, 15, 30, 45], \"secondItems\": [0, 30],"
                + " \"value\": {\"hour\": 9, \"minute\": 30, \"second\": 30}}");
        assertEquals("{\"hour\":9,\"minute\":30,\"second\":30}", view.getValue().toString());
        // Command arguments [1, 3] move wheel 1, the minutes, to item 3 of [0, 15, 30, 45], which
        // is 45; hour and second stay as they were.
        manager.receiveCommand(view, "scroll", Arguments.makeNativeArray(List.of(1, 3)));
        assertEquals("{\"hour\":9,\"minute\":45,\"second\":30}", view.getValue().toString());
        // New props rebuild the wheels. An empty secondItems leaves no second wheel, so the value
        // map loses its second key.
        props("{\"secondItems\": [], \"value\": {\"hour\": 10, \"minute\": 0}}");
        assertEquals("{\"hour\":10,\"minute\":0}", view.getValue().toString());
    }

    @Test
    public void eachPropReachesTheViewUnderItsName() throws Exception {
        props("{\"hourItems\": [1], \"minuteItems\": [5], \"hourFormat\": 12, \"amLabel\": \"vorm.\","
                + " \"pmLabel\": \"nachm.\", \"labels\": [\"Std\", \"Min\"], \"textColor\": -65536}");
        // With hourFormat 12 the third wheel is the half-day one and shows amLabel and pmLabel.
        // Children alternate picker and label, so index 1 is the hour label and index 3 the minute
        // label.
        assertArrayEquals(new String[] {"vorm.", "nachm."}, wheel(2).getDisplayedValues());
        TextView hours = (TextView) view.getChildAt(1);
        assertEquals("Std", hours.getText().toString());
        // textColor -65536 is 0xffff0000 read as a signed int, and it reaches the labels as their
        // text color.
        assertEquals(0xffff0000, hours.getCurrentTextColor());
        assertEquals("Min", ((TextView) view.getChildAt(3)).getText().toString());
    }

    @Test
    public void twelveHourClocksShowHalfDaysAnd24HourClocksAllHours() throws Exception {
        // In 12-hour form, hours 0 and 12 both show as "12" and 1 and 13 as "1", so four items
        // fold into two entries and a half-day wheel. Hour 13 is 1 PM; setting that wheel to 0,
        // AM, gives hour 1.
        props("{\"hourItems\": [0, 1, 12, 13], \"hourFormat\": 12, \"value\": {\"hour\": 13}}");
        assertArrayEquals(new String[] {"12", "1"}, wheel(0).getDisplayedValues());
        assertArrayEquals(new String[] {"AM", "PM"}, wheel(1).getDisplayedValues());
        assertEquals("{\"hour\":13}", view.getValue().toString());
        wheel(1).setValue(0);
        assertEquals("{\"hour\":1}", view.getValue().toString());

        // The new props have no hourItems, yet the 24-hour wheel shows the earlier 0, 1, 12 and 13
        // with two digits, so items set before are kept.
        props("{\"hourFormat\": 24, \"value\": {\"hour\": 13}}");
        assertArrayEquals(new String[] {"00", "01", "12", "13"}, wheel(0).getDisplayedValues());
        assertEquals("{\"hour\":13}", view.getValue().toString());
    }
}
