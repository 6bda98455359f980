package cz.jalmevel.widget.statics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * Static widget list whose rows can be reordered: a long press picks a row up, it follows the
 * finger, and on release the widget moves in the model to the row under the finger. While a row
 * is dragged near the top or bottom edge of the container scroll view, the scroll view scrolls.
 * The list is expected to be the direct child of that scroll view.
 */
public class DraggableStaticWidgetListView extends StaticWidgetListView {
	private final int touchSlop;
	private ScrollView containerScrollView;
	private float downY;
	private float downX;
	private View draggedView;

	private final Runnable startDrag = new Runnable() {
		@Override
		public void run() {
			View child = childAtY(downY);
			if (child != null) {
				draggedView = child;
				draggedView.setAlpha(0.6f);
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	};

	public DraggableStaticWidgetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContainerScrollView(ScrollView scrollView) {
		this.containerScrollView = scrollView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
			return false;
		}
		// Once a drag has started, the rest of the gesture comes to onTouchEvent.
		return draggedView != null || handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Claiming the down keeps the gesture coming when no row takes it.
		return ev.getActionMasked() == MotionEvent.ACTION_DOWN || handleTouch(ev);
	}

	private boolean handleTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (draggedView != null) {
					draggedView.setTranslationY(ev.getY() - downY);
					scrollNearEdge(ev.getY());
					return true;
				}
				if (Math.abs(ev.getY() - downY) > touchSlop || Math.abs(ev.getX() - downX) > touchSlop) {
					removeCallbacks(startDrag);
				}
				return false;
			case MotionEvent.ACTION_UP:
				removeCallbacks(startDrag);
				if (draggedView != null) {
					drop(ev.getY());
					return true;
				}
				return false;
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(startDrag);
				if (draggedView != null) {
					drop(downY);
					return true;
				}
				return false;
			default:
				return draggedView != null;
		}
	}

	private void scrollNearEdge(float y) {
		if (containerScrollView == null) {
			return;
		}
		int edge = containerScrollView.getHeight() / 8;
		float yInScrollView = getTop() + y - containerScrollView.getScrollY();
		if (yInScrollView < edge) {
			containerScrollView.scrollBy(0, -touchSlop);
		} else if (yInScrollView > containerScrollView.getHeight() - edge) {
			containerScrollView.scrollBy(0, touchSlop);
		}
	}

	private void drop(float y) {
		View dropped = draggedView;
		draggedView = null;
		dropped.setTranslationY(0);
		dropped.setAlpha(1f);

		int from = indexOfChild(dropped);
		View target = childAtY(y);
		int to;
		if (target != null) {
			to = indexOfChild(target);
		} else {
			to = y < 0 ? 0 : getChildCount() - 1;
		}
		if (from >= 0 && to != from) {
			StaticWidget widget = getModel().remove(from);
			getModel().add(to, widget);
		}
	}

	private View childAtY(float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}
}
