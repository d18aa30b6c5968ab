/*
 * Animates the text from 0 up to a target number. withNumber sets the target and whether it shows
 * as a whole number or with two decimals, and setDuration sets the length (1000 ms by default).
 * start() runs a ValueAnimator that rewrites the text on each frame.
 */
package com.dradevex.etongbao.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/** A TextView that counts up to the number given. */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	public interface EndListener {
		void onEndFinish();
	}

	private float number;
	private boolean isInt;
	private long duration = 1000;
	private EndListener endListener;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		isInt = true;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		isInt = false;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		endListener = callback;
	}

	@Override
	public void start() {
		// The pattern is chosen from isInt when start() runs: a whole number shows as "37", a
		// float as "37.50".
		final DecimalFormat format = new DecimalFormat(isInt ? "0" : "0.00");
		ValueAnimator animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(format.format(animation.getAnimatedValue()));
				// The end listener is called on the frame whose animated fraction reaches 1.
				if (animation.getAnimatedFraction() >= 1 && endListener != null) {
					endListener.onEndFinish();
				}
			}
		});
		animator.start();
	}
}
