/*
 * Gallery that takes horizontal drags away from its children, turns each fling into a single
 * one-item key step and refuses to drag past either end. onInterceptTouchEvent records the down x
 * and the signed horizontal travel, which onFling and onScroll then read.
 */
package core.windget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {
	private boolean mIntercept = false;
	private int mLastAct;
	private float mDX;
	private float mDY;
	private float mLX;
	private float mLY;
	private String tag="MyGallery";
	
	private float mLastOnDownpos=0;
	private float distanse=0;
	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 根据手势的方向来决定Item向左或向右滚动
		int keyCode = isScrollingLeft(mLastOnDownpos, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT;
		// super.onFling is not called, so the only movement is the single step from the key.
		onKeyDown(keyCode, null);
		return false;
	}

	private boolean isScrollingLeft(float e1, MotionEvent e2) {
		// True when the finger ended to the right of where it went down, which selects
		// KEYCODE_DPAD_LEFT.
		return e2.getX() > e1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			distanse=0;
			mLY =mDY = 0;
			mLX = mDX = 0;
			mLX = ev.getX();
			mLY = ev.getY();
			mLastOnDownpos = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();
			mDX += Math.abs(x - mLX);
			mDY += Math.abs(y - mLY);
			distanse+= x - mLX;
			mLX = x;
			mLY = y;
			// Once a drag is claimed, later moves are intercepted without re-checking. The early
			// return skips the reset below, so the flags persist.
			if (mIntercept && mLastAct == MotionEvent.ACTION_MOVE)
				return true;
			// Claims the gesture as soon as the summed horizontal travel exceeds the vertical
			// travel, for example 30 px across against 10 px down.
			if (mDX > mDY) {
				mIntercept = true;
				mLastAct = MotionEvent.ACTION_MOVE;
				return true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		mLastAct = ev.getAction();
		mIntercept = false;
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// distanse is the net signed x travel. At the last item a leftward drag (negative) is
		// ignored, and at the first item a rightward drag (positive) is ignored.
		if (getSelectedItemPosition() >= getCount() - 1 &&distanse<0) {
			return false;
		}else if(getSelectedItemPosition() <= 0&&distanse>0){
			return false;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

}
