/*
 * Count-up number view contract: set a target, duration and end callback, then call start.
 */
package com.dradevex.etongbao.widget;

public interface RiseNumberBase {
	RiseNumberTextView withNumber(int number);
	
	RiseNumberTextView withNumber(float number);

	RiseNumberTextView setDuration(long duration);

	void setOnEnd(RiseNumberTextView.EndListener callback);

	void start();
}
