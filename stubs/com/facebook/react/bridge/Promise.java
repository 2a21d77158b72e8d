// Stand-in for React Native's Promise: the host's promise; the first resolve or reject settles it.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(String code, Throwable throwable);

  void reject(String code, String message, Throwable throwable);

  void reject(String code, String message, Throwable throwable, WritableMap userInfo);

  void reject(Throwable throwable);
}
