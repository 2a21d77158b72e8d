/*
 * Checks that both BackgroundColor generations paint the current activity's window background from
 * a hex colour, and that they leave it alone for an unparsable or null colour or when no activity
 * is current. Each module is the first one its package creates, and its setColor is found and
 * called by reflection, so both generations go through one helper.
 */
package com.bosch.de.tt.backgroundcolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Both generations of BackgroundColor, each reached through its own package. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundColorTest {
  private static final List<ReactPackage> GENERATIONS = List.of(
      new BackgroundColorPackage(),
      new com.bosch.de.tt.rnmodule.backgroundcolor.BackgroundColorPackage());

  private static void setColor(ReactApplicationContext context, ReactPackage reactPackage,
      String color) throws Exception {
    // The name check fails the test if a package's first module is not BackgroundColor.
    NativeModule module = reactPackage.createNativeModules(context).get(0);
    assertEquals("BackgroundColor", module.getName());
    module.getClass().getMethod("setColor", String.class).invoke(module, color);
  }

  private static int backgroundOf(Activity activity) {
    View root = activity.getWindow().getDecorView().getRootView();
    // Assumes a plain ColorDrawable background; any other drawable, or none, fails with an
    // exception rather than a wrong colour.
    return ((ColorDrawable) root.getBackground()).getColor();
  }

  @Test
  public void paintsTheWindowInTheLongAndTheShortFormAndKeepsItForAnUnreadableColour() throws Exception {
    for (ReactPackage reactPackage : GENERATIONS) {
      Activity activity = Robolectric.setupActivity(Activity.class);
      ReactApplicationContext context = new ReactApplicationContext(activity);
      // Resuming makes the activity the context's current one; the second test leaves this out, so
      // there it has none.
      context.onHostResume(activity);
      setColor(context, reactPackage, "#123456");
      assertEquals(0xff123456, backgroundOf(activity));
      setColor(context, reactPackage, "#f0a");
      // The three-digit form doubles each digit, so f, 0 and a become ff, 00 and aa, and both
      // forms come out opaque with 0xff in the top byte.
      assertEquals(0xffff00aa, backgroundOf(activity));
      // A colour that doesn't parse, or none, leaves the background as it is.
      setColor(context, reactPackage, "rgb(1, 2, 3)");
      setColor(context, reactPackage, null);
      assertEquals(0xffff00aa, backgroundOf(activity));
    }
  }

  @Test
  public void withoutACurrentActivityNothingIsPainted() throws Exception {
    for (ReactPackage reactPackage : GENERATIONS) {
      Activity activity = Robolectric.setupActivity(Activity.class);
      View root = activity.getWindow().getDecorView().getRootView();
      // With the background cleared first, any painting would show up as a non-null background.
      root.setBackground(null);
      setColor(new ReactApplicationContext(activity), reactPackage, "#123456");
      assertNull(root.getBackground());
    }
  }
}
