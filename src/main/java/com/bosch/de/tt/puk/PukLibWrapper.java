/*
 * Static entry points into the native PUK library: each method passes its arguments on unchanged
 * to the matching native method of PukLibWrapperJNI. Methods that take a StringCallback pass it
 * twice, first as the pointer from StringCallback.getCPtr and then as the object itself, and their
 * answer comes through its handle method rather than a return value. A few methods return a String
 * directly instead. Nothing here keeps a callback reachable, so the caller must hold it as long as
 * it can still be called; once it is collected, finalize deletes its native object.
 */
package com.bosch.de.tt.puk;

public class PukLibWrapper {

  /**
   * A null callback reaches the native side as pointer 0 next to a null object, because getCPtr
   * maps null to 0.
   */
  public static void setExternalDhwAttribute(short dhwIndex, String attributeId, String data, StringCallback callback) {
    PukLibWrapperJNI.SetExternalDHWAttribute(dhwIndex, attributeId, data, StringCallback.getCPtr(callback), callback);
  }

  public static void setAttribute(String attributeId, String data, StringCallback callback) {
    PukLibWrapperJNI.SetAttribute(attributeId, data, StringCallback.getCPtr(callback), callback);
  }

  public static void setNotificationOptimizationEnabled(boolean enable, StringCallback callback) {
    PukLibWrapperJNI.SetNotificationOptimizationEnabled(enable, StringCallback.getCPtr(callback), callback);
  }

  /**
   * Answers directly as a String with no callback, as do getHeatingCircuitAttributeIds,
   * getChangeset, getExternalDhwAttributeIds, getAttributeIds and getBuildTimeStamp.
   */
  public static String getPukLibVersion() {
    return PukLibWrapperJNI.GetPukLibVersion();
  }

  public static void resetAppliance(StringCallback callback) {
    PukLibWrapperJNI.ResetAppliance(StringCallback.getCPtr(callback), callback);
  }

  public static void runChimneySweeperFullPower(StringCallback callback) {
    PukLibWrapperJNI.RunChimneySweeperFullPower(StringCallback.getCPtr(callback), callback);
  }

  public static void runChimneySweeperMinimumPower(StringCallback callback) {
    PukLibWrapperJNI.RunChimneySweeperMinimumPower(StringCallback.getCPtr(callback), callback);
  }

  public static void stopChimneySweeper(StringCallback callback) {
    PukLibWrapperJNI.StopChimneySweeper(StringCallback.getCPtr(callback), callback);
  }

  public static void getAttribute(String attribute, StringCallback callback) {
    PukLibWrapperJNI.GetAttribute(attribute, StringCallback.getCPtr(callback), callback);
  }

  public static void startValueHistoryCollecting(StringCallback callback) {
    PukLibWrapperJNI.StartValueHistoryCollecting(StringCallback.getCPtr(callback), callback);
  }

  public static void stopValueHistoryCollecting(StringCallback callback) {
    PukLibWrapperJNI.StopValueHistoryCollecting(StringCallback.getCPtr(callback), callback);
  }

  public static void getHistoryValues(StringCallback callback) {
    PukLibWrapperJNI.GetHistoryValues(StringCallback.getCPtr(callback), callback);
  }

  /**
   * Registers changeCallback without an attribute id through the first native overload;
   * registerAttributeValueChangeListener below reaches the second overload, which adds an
   * attributeId.
   */
  public static void registerValueChangeListener(StringCallback changeCallback) {
    PukLibWrapperJNI.RegisterValueChangeListener__SWIG_0(StringCallback.getCPtr(changeCallback), changeCallback);
  }

  /**
   * A separate Java name for the second native overload of RegisterValueChangeListener, the one
   * taking attributeId.
   */
  public static void registerAttributeValueChangeListener(String attributeId, StringCallback changeCallback) {
    PukLibWrapperJNI.RegisterValueChangeListener__SWIG_1(attributeId, StringCallback.getCPtr(changeCallback), changeCallback);
  }

  /**
   * The same kind of listener registration, narrowed to hcIndex and attributeId.
   */
  public static void registerHcValueChangeListener(short hcIndex, String attributeId, StringCallback changeCallback) {
    PukLibWrapperJNI.RegisterHCValueChangeListener(hcIndex, attributeId, StringCallback.getCPtr(changeCallback), changeCallback);
  }

  public static void registerExternalDhwValueChangeListener(short dhwIndex, String attributeId, StringCallback changeCallback) {
    PukLibWrapperJNI.RegisterExternalDHWValueChangeListener(dhwIndex, attributeId, StringCallback.getCPtr(changeCallback), changeCallback);
  }

  /**
   * Takes the callback by pointer like the register methods; a newly built StringCallback carries
   * its own pointer from new_StringCallback, not the pointer of the one that was registered.
   */
  public static void unregisterValueChangeListener(StringCallback callback) {
    PukLibWrapperJNI.UnregisterValueChangeListener(StringCallback.getCPtr(callback), callback);
  }

  public static void getApplianceEmsVersion(StringCallback callback) {
    PukLibWrapperJNI.GetApplianceEMSVersion(StringCallback.getCPtr(callback), callback);
  }

  public static void getBusBrand(StringCallback callback) {
    PukLibWrapperJNI.GetBusBrand(StringCallback.getCPtr(callback), callback);
  }

  public static void getExternalDhwAttribute(short dhwIndex, String attributeId, StringCallback callback) {
    PukLibWrapperJNI.GetExternalDHWAttribute(dhwIndex, attributeId, StringCallback.getCPtr(callback), callback);
  }

  public static void getComponentAvailability(String attribute, StringCallback callback) {
    PukLibWrapperJNI.GetComponentAvailability(attribute, StringCallback.getCPtr(callback), callback);
  }

  public static void getHeatingCircuitAttribute(short hcIndex, String id, StringCallback callback) {
    PukLibWrapperJNI.GetHeatingCircuitAttribute(hcIndex, id, StringCallback.getCPtr(callback), callback);
  }

  public static void enableTestMode(StringCallback callback) {
    PukLibWrapperJNI.EnableTestMode(StringCallback.getCPtr(callback), callback);
  }

  public static void disableTestMode(StringCallback callback) {
    PukLibWrapperJNI.DisableTestMode(StringCallback.getCPtr(callback), callback);
  }

  public static void setChallengeType(String buttonPress, StringCallback callback) {
    PukLibWrapperJNI.SetChallengeType(buttonPress, StringCallback.getCPtr(callback), callback);
  }

  public static String getHeatingCircuitAttributeIds() {
    return PukLibWrapperJNI.GetHeatingCircuitAttributeIds();
  }

  /**
   * Takes no callback and returns nothing, so no result of the disconnect comes back through this
   * call.
   */
  public static void disconnect() {
    PukLibWrapperJNI.Disconnect();
  }

  public static void setHeatingCircuitAttribute(short hcIndex, String id, String data, StringCallback callback) {
    PukLibWrapperJNI.SetHeatingCircuitAttribute(hcIndex, id, data, StringCallback.getCPtr(callback), callback);
  }

  public static String getChangeset() {
    return PukLibWrapperJNI.GetChangeset();
  }

  /**
   * attributes is passed on as one String; this method does not split or check it.
   */
  public static void cacheAttributes(String attributes, StringCallback callback) {
    PukLibWrapperJNI.CacheAttributes(attributes, StringCallback.getCPtr(callback), callback);
  }

  public static void cacheHeatingCircuitAttributes(short hcIndex, String attributes, StringCallback callback) {
    PukLibWrapperJNI.CacheHeatingCircuitAttributes(hcIndex, attributes, StringCallback.getCPtr(callback), callback);
  }

  public static void cacheExternalDhwAttributes(short dhwIndex, String attributes, StringCallback callback) {
    PukLibWrapperJNI.CacheExternalDHWAttributes(dhwIndex, attributes, StringCallback.getCPtr(callback), callback);
  }

  public static void startTest(String buttonName, StringCallback callback) {
    PukLibWrapperJNI.StartTest(buttonName, StringCallback.getCPtr(callback), callback);
  }

  public static void stopTest(String buttonName, StringCallback callback) {
    PukLibWrapperJNI.StopTest(buttonName, StringCallback.getCPtr(callback), callback);
  }

  public static void getTest(String button, StringCallback callback) {
    PukLibWrapperJNI.GetTest(button, StringCallback.getCPtr(callback), callback);
  }

  public static String getExternalDhwAttributeIds() {
    return PukLibWrapperJNI.GetExternalDHWAttributeIds();
  }

  public static void getTestCompatibilityMatrix(StringCallback callback) {
    PukLibWrapperJNI.GetTestCompatibilityMatrix(StringCallback.getCPtr(callback), callback);
  }

  /**
   * url and port go on unchanged; since the method returns nothing, any result of the connect
   * comes only through callback.
   */
  public static void connect(String url, int port, StringCallback callback) {
    PukLibWrapperJNI.Connect(url, port, StringCallback.getCPtr(callback), callback);
  }

  public static String getAttributeIds() {
    return PukLibWrapperJNI.GetAttributeIds();
  }

  public static String getBuildTimeStamp() {
    return PukLibWrapperJNI.GetBuildTimeStamp();
  }

  /**
   * Registers changeCallback for connection changes; unregisterConnectionChangeListener takes a
   * callback pointer the same way to remove one.
   */
  public static void registerConnectionChangeListener(StringCallback changeCallback) {
    PukLibWrapperJNI.RegisterConnectionChangeListener(StringCallback.getCPtr(changeCallback), changeCallback);
  }

  public static void unregisterConnectionChangeListener(StringCallback callback) {
    PukLibWrapperJNI.UnregisterConnectionChangeListener(StringCallback.getCPtr(callback), callback);
  }

}
