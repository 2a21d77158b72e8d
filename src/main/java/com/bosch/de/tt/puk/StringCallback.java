/*
 * Java side of a native callback object: the no-argument constructor creates the native object,
 * keeps its address in swigCPtr and connects the two. swigCMemOwn records whether this object
 * frees the native one, and delete, finalize and the ownership methods keep that flag in step.
 */
package com.bosch.de.tt.puk;

public class StringCallback  {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected StringCallback(long cptr, boolean ownsMemory) {
    this.swigCMemOwn = ownsMemory;
    swigCPtr = cptr;
  }

  protected static long getCPtr(StringCallback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native object only if this object owns it, then sets the pointer to zero so later
   * calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PukLibWrapperJNI.delete_StringCallback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public StringCallback() {
    this(PukLibWrapperJNI.new_StringCallback(), true);
    PukLibWrapperJNI.StringCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void handle(String jarg1) {
	  PukLibWrapperJNI.StringCallback_handle(swigCPtr, this, jarg1);
	}

  /**
   * Ownership is cleared first, so delete only zeroes the pointer and leaves the native object in
   * place.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    PukLibWrapperJNI.StringCallback_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    PukLibWrapperJNI.StringCallback_change_ownership(this, swigCPtr, true);
  }

}
