/*
 * Exposes SignatureCanvasView to React Native as the MedusaSignatureCanvas component. React
 * creates each view through createViewInstance. The JavaScript command resetImage is mapped to id
 * 1, and receiveCommand routes it to the view. Three direct event names are registered so that
 * onDrawStart, onDrawEnd and onChange props can receive those events.
 */
package com.bosch.tt.rnmedusa.servicereport.signaturecanvas;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

public class MedusaSignatureCanvasManager extends SimpleViewManager<SignatureCanvasView> {

public static final String REACT_CLASS = "MedusaSignatureCanvas";
/**
 * Both getCommandsMap and receiveCommand use this id, which keeps the command name and the switch
 * case matched.
 */
public static final int COMMAND_RESET_IMAGE = 1;

ReactApplicationContext mCallerContext;

public MedusaSignatureCanvasManager(ReactApplicationContext reactContext) {
mCallerContext = reactContext;
}

@Override
public String getName() {
return REACT_CLASS;
}

@Override
public SignatureCanvasView createViewInstance(ThemedReactContext reactContext) {
return new SignatureCanvasView(reactContext, null);
}

@Override
public Map<String, Integer> getCommandsMap() {
return MapBuilder.of("resetImage", COMMAND_RESET_IMAGE);
}

@Override
public void receiveCommand(SignatureCanvasView signatureCanvasView, int commandId, ReadableArray args) {
switch (commandId) {
case COMMAND_RESET_IMAGE:
signatureCanvasView.resetImage();
break;

default:
// Any id other than 1 lands here. For example, id 2 throws "Unsupported command 2 received by
// MedusaSignatureCanvasManager."
throw new IllegalArgumentException(String.format(
"Unsupported command %d received by %s.",
commandId,
MedusaSignatureCanvasManager.class.getSimpleName()));
}
}

@Override
public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
MapBuilder.Builder<String, Object> builder = MapBuilder.builder();

// The event name and its registrationName are the same string, so each event reaches the prop of
// that name.
builder.put("onDrawStart", MapBuilder.of("registrationName", "onDrawStart"));
builder.put("onDrawEnd", MapBuilder.of("registrationName", "onDrawEnd"));
builder.put("onChange", MapBuilder.of("registrationName", "onChange"));

return builder.build();
}
}
