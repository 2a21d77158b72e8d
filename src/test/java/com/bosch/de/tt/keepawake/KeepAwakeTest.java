/*
 * Checks that both KeepAwake generations set FLAG_KEEP_SCREEN_ON on the resumed activity's window
 * when activate is called and clear it on deactivate. Each module is the first one its package
 * creates, and both methods are called by reflection.
 */
package com.bosch.de.tt.keepawake;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.WindowManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Both generations of KeepAwake, each reached through its own package. */
@RunWith(RobolectricTestRunner.class)
public class KeepAwakeTest {
  @Test
  public void activateKeepsTheScreenOnAndDeactivateLetsItGo() throws Exception {
    for (ReactPackage reactPackage : List.of(new KeepAwakePackage(),
        new com.bosch.de.tt.rnmodule.keepawake.KeepAwakePackage())) {
      Activity activity = Robolectric.setupActivity(Activity.class);
      ReactApplicationContext context = new ReactApplicationContext(activity);
      // Makes the activity the context's current one before the module is used.
      context.onHostResume(activity);
      NativeModule module = reactPackage.createNativeModules(context).get(0);
      assertEquals("KeepAwake", module.getName());

      module.getClass().getMethod("activate").invoke(module);
      int flags = activity.getWindow().getAttributes().flags;
      // Masking out every other window flag means only the keep-screen-on bit is compared.
      assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
          flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      module.getClass().getMethod("deactivate").invoke(module);
      flags = activity.getWindow().getAttributes().flags;
      // Zero after masking means the bit was cleared, whatever other flags are still set.
      assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }
}
