package com.facebook.react.uimanager.h1;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class l extends Animation {
	private final float d;
	private final float c;
	private final View b;

	public l(View view, float startAlpha, float endAlpha) {
		this.b = view;
		this.c = startAlpha;
		// d stores the change, so alpha is c + d*t. For example, 0.2 to 1 at t = 0.5 gives 0.6.
		this.d = endAlpha - startAlpha;
		setAnimationListener(new a_2(view));
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float alpha = c + (d * interpolatedTime);
		b.setAlpha(alpha);
	}

	@Override
	public boolean willChangeBounds() {
		// Only alpha changes, never bounds.
		return false;
	}

	// Uses a hardware layer while the alpha animates and removes it afterwards.
	static class a_2 implements AnimationListener {
		private final View b;
		/**
		 * Records that this listener added the layer, so the end removes only its own layer and
		 * leaves an existing one in place.
		 */
		private boolean c = false;

		public a_2(View view) {
			this.b = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (b.hasOverlappingRendering() && b.getLayerType() == View.LAYER_TYPE_NONE) {
				c = true;
				b.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (c) {
				b.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
