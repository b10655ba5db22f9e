/*
 * Runs the container's 3D flip transitions between screens. applyRotation rotates the ViewGroup
 * about its centre and, once the animation ends, posts SwapViews, which starts the given Intent
 * only for the three "shige_to_" codes. lastRotation flips the view back in and, for the "back_"
 * codes, finishes the calling activity, which must then be a Result, Help or About of matching
 * type. The code string given to the constructor alone decides what happens at the animation's
 * end.
 */
package com.ixnono.shige;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class TransHelper {
	private final String TAG = "TransHelper";
	private ViewGroup mContainer;
	private String code;
	private Context context;

	public TransHelper(ViewGroup mContainer, String code, Context context) {
		this.mContainer = mContainer;
		this.code = code;
		this.context = context;
	}

	public void applyRotation(Intent it, float start, float end) {
		// The centre comes from the container's current size, so before layout both values are 0.
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;
		Log.i(TAG, "applyRotation：" + mContainer.getId() + "," + centerX + ","
				+ centerY);
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 0.0f, true);
		rotation.setDuration(800);
		// Keeps the final rotated state after the animation, so the view stays turned at 90
		// degrees until a later rotation such as lastRotation from -90.
		rotation.setFillAfter(true);
		rotation.setAnimationListener(new DisplayNextView(it));
		mContainer.startAnimation(rotation);
	}

	public void lastRotation(float start, float end) {
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;
		Log.i(TAG, "lastRotation：" + mContainer.getId() + "," + centerX + ","
				+ centerY);
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 0.0f, false);
		rotation.setDuration(800);
		rotation.setFillAfter(true);
		rotation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if ("back_result".equalsIgnoreCase(code)) {
					((Result) context).finish();
				} else if ("back_help".equalsIgnoreCase(code)) {
					((Help) context).finish();
				} else if ("back_about".equalsIgnoreCase(code)) {
					((About) context).finish();
				}

			}
		});
		mContainer.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private Intent it;

		private DisplayNextView(Intent it) {
			this.it = it;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting defers the activity start until after the animation callback has returned.
			mContainer.post(new SwapViews(it));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private Intent it;

		public SwapViews(Intent it) {
			this.it = it;
		}

		public void run() {
			// Any other code, including "shige", starts nothing.
			if ("shige_to_result".equalsIgnoreCase(code)) {
				context.startActivity(it);
			} else if ("shige_to_help".equalsIgnoreCase(code)) {
				context.startActivity(it);
			} else if ("shige_to_about".equalsIgnoreCase(code)) {
				context.startActivity(it);
			}
		}
	}

}
