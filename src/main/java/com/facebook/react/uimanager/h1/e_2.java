package com.facebook.react.uimanager.h1;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

public class e_2 {
	private final a_2 a = new h();
	private final a_2 b = new k();
	private final a_2 c = new i();
	private final SparseArray<j> d = new SparseArray<>(0);
	private long f = -1;
	private boolean e;
	private Runnable g_3;
	
	/**
	 * One main-looper handler, shared by all instances and created on first use.
	 */
	private static Handler h;

	// Reschedules the pending completion callback to run after the given delay.
	private void a(long delay) {
		if (h == null) {
			h = new Handler(Looper.getMainLooper());
		}
		// Only an existing runnable is moved. Removing it first keeps a single post, delayed from
		// now.
		if (g_3 != null) {
			h.removeCallbacks(g_3);
			h.postDelayed(g_3, delay);
		}
	}

	/**
	 * Turns off clicks on the view and every descendant, so a view being animated out takes no
	 * taps.
	 */
	private void b(View view) {
		view.setClickable(false);
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				b(viewGroup.getChildAt(i));
			}
		}
	}

	public void a() {
		a.b();
		b.b();
		c.b();
		g_3 = null;
		e = false;
		f = -1;
	}

	public void a(final View view, final int x, final int y, final int width, final int height) {
		UiThreadUtil.assertOnUiThread();

		final int viewId = view.getId();

		// A view already tracked by id has its running animation redirected to the new frame
		// instead of getting a second one.
		j runningAnimation = d.get(viewId);
		if (runningAnimation != null) {
			runningAnimation.a(x, y, width, height);
			return;
		}

		// views without a size yet are being created, others are updated
		a_2 layoutAnimation = (view.getWidth() == 0 || view.getHeight() == 0) ? a : b;
		Animation animation = layoutAnimation.a(view, x, y, width, height);

		if (animation instanceof j) {
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationStart(Animation animation) {
					d.put(viewId, (j) animation);
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					d.remove(viewId);
				}
			});
		} else {
			// Without a j animation, the new frame is applied at once.
			view.layout(x, y, x + width, y + height);
		}

		if (animation != null) {
			long currentDuration = animation.getDuration();
			// f holds the longest duration started since the last reset, and only a longer one
			// reposts the completion. For example, 300 then 200 ms posts once, at 300.
			if (currentDuration > f) {
				f = currentDuration;
				a(currentDuration);
			}
			view.startAnimation(animation);
		}
	}

	public void a(final View view, final f callback) {
		UiThreadUtil.assertOnUiThread();

		Animation animation = c.a(view, view.getLeft(), view.getTop(), view.getWidth(), view.getHeight());
		if (animation != null) {
			b(view);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					callback.a();
				}
			});
			long currentDuration = animation.getDuration();
			if (currentDuration > f) {
				a(currentDuration);
				f = currentDuration;
			}
			view.startAnimation(animation);
		} else {
			// With no animation, the callback runs at once instead of after an animation end.
			callback.a();
		}
	}

	public void a(ReadableMap config, final Callback callback) {
		if (config == null) {
			a();
			return;
		}
		e = false;
		int duration = 0;
		if (config.hasKey("duration")) {
			duration = config.getInt("duration");
		}
		if (config.hasKey(g.a(g.CREATE))) {
			a.a(config.getMap(g.a(g.CREATE)), duration);
			e = true;
		}
		if (config.hasKey(g.a(g.UPDATE))) {
			b.a(config.getMap(g.a(g.UPDATE)), duration);
			e = true;
		}
		if (config.hasKey(g.a(g.DELETE))) {
			c.a(config.getMap(g.a(g.DELETE)), duration);
			e = true;
		}
		// The runnable is built only if a callback was given and at least one of the three keys
		// was present.
		if (e && callback != null) {
			g_3 = new Runnable() {
				
				@Override
				public void run() {
					callback.invoke(true);
				}
			};
		}
	}

	public boolean a(View view) {
		if (view == null) {
			return false;
		}
		// A null view gives false. Otherwise true while configured and attached, or while an
		// animation for its id is tracked.
		return (e && view.getParent() != null) || d.get(view.getId()) != null;
	}
}
