/*
 * Draws a three-box loading animation from an inflated layout and runs it as a chain of view
 * animations driven by onAnimationEnd. start resets the color indices, shows the boxes and fades
 * them in. Each end of a fade, left or top animation then chooses the next step, alternating
 * vertical and horizontal moves of the corner boxes while the middle box scales. Color indices
 * advance through the prop arrays and wrap at their length. After seven counted steps all boxes
 * fade out and the cycle restarts, until stop clears the animating flag.
 */
package com.bosch.tt.rnmedusa.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bosch.tt.rnmedusa.ui.AnimResources;
import com.bosch.tt.rnmedusa.ui.IdResources;
import com.bosch.tt.rnmedusa.ui.LayoutResources;
import com.facebook.react.bridge.ReadableArray;

public class ActivityIndicatorView extends FrameLayout implements Animation.AnimationListener {
	private View topLeftRect;
	private View bottomRightRect;
	private View middleRect;
	/**
	 * Counts outward steps since the last startAnimations. It is incremented when a top-out or
	 * left-out animation ends and is checked only when a top-in animation ends.
	 */
	private int cycleCount;
	/**
	 * Positions in the three color arrays. Each advances by one with wraparound just before a
	 * step.
	 */
	private int topIndex;
	private int bottomIndex;
	private int middleIndex;
	private int boxSize;
	private int[] topColors;
	private int[] bottomColors;
	private int[] middleColors;
	/**
	 * Stops start from restarting a running cycle and makes onAnimationEnd ignore events after
	 * stop.
	 */
	private boolean animating;
	/**
	 * Cached animations are loaded on first use and then reused. Only the fade, left and top ones
	 * have this view as listener, so only those drive the sequence.
	 */
	private Animation fadeIn;
	private Animation fadeOut;
	private Animation translateLeftIn;
	private Animation translateLeftOut;
	private Animation translateRightIn;
	private Animation translateRightOut;
	private Animation translateTopIn;
	private Animation translateTopOut;
	private Animation translateBottomIn;
	private Animation translateBottomOut;
	private Animation scaleHorizontalIn;
	private Animation scaleHorizontalOut;
	private Animation scaleVerticalIn;
	private Animation scaleVerticalOut;

	public ActivityIndicatorView(Context context) {
		super(context);

		// Inflating into this view adds the layout's children directly. The three boxes are looked
		// up by id right after, so they must exist in that layout.
		LayoutInflater.from(context).inflate(LayoutResources.activity_indicator, this);

		topLeftRect = findViewById(IdResources.top_left_rect);
		bottomRightRect = findViewById(IdResources.bottom_right_rect);
		middleRect = findViewById(IdResources.middle_rect);
	}
	
	/**
	 * Sets a box's width and height to boxSize converted from dp to pixels. For example, boxSize
	 * 20 at density 2.0 gives a 40 by 40 px box. It relies on the box already having layout params
	 * from inflation.
	 */
	private void resizeView(View view) {
		float dip = getContext().getResources().getDisplayMetrics().density;
		int resizedSize = Math.round(boxSize * dip);
		ViewGroup.LayoutParams newLayoutParams = view.getLayoutParams();
		newLayoutParams.width = resizedSize;
		newLayoutParams.height = resizedSize;
		view.setLayoutParams(newLayoutParams);
	}

	/**
	 * Copies the bridge array element by element. An empty input gives an empty array, which
	 * updateColors cannot index.
	 */
	private int[] toIntArray(ReadableArray originalArray) {
		int[] newArray = new int[originalArray.size()];
		for (int i = 0; i < newArray.length; i++) {
			newArray[i] = originalArray.getInt(i);
		}
		return newArray;
	}

	/**
	 * Picks the next middle color, then slides the corner boxes back in horizontally. The end of
	 * the left box's animation continues the chain.
	 */
	private void animateLeftRightIn() {
		middleIndex = (middleIndex + 1) % middleColors.length;
		updateColors();
		topLeftRect.startAnimation(getAnimLeftIn());
		bottomRightRect.startAnimation(getAnimRightIn());
	}

	private void animateLeftRightOut() {
		topIndex = (topIndex + 1) % topColors.length;
		updateColors();
		topLeftRect.startAnimation(getAnimLeftOut());
		bottomRightRect.startAnimation(getAnimRightOut());
	}

	private void animateMiddleHorizontalIn() {
		middleRect.startAnimation(getScaleHorizontalIn());
	}

	private void animateMiddleHorizontalOut() {
		middleRect.startAnimation(getScaleHorizontalOut());
	}
	
	private void animateMiddleVerticalIn() {
		middleRect.startAnimation(getScaleVerticalIn());
	}
	
	private void animateMiddleVerticalOut() {
		middleRect.startAnimation(getScaleVerticalOut());
	}
	
	/**
	 * Picks the next middle color, then slides the corner boxes back in vertically. The end of the
	 * top box's animation is where the cycle count is checked.
	 */
	private void animateTopBottomIn() {
		middleIndex = (middleIndex + 1) % middleColors.length;
		updateColors();
		bottomRightRect.startAnimation(getAnimBottomIn());
		topLeftRect.startAnimation(getAnimTopIn());
	}

	private void animateTopBottomOut() {
		bottomIndex = (bottomIndex + 1) % bottomColors.length;
		updateColors();
		bottomRightRect.startAnimation(getAnimBottomOut());
		topLeftRect.startAnimation(getAnimTopOut());
	}

	/**
	 * Each getter below loads its animation resource once and returns the same instance
	 * afterwards.
	 */
	private Animation getAnimBottomIn() {
		if (translateBottomIn == null) {
			translateBottomIn = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_translate_bottom_in);
		}
		return translateBottomIn;
	}

	private Animation getAnimBottomOut() {
		if (translateBottomOut == null) {
			translateBottomOut = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_translate_bottom_out);
		}
		return translateBottomOut;
	}

	private Animation getAnimFadeIn() {
		if (fadeIn == null) {
			fadeIn = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_fade_in);
			fadeIn.setAnimationListener(this);
		}
		return fadeIn;
	}

	private Animation getAnimFadeOut() {
		if (fadeOut == null) {
			fadeOut = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_fade_out);
			fadeOut.setAnimationListener(this);
		}
		return fadeOut;
	}

	private Animation getAnimLeftIn() {
		if (translateLeftIn == null) {
			translateLeftIn = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_translate_left_in);
			translateLeftIn.setAnimationListener(this);
		}
		return translateLeftIn;
	}

	private Animation getAnimLeftOut() {
		if (translateLeftOut == null) {
			translateLeftOut = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_translate_left_out);
			translateLeftOut.setAnimationListener(this);
		}
		return translateLeftOut;
	}

	private Animation getAnimRightIn() {
		if (translateRightIn == null) {
			translateRightIn = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_translate_right_in);
		}
		return translateRightIn;
	}

	private Animation getAnimRightOut() {
		if (translateRightOut == null) {
			translateRightOut = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_translate_right_out);
		}
		return translateRightOut;
	}

	private Animation getAnimTopIn() {
		if (translateTopIn == null) {
			translateTopIn = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_translate_top_in);
			translateTopIn.setAnimationListener(this);
		}
		return translateTopIn;
	}

	private Animation getAnimTopOut() {
		if (translateTopOut == null) {
			translateTopOut = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_translate_top_out);
			translateTopOut.setAnimationListener(this);
		}
		return translateTopOut;
	}
	
	private Animation getScaleHorizontalIn() {
		if (scaleHorizontalIn == null) {
			scaleHorizontalIn = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_scale_horizontal_in);
		}
		return scaleHorizontalIn;
	}
	
	private Animation getScaleHorizontalOut() {
		if (scaleHorizontalOut == null) {
			scaleHorizontalOut = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_scale_horizontal_out);
		}
		return scaleHorizontalOut;
	}

	private Animation getScaleVerticalIn() {
		if (scaleVerticalIn == null) {
			scaleVerticalIn = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_scale_vertical_in);
		}
		return scaleVerticalIn;
	}
	
	private Animation getScaleVerticalOut() {
		if (scaleVerticalOut == null) {
			scaleVerticalOut = AnimationUtils.loadAnimation(getContext(), AnimResources.loader_scale_vertical_out);
		}
		return scaleVerticalOut;
	}

	private void resizeAll() {
		resizeView(topLeftRect);
		resizeView(bottomRightRect);
		resizeView(middleRect);
	}

	/**
	 * Resets the counter and indices, paints the first color of each array and fades every box in.
	 * When the fade-in ends, the first vertical out step begins.
	 */
	private void startAnimations() {
		cycleCount = 0;
		topIndex = 0;
		bottomIndex = 0;
		middleIndex = 0;
		middleRect.setVisibility(VISIBLE);
		topLeftRect.setVisibility(VISIBLE);
		bottomRightRect.setVisibility(VISIBLE);
		updateColors();
		// the first top/bottom step advances this back to the first bottom color
		bottomIndex = -1;
		topLeftRect.startAnimation(getAnimFadeIn());
		bottomRightRect.startAnimation(getAnimFadeIn());
		middleRect.startAnimation(getAnimFadeIn());
	}

	private void fadeOutAll() {
		topLeftRect.startAnimation(getAnimFadeOut());
		bottomRightRect.startAnimation(getAnimFadeOut());
		middleRect.startAnimation(getAnimFadeOut());
	}

	private void stepLeftRight() {
		animateLeftRightIn();
		animateMiddleHorizontalIn();
	}

	private void stepHorizontal() {
		animateLeftRightOut();
		animateMiddleHorizontalOut();
	}
	
	private void stepTopBottom() {
		animateTopBottomIn();
		animateMiddleVerticalIn();
	}
	
	private void stepTopBottomOut() {
		animateTopBottomOut();
		animateMiddleVerticalOut();
	}
	
	/**
	 * Applies each array's current index as that box's background. It is called after every index
	 * change, so colors switch before the next move starts.
	 */
	private void updateColors() {
		topLeftRect.setBackgroundColor(topColors[topIndex]);
		bottomRightRect.setBackgroundColor(bottomColors[bottomIndex]);
		middleRect.setBackgroundColor(middleColors[middleIndex]);
	}
	
	/**
	 * With the flag cleared, onAnimationEnd ignores any later end events, so the chain cannot
	 * schedule another step.
	 */
	public void stop() {
		animating = false;
		topLeftRect.clearAnimation();
		bottomRightRect.clearAnimation();
		middleRect.clearAnimation();
	}
	
	/**
	 * Calling start while already animating does nothing. After a stop, start begins again from
	 * the first colors.
	 */
	public void start() {
		if (!animating) {
			animating = true;
			startAnimations();
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if (!animating) return;
		if (animation == fadeIn || animation == translateLeftIn) {
			stepTopBottomOut();
		} else if (animation == translateLeftOut) {
			cycleCount++;
			stepLeftRight();
		} else if (animation == translateTopOut) {
			cycleCount++;
			stepTopBottom();
		} else if (animation == translateTopIn) {
			if (cycleCount < 7) {
				stepHorizontal();
			} else {
				fadeOutAll();
			}
		} else if (animation == fadeOut) {
			startAnimations();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	public void setBottomColors(ReadableArray colors) {
		bottomColors = toIntArray(colors);
	}
	
	/**
	 * Resizes at once, so the boxes take the new size even mid-animation.
	 */
	public void setBoxSize(int size) {
		boxSize = size;
		resizeAll();
	}
	
	public void setMiddleColors(ReadableArray colors) {
		middleColors = toIntArray(colors);
	}
	
	public void setTopColors(ReadableArray colors) {
		topColors = toIntArray(colors);
	}
}
