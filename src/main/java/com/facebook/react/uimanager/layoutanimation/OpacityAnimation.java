/*
 * Fades a view by setting its alpha on each frame, linearly from a start to an end value along the
 * interpolated time. The listener set in the constructor gives the view a hardware layer while the
 * fade runs, when it needs one.
 */
package com.facebook.react.uimanager.layoutanimation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class OpacityAnimation extends Animation {
	private final float deltaAlpha;
	private final float startAlpha;
	private final View view;

	public OpacityAnimation(View view, float startAlpha, float endAlpha) {
		this.view = view;
		this.startAlpha = startAlpha;
		// deltaAlpha stores the change, so alpha is startAlpha + deltaAlpha*t. For example, 0.2 to 1
		// at t = 0.5 gives 0.6.
		this.deltaAlpha = endAlpha - startAlpha;
		setAnimationListener(new OpacityAnimationListener(view));
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float alpha = startAlpha + (deltaAlpha * interpolatedTime);
		view.setAlpha(alpha);
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}

	// Uses a hardware layer while the alpha animates and removes it afterwards.
	static class OpacityAnimationListener implements AnimationListener {
		private final View view;
		private boolean layerTypeChanged = false;

		public OpacityAnimationListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// Only a view with overlapping rendering and no layer gets one; layerTypeChanged makes
			// the end remove just a layer set here.
			if (view.hasOverlappingRendering() && view.getLayerType() == View.LAYER_TYPE_NONE) {
				layerTypeChanged = true;
				view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (layerTypeChanged) {
				view.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
