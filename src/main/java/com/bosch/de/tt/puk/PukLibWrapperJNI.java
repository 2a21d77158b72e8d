/*
 * Declares the native methods behind PukLibWrapper and StringCallback, plus a static method that
 * passes strings on to a StringCallback's handle. Most calls take a long pointer followed by the
 * StringCallback it came from. The other methods create, delete, connect and change ownership of
 * the native StringCallback object.
 */
package com.bosch.de.tt.puk;

public class PukLibWrapperJNI {
  /**
   * In each callback method the long and the StringCallback after it are one callback:
   * PukLibWrapper always fills both from the same object.
   */
  public final static native void Connect(String jarg1, int jarg2, long jarg3, StringCallback jarg3_);
  public final static native void CacheAttributes(String jarg1, long jarg2, StringCallback jarg2_);
  public final static native void SetAttribute(String jarg1, String jarg2, long jarg3, StringCallback jarg3_);
  public final static native void CacheExternalDHWAttributes(short jarg1, String jarg2, long jarg3, StringCallback jarg3_);
  public final static native void SetExternalDHWAttribute(short jarg1, String jarg2, String jarg3, long jarg4, StringCallback jarg4_);
  public final static native void SetNotificationOptimizationEnabled(boolean jarg1, long jarg2, StringCallback jarg2_);
  public final static native String GetAttributeIds();
  public final static native void EnableTestMode(long jarg1, StringCallback jarg1_);
  public final static native void GetAttribute(String jarg1, long jarg2, StringCallback jarg2_);
  public final static native void CacheHeatingCircuitAttributes(short jarg1, String jarg2, long jarg3, StringCallback jarg3_);
  public final static native void SetHeatingCircuitAttribute(short jarg1, String jarg2, String jarg3, long jarg4, StringCallback jarg4_);
  public final static native String GetBuildTimeStamp();
  public final static native void GetApplianceEMSVersion(long jarg1, StringCallback jarg1_);
  public final static native void GetComponentAvailability(String jarg1, long jarg2, StringCallback jarg2_);
  public final static native void GetExternalDHWAttribute(short jarg1, String jarg2, long jarg3, StringCallback jarg3_);
  public final static native String GetChangeset();
  public final static native void GetBusBrand(long jarg1, StringCallback jarg1_);
  public final static native void GetTest(String jarg1, long jarg2, StringCallback jarg2_);
  public final static native void GetHeatingCircuitAttribute(short jarg1, String jarg2, long jarg3, StringCallback jarg3_);
  public final static native String GetExternalDHWAttributeIds();
  public final static native void GetHistoryValues(long jarg1, StringCallback jarg1_);
  public final static native void RegisterValueChangeListener__SWIG_1(String jarg1, long jarg2, StringCallback jarg2_);
  public final static native void RegisterExternalDHWValueChangeListener(short jarg1, String jarg2, long jarg3, StringCallback jarg3_);
  public final static native String GetHeatingCircuitAttributeIds();
  public final static native void SetChallengeType(String jarg1, long jarg2, StringCallback jarg2_);
  public final static native void GetTestCompatibilityMatrix(long jarg1, StringCallback jarg1_);
  public final static native void RegisterHCValueChangeListener(short jarg1, String jarg2, long jarg3, StringCallback jarg3_);
  public final static native String GetPukLibVersion();
  public final static native void StartTest(String jarg1, long jarg2, StringCallback jarg2_);
  public final static native void RegisterConnectionChangeListener(long jarg1, StringCallback jarg1_);
  public final static native void StopTest(String jarg1, long jarg2, StringCallback jarg2_);
  public final static native void RegisterValueChangeListener__SWIG_0(long jarg1, StringCallback jarg1_);
  public final static native void ResetAppliance(long jarg1, StringCallback jarg1_);
  public final static native void RunChimneySweeperFullPower(long jarg1, StringCallback jarg1_);
  public final static native void RunChimneySweeperMinimumPower(long jarg1, StringCallback jarg1_);
  public final static native void StartValueHistoryCollecting(long jarg1, StringCallback jarg1_);
  public final static native void StopChimneySweeper(long jarg1, StringCallback jarg1_);
  public final static native void StopValueHistoryCollecting(long jarg1, StringCallback jarg1_);
  public final static native void UnregisterConnectionChangeListener(long jarg1, StringCallback jarg1_);
  public final static native void UnregisterValueChangeListener(long jarg1, StringCallback jarg1_);
  public final static native void Disconnect();
  public final static native void DisableTestMode(long jarg1, StringCallback jarg1_);
  /**
   * These two free and create the native object whose address StringCallback keeps in swigCPtr.
   */
  public final static native void delete_StringCallback(long jarg1);
  public final static native long new_StringCallback();
  /**
   * StringCallback's constructor calls this right after new_StringCallback, passing its own
   * pointer, its ownership flag and true for weak_global.
   */
  public final static native void StringCallback_director_connect(StringCallback obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * Used by swigReleaseOwnership with take_or_release false and by swigTakeOwnership with true.
   */
  public final static native void StringCallback_change_ownership(StringCallback obj, long cptr, boolean take_or_release);
  private final static native void swig_module_init();
  public final static native void StringCallback_handle(long jarg1, StringCallback jarg1_, String jarg2);

	/**
	 * Calls handle on the given object, so an override in a subclass of StringCallback receives
	 * the string.
	 */
	public static void SwigDirector_StringCallback_handle(StringCallback self, String jarg1) {
		self.handle(jarg1);
	}

  static {
    // Runs once when the class is initialized; the native library must already be loaded then, or
    // this call throws UnsatisfiedLinkError.
    swig_module_init();
  }
}
