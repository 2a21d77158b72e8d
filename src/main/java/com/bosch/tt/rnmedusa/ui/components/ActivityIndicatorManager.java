/*
 * Exposes the three-box loading indicator to React Native under the name RNMedLoadingIndicator.
 * Each instance is a new ActivityIndicatorView, and the size and color-list props go straight to
 * its setters. The string commands startAnimation and stopAnimation call its start and stop.
 */
package com.bosch.tt.rnmedusa.ui.components;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ActivityIndicatorManager extends SimpleViewManager<ActivityIndicatorView> {
	public static final String REACT_CLASS = "RNMedLoadingIndicator";
	public static final String PROP_BOX_SIZE = "boxSize";
	public static final String PROP_TOP_COLORS = "topColors";
	public static final String PROP_BOTTOM_COLORS = "bottomColors";
	public static final String PROP_MIDDLE_COLORS = "middleColors";
	public static final String COMMAND_START_ANIMATION = "startAnimation";
	public static final String COMMAND_STOP_ANIMATION = "stopAnimation";

	@Override
	public String getName() {
		return REACT_CLASS;
	}

	@Override
	protected ActivityIndicatorView createViewInstance(ThemedReactContext reactContext) {
		return new ActivityIndicatorView(reactContext);
	}
	
	@Override
	public void receiveCommand(ActivityIndicatorView view, String commandId, ReadableArray args) {
		// Commands arrive as strings. Any other id matches no case and is ignored, and args are
		// never read.
		switch (commandId) {
		case COMMAND_START_ANIMATION:
			view.start();
			break;
		case COMMAND_STOP_ANIMATION:
			view.stop();
			break;
		}
	}
	
	/**
	 * Size is in density-independent units; the view converts it to pixels and resizes all three
	 * boxes at once.
	 */
	@ReactProp(name = PROP_BOX_SIZE)
	public void setBoxSize(ActivityIndicatorView view, int size) {
		view.setBoxSize(size);
	}
	
	/**
	 * Each list replaces the view's array for that box. All three must be set and non-empty before
	 * start, because the view indexes them modulo their length.
	 */
	@ReactProp(name = PROP_TOP_COLORS)
	public void setTopColors(ActivityIndicatorView view, ReadableArray colors) {
		view.setTopColors(colors);
	}
	
	@ReactProp(name = PROP_BOTTOM_COLORS)
	public void setBottomColors(ActivityIndicatorView view, ReadableArray colors) {
		view.setBottomColors(colors);
	}
	
	@ReactProp(name = PROP_MIDDLE_COLORS)
	public void setMiddleColors(ActivityIndicatorView view, ReadableArray colors) {
		view.setMiddleColors(colors);
	}
}
