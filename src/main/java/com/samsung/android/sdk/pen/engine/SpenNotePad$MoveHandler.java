/*
 * Handler that, on a message whose what is 1, shifts the note pad's box start horizontally,
 * leftward when isArabic is set and rightward otherwise, by a step scaled from the last recorded
 * x. It then rechecks and updates the box and pad and invalidates the view. The pad is held
 * weakly, so a queued message does not keep it alive.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class	SpenNotePad$MoveHandler extends Handler{
	private static final int MOVING_MESSAGE = 1;
	private static final int MOVING_DELAY = 600;
	
	private final WeakReference<SpenNotePad> mSpenNotePad;

	private float	mLastX;
	private boolean	mIsMoving = false;
	
	SpenNotePad$MoveHandler( SpenNotePad spenNotePad ){
		mSpenNotePad = new WeakReference<SpenNotePad>(spenNotePad);
	}
	
	/**
	 * While enabled, mLastX only grows: calls with x=50 then x=30 keep 50. Disabling resets it to
	 * 0.
	 */
	public void setMovingEnabled( boolean enable, float x ){
		mIsMoving = enable;
		if( mIsMoving ){
			if( mLastX < x ){
				mLastX = x;
			}
		}else{
			mLastX = 0;
		}
	}

	public boolean isMovingEnabled(){
		return	mIsMoving; 
	}
	
	@Override
	public void handleMessage(Message msg){
		if( msg.what == MOVING_MESSAGE ){
			SpenNotePad mSpenNotePad = this.mSpenNotePad.get();
			if( mSpenNotePad != null ){
				if( mSpenNotePad.mActionListener != null ){
					mSpenNotePad.refresh();

					mSpenNotePad.mState = 0;
					if( mSpenNotePad.isArabic ){
						
						// At the left edge with no delta, sets button state 8 and returns before
						// clearing mIsMoving.
						if( mSpenNotePad.mBoxStartX <= mSpenNotePad.mOnePT * 1 && mSpenNotePad.mDeltaX == 0 ){
							mSpenNotePad.setButtonState(8, true );
							return;

						}else{
							// Pad width 1000, mLastX 600, box height times rate 200:
							// (1000-600-100)*200/1000 = 60 moves left.
							mSpenNotePad.mBoxStartX -= (mSpenNotePad.mPadRect.width() - mLastX - mSpenNotePad.mPadRect.width()/10) * ( mSpenNotePad.mBoxHeight * mSpenNotePad.mBoxRate ) / mSpenNotePad.mPadRect.width();
						}
						
					}else{
						if( mSpenNotePad.mBoxStartX + mSpenNotePad.mScreenStartX + mSpenNotePad.mBoxHeight * mSpenNotePad.mBoxRate + mSpenNotePad.mOnePT * 1 >= mSpenNotePad.mScreenWidth - mSpenNotePad.mScreenStartX && mSpenNotePad.mDeltaX == mSpenNotePad.mMaxDeltaX ){
							mSpenNotePad.setButtonState(8, true );
							return;
						}else{
							// Pad width 1000, mLastX 600, box height times rate 200:
							// (600-100)*200/1000 = 100 moves right.
							mSpenNotePad.mBoxStartX += (mLastX - mSpenNotePad.mPadRect.width()/10) * ( mSpenNotePad.mBoxHeight * mSpenNotePad.mBoxRate ) / mSpenNotePad.mPadRect.width();
						}
					}
					
					mIsMoving = false;

					float deltaX = mSpenNotePad.mBoxStartX + (mSpenNotePad.mBoxHeight * mSpenNotePad.mBoxRate) - mSpenNotePad.mScreenWidth;
					mSpenNotePad.checkBox();
					mSpenNotePad.updateBox( false,  deltaX);
					mSpenNotePad.updatePad();
					mSpenNotePad.invalidate();
				}
			}
		}
	}
};
