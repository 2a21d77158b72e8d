/*
 * Runs the layout animations of views. initializeFromConfig builds the create, update and delete
 * animations and a completion callback from a config map. applyLayoutUpdate and deleteView then
 * start animations on the UI thread, and running layout-handling animations are kept per view id,
 * so a later layout of that view goes to its running animation. The completion is posted on the
 * main looper after the longest duration started, and reset clears the config.
 */
package com.facebook.react.uimanager.layoutanimation;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

public class LayoutAnimationController {
	private final AbstractLayoutAnimation layoutCreateAnimation = new LayoutCreateAnimation();
	private final AbstractLayoutAnimation layoutUpdateAnimation = new LayoutUpdateAnimation();
	private final AbstractLayoutAnimation layoutDeleteAnimation = new LayoutDeleteAnimation();
	/**
	 * Keyed by view id; an entry exists from an animation's start to its end, and reset leaves
	 * these entries in place.
	 */
	private final SparseArray<LayoutHandlingAnimation> layoutHandlers = new SparseArray<>(0);
	/**
	 * Starts at -1 so the first animation of any duration, 0 included, schedules the completion.
	 */
	private long maxAnimationDuration = -1;
	private boolean shouldAnimateLayout;
	private Runnable completionRunnable;
	
	/**
	 * Static and created on first use, so every controller posts on one main-looper handler.
	 */
	private static Handler completionHandler;

	// Reschedules the pending completion callback to run after the given delay.
	private void scheduleCompletionCallback(long delay) {
		if (completionHandler == null) {
			completionHandler = new Handler(Looper.getMainLooper());
		}
		// Nothing is posted without a configured callback; removing first keeps at most one
		// pending run, moved to the new delay.
		if (completionRunnable != null) {
			completionHandler.removeCallbacks(completionRunnable);
			completionHandler.postDelayed(completionRunnable, delay);
		}
	}

	private void disableUserInteractions(View view) {
		// The view and every descendant stop taking clicks while the view is deleted.
		view.setClickable(false);
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				disableUserInteractions(viewGroup.getChildAt(i));
			}
		}
	}

	public void reset() {
		layoutCreateAnimation.reset();
		layoutUpdateAnimation.reset();
		layoutDeleteAnimation.reset();
		completionRunnable = null;
		shouldAnimateLayout = false;
		maxAnimationDuration = -1;
	}

	public void applyLayoutUpdate(final View view, final int x, final int y, final int width, final int height) {
		UiThreadUtil.assertOnUiThread();

		final int viewId = view.getId();

		// A running layout-handling animation takes the new frame itself, and no second animation
		// starts.
		LayoutHandlingAnimation runningAnimation = layoutHandlers.get(viewId);
		if (runningAnimation != null) {
			runningAnimation.onLayoutUpdate(x, y, width, height);
			return;
		}

		// views without a size yet are being created, others are updated
		AbstractLayoutAnimation layoutAnimation = (view.getWidth() == 0 || view.getHeight() == 0) ? layoutCreateAnimation : layoutUpdateAnimation;
		Animation animation = layoutAnimation.createAnimation(view, x, y, width, height);

		// The view enters layoutHandlers only when the animation starts, which is what the lookup
		// above finds.
		if (animation instanceof LayoutHandlingAnimation) {
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationStart(Animation animation) {
					layoutHandlers.put(viewId, (LayoutHandlingAnimation) animation);
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					layoutHandlers.remove(viewId);
				}
			});
		} else {
			// Without a layout-handling animation, the new frame is applied at once.
			view.layout(x, y, x + width, y + height);
		}

		// A null animation has already been laid out at once above, starts nothing and leaves the
		// completion alone.
		if (animation != null) {
			long currentDuration = animation.getDuration();
			// maxAnimationDuration holds the longest duration started since the last reset, and only a
			// longer one reposts the completion. For example, 300 then 200 ms posts once, at 300.
			if (currentDuration > maxAnimationDuration) {
				maxAnimationDuration = currentDuration;
				scheduleCompletionCallback(currentDuration);
			}
			view.startAnimation(animation);
		}
	}

	public void deleteView(final View view, final LayoutAnimationListener callback) {
		UiThreadUtil.assertOnUiThread();

		Animation animation = layoutDeleteAnimation.createAnimation(view, view.getLeft(), view.getTop(), view.getWidth(), view.getHeight());
		if (animation != null) {
			disableUserInteractions(view);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					callback.onAnimationEnd();
				}
			});
			long currentDuration = animation.getDuration();
			if (currentDuration > maxAnimationDuration) {
				scheduleCompletionCallback(currentDuration);
				maxAnimationDuration = currentDuration;
			}
			view.startAnimation(animation);
		} else {
			// Without a delete animation the caller is told at once, so the removal goes on.
			callback.onAnimationEnd();
		}
	}

	public void initializeFromConfig(ReadableMap config, final Callback callback) {
		if (config == null) {
			reset();
			return;
		}
		shouldAnimateLayout = false;
		// The shared duration, 0 when absent, goes to each type. For example, {duration: 300,
		// update: {...}} configures only updates, at 300 ms, and turns animation on.
		int duration = 0;
		if (config.hasKey("duration")) {
			duration = config.getInt("duration");
		}
		if (config.hasKey(LayoutAnimationType.toString(LayoutAnimationType.CREATE))) {
			layoutCreateAnimation.initializeFromConfig(config.getMap(LayoutAnimationType.toString(LayoutAnimationType.CREATE)), duration);
			shouldAnimateLayout = true;
		}
		if (config.hasKey(LayoutAnimationType.toString(LayoutAnimationType.UPDATE))) {
			layoutUpdateAnimation.initializeFromConfig(config.getMap(LayoutAnimationType.toString(LayoutAnimationType.UPDATE)), duration);
			shouldAnimateLayout = true;
		}
		if (config.hasKey(LayoutAnimationType.toString(LayoutAnimationType.DELETE))) {
			layoutDeleteAnimation.initializeFromConfig(config.getMap(LayoutAnimationType.toString(LayoutAnimationType.DELETE)), duration);
			shouldAnimateLayout = true;
		}
		// Armed only when some type is configured and a callback is given; it reports true.
		if (shouldAnimateLayout && callback != null) {
			completionRunnable = new Runnable() {
				
				@Override
				public void run() {
					callback.invoke(true);
				}
			};
		}
	}

	public boolean shouldAnimateLayout(View view) {
		if (view == null) {
			return false;
		}
		// True while the config animates and the view is attached, or while the view's
		// layout-handling animation is still running.
		return (shouldAnimateLayout && view.getParent() != null) || layoutHandlers.get(view.getId()) != null;
	}
}
