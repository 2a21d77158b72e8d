/*
 * Tests the loading indicator, the signature canvas and the packages' registration, on an activity
 * with native graphics so that drawn pixels can be read back. `createView` resumes the context,
 * records each emitted event as its name and payload, creates the view with tag 7, applies props
 * parsed from JSON, shows the view and idles the main looper before returning it. The indicator
 * tests step its animation cycle by hand and check the background colour of three rects. The
 * canvas test draws two strokes with touch events and then checks the events, the pixels and the
 * reset command.
 */
package com.bosch.tt.rnmedusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.tt.rnmedusa.chart.ChartPackage;
import com.bosch.tt.rnmedusa.servicereport.ServiceReportPackage;
import com.bosch.tt.rnmedusa.ui.IdResources;
import com.bosch.tt.rnmedusa.ui.UIPackage;
import com.bosch.tt.rnmedusa.ui.components.ActivityIndicatorView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.ExampleHost;

/** The loading indicator, the signature canvas and the three modules, reached through their packages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RNMedusaTest {
    /**
     * All six colours differ, so each asserted colour shows which array element a rect is showing
     * and at which position.
     */
    private static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, ORANGE = 0xffffa500;
    private static final int GREY = 0xff808080, CYAN = 0xff00ffff;
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final ReactApplicationContext context = new ReactApplicationContext(activity);
    private final List<String> events = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T extends View> T createView(ViewManager<T> manager, String props) throws Exception {
        context.onHostResume(activity);
        context.setJSModuleHandler((proxy, method, args) -> events.add(args[1] + " " + args[2]));
        T view = manager.createView(7, new ThemedReactContext(context, activity));
        manager.updateProperties(view, Arguments.makeNativeMap(
                new ObjectMapper().readValue(props, Map.class)));
        activity.setContentView(view);
        // Runs the work posted while the view was created and laid out, so the asserts see its
        // final state.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private ViewGroup indicator(ViewManager manager) throws Exception {
        // Each region gets a two-colour array, and boxSize is the side of each rect in dp.
        return (ViewGroup) createView(manager, "{\"boxSize\": 20, \"topColors\": [" + RED + ", " + GREEN + "],"
                + " \"bottomColors\": [" + BLUE + ", " + ORANGE + "], \"middleColors\": [" + GREY + ", " + CYAN + "]}");
    }

    private static int color(ViewGroup indicator, int id) {
        return ((ColorDrawable) indicator.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void allThreeModulesAreFoundByName() throws Exception {
        List<String> out = new ArrayList<>();
        new ExampleHost(out::add).run(List.of("use " + UIPackage.class.getName(),
                "use " + ServiceReportPackage.class.getName(), "use " + ChartPackage.class.getName()));
        // UIPackage and ServiceReportPackage each register a module and a view manager, while
        // ChartPackage registers only a module.
        assertEquals(List.of("module RNMedusaUI", "view manager RNMedLoadingIndicator", "module RNMedusaServiceReport",
                "view manager MedusaSignatureCanvas", "module RNMedusaChart"), out);
    }

    @Test
    public void loadingIndicatorStartsStopsAndStartsAgain() throws Exception {
        ViewManager manager = new UIPackage().createViewManagers(context).get(0);
        ViewGroup indicator = indicator(manager);
        View topLeft = indicator.findViewById(IdResources.top_left_rect);
        // At start, each rect shows the first colour of its array.
        manager.receiveCommand(indicator, "startAnimation", null);
        assertNotNull(topLeft.getAnimation());
        assertEquals(RED, color(indicator, IdResources.top_left_rect));
        assertEquals(BLUE, color(indicator, IdResources.bottom_right_rect));
        assertEquals(GREY, color(indicator, IdResources.middle_rect));
        manager.receiveCommand(indicator, "stopAnimation", null);
        assertNull(topLeft.getAnimation());
        manager.receiveCommand(indicator, "startAnimation", null);
        assertNotNull(topLeft.getAnimation());
    }

    @Test
    public void eachStepOfTheCycleMovesOnOneColourArray() throws Exception {
        ViewGroup indicator = indicator(new UIPackage().createViewManagers(context).get(0));
        View topLeft = indicator.findViewById(IdResources.top_left_rect);
        ActivityIndicatorView cycle = (ActivityIndicatorView) indicator;
        cycle.start();
        // After fade in, top/bottom out, top/bottom in, left/right out and left/right in:
        int[][] expected = {{RED, BLUE, GREY}, {RED, BLUE, CYAN}, {GREEN, BLUE, CYAN}, {GREEN, BLUE, GREY},
                {GREEN, ORANGE, GREY}};
        for (int[] colors : expected) {
            // Ends the running animation by hand instead of waiting for it, which moves the cycle
            // to its next step.
            cycle.onAnimationEnd(topLeft.getAnimation());
            assertEquals(colors[0], color(indicator, IdResources.top_left_rect));
            assertEquals(colors[1], color(indicator, IdResources.bottom_right_rect));
            assertEquals(colors[2], color(indicator, IdResources.middle_rect));
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void boxSizeIsInDp() throws Exception {
        ViewGroup indicator = indicator(new UIPackage().createViewManagers(context).get(0));
        for (int id : new int[] {IdResources.top_left_rect, IdResources.middle_rect, IdResources.bottom_right_rect}) {
            // At xhdpi one dp is two pixels, so boxSize 20 gives 40 pixels per side.
            assertEquals(40, indicator.findViewById(id).getLayoutParams().width);
            assertEquals(40, indicator.findViewById(id).getLayoutParams().height);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds a single-pointer event whose down time and event time are both now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int pixel(View view, int x, int y) {
        // Draws the view into an ARGB bitmap and reads one pixel, which needs the native graphics
        // mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void signatureCanvasSendsStrokesAndResets() throws Exception {
        ViewManager manager = new ServiceReportPackage().createViewManagers(context).get(0);
        View canvas = createView(manager, "{}");
        // Two horizontal strokes from x 20 to x 100, at y 40 and y 80.
        for (int y : new int[] {40, 80}) {
            touch(canvas, MotionEvent.ACTION_DOWN, 20, y);
            touch(canvas, MotionEvent.ACTION_MOVE, 60, y);
            touch(canvas, MotionEvent.ACTION_UP, 100, y);
        }
        // Each stroke sends three events, in the order start, end, and change with the image as a
        // base64 PNG data URL.
        assertEquals(6, events.size());
        for (int stroke = 0; stroke < 2; stroke++) {
            assertEquals("onDrawStart {}", events.get(3 * stroke));
            assertEquals("onDrawEnd {}", events.get(3 * stroke + 1));
            assertTrue(events.get(3 * stroke + 2).startsWith("onChange {\"image\":\"data:image/png;base64,iVBORw0KGgo"));
        }
        // A point in the middle of each stroke is opaque black.
        assertEquals(0xff000000, pixel(canvas, 60, 40));
        assertEquals(0xff000000, pixel(canvas, 60, 80));

        // resetImage is sent by its numeric id from the commands map, and it turns the first
        // stroke's pixel opaque white.
        manager.receiveCommand(canvas, (int) ((Map<?, ?>) manager.getCommandsMap()).get("resetImage"), null);
        assertEquals(0xffffffff, pixel(canvas, 60, 40));
        // An id with no command throws.
        assertThrows(IllegalArgumentException.class, () -> manager.receiveCommand(canvas, 7, null));
    }
}
