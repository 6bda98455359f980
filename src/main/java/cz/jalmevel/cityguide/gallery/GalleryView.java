/*
 * A HorizontalScrollView that reports every scroll change and the end of scrolling to an
 * OnScrollListener, which setGallery sets to the Gallery. The end is found either by a timer that
 * each horizontal change restarts, or by the finger lifting once scrolling has already settled.
 * Each layout pass forwards to Gallery.onWidthChanged, and scrollTo(int) animates horizontal
 * scrolling for selection.
 */
package cz.jalmevel.cityguide.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

public class GalleryView extends HorizontalScrollView {
	
	private boolean mIsScrolling;
	private boolean mIsTouching;
	private Runnable mScrollingRunnable;
	private OnScrollListener mOnScrollListener;
	private Gallery gallery;

	public GalleryView(Context context) {
		this(context, null);
	}

	public GalleryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnScrollListener {
		public void onScrollChanged(GalleryView scrollView, int x, int y, int oldX, int oldY);
		public void onEndScroll(GalleryView scrollView);
	}

	public void setGallery(Gallery gallery) {
		this.gallery=gallery;
		setOnScrollListener(gallery);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A tap with no move leaves mIsTouching false, so lifting the finger reports nothing.
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			mIsTouching = true;
			mIsScrolling = true;
		} else if (action == MotionEvent.ACTION_UP) {
			// mIsScrolling is false at lift only when the timer already ran while the finger was
			// down and skipped onEndScroll, so the lift reports it; if the view is still moving,
			// the timer reports it later.
			if (mIsTouching && !mIsScrolling) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onEndScroll(this);
				}
			}
			mIsTouching = false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		// Only horizontal movement restarts the timer; the listener below is still told of every
		// change.
		if (Math.abs(oldX - x) > 0) {
			if (mScrollingRunnable != null) {
				this.removeCallbacks(mScrollingRunnable);
			}
			// reports the end of scrolling once no scroll change came for 50 ms
			mScrollingRunnable = new Runnable() {
				public void run() {
					if (mIsScrolling) {
						if (!mIsTouching && mOnScrollListener != null) {
							mOnScrollListener.onEndScroll(GalleryView.this);
						}
					}
					mIsScrolling = false;
					mScrollingRunnable = null;
				}
			};
			postDelayed(mScrollingRunnable, 50);
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollChanged(this, x, y, oldX, oldY);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// gallery is dereferenced here, so setGallery must be called before the first layout.
		gallery.onWidthChanged(changed, l, t, r, b);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	public void scrollTo(int x) {
		// Animates the scrollX property over 200 ms when native property animation is available,
		// and falls back to smoothScrollTo otherwise; the resulting scroll changes drive the
		// highlight as usual.
		if (!AnimatorProxy.NEEDS_PROXY) {
			ObjectAnimator scroller = ObjectAnimator.ofInt(this, "scrollX", new int[] { x });
			scroller.setDuration(200);
			scroller.start();
		} else {
			this.smoothScrollTo(x, 0);
		}
	}

	public OnScrollListener getOnScrollListener() {
		return mOnScrollListener;
	}

	public void setOnScrollListener(OnScrollListener mOnEndScrollListener) {
		this.mOnScrollListener = mOnEndScrollListener;
	}

}
