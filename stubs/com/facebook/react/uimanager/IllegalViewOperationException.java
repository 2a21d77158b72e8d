// Stand-in for React Native's IllegalViewOperationException: a view operation that can't be done.
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
  public IllegalViewOperationException(String message) {
    super(message);
  }
}
