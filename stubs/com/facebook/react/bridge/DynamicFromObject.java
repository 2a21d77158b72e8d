// Stand-in for React Native's DynamicFromObject: a Dynamic over a value of a map or an array.
package com.facebook.react.bridge;

public class DynamicFromObject implements Dynamic {
  private final Object value;

  public DynamicFromObject(Object value) {
    // The value goes through Arguments.fromJava first, while React Native's DynamicFromObject
    // keeps the object exactly as given.
    this.value = Arguments.fromJava(value);
  }

  @Override
  public boolean isNull() {
    return value == null;
  }

  @Override
  public ReadableType getType() {
    return ReadableType.of(value);
  }

  @Override
  public boolean asBoolean() {
    return (Boolean) value;
  }

  @Override
  public double asDouble() {
    return (Double) value;
  }

  @Override
  public int asInt() {
    return (int) asDouble();
  }

  @Override
  public String asString() {
    return (String) value;
  }

  @Override
  public ReadableArray asArray() {
    return (ReadableArray) value;
  }

  @Override
  public ReadableMap asMap() {
    return (ReadableMap) value;
  }
}
