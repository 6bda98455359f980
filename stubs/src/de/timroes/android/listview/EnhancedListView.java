// Stand-in for de.timroes.android.listview.EnhancedListView (a ListView with swipe-to-dismiss and
// undo): a row swiped sideways past half the list's width (in the allowed direction, and only
// when the should-swipe callback allows it) is dismissed through delete(position), which hands it
// to the dismiss callback and keeps the Undoable it returns until undo() or discardUndo(). It has
// no undo popup of its own; both callers turn it off and offer undo themselves.
package de.timroes.android.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class EnhancedListView extends ListView {

    public interface OnDismissCallback {
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    public interface OnShouldSwipeCallback {
        boolean onShouldSwipe(EnhancedListView listView, int position);
    }

    public interface Undoable {
        void undo();
    }

    public enum UndoStyle {
        SINGLE_POPUP
    }

    public enum SwipeDirection {
        BOTH, END
    }

    private OnDismissCallback dismissCallback;
    private OnShouldSwipeCallback shouldSwipeCallback;
    private boolean swipeEnabled;
    private SwipeDirection swipeDirection = SwipeDirection.BOTH;
    private int swipingLayout;
    private Undoable undoable;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int swipePosition = INVALID_POSITION;
    private View swipeView;
    private boolean swiping;

    public EnhancedListView(Context context) {
        this(context, null);
    }

    public EnhancedListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public EnhancedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setShouldSwipeCallback(OnShouldSwipeCallback shouldSwipeCallback) {
        this.shouldSwipeCallback = shouldSwipeCallback;
    }

    /**
     * Releases the should-swipe callback.
     */
    public void unregisterSwipeStateCallback() {
        shouldSwipeCallback = null;
    }

    /**
     * This stub only sets the flag, unlike the library, which throws IllegalStateException when no
     * dismiss callback has been set yet; here, a swipe with no callback passes through delete and
     * dismisses nothing.
     */
    public void enableSwipeToDismiss() {
        swipeEnabled = true;
    }

    public void setSwipeDirection(SwipeDirection direction) {
        swipeDirection = direction;
    }

    /**
     * The id of the view inside a row that moves with the finger; 0 moves the whole row.
     */
    public void setSwipingLayout(int swipingLayoutId) {
        swipingLayout = swipingLayoutId;
    }

    /**
     * One undo is kept at a time: a new dismiss drops the older one.
     */
    public void setUndoStyle(UndoStyle undoStyle) {
    }

    /**
     * The body is empty because this stub has no undo popup to hide, unlike the library, which
     * otherwise shows one after each dismiss.
     */
    public void disableUndoPopup() {
    }

    /**
     * Dismisses the row at this adapter position through the dismiss callback.
     */
    public void delete(int position) {
        if (dismissCallback == null) {
            return;
        }
        Undoable result = dismissCallback.onDismiss(this, position);
        if (result != null) {
            undoable = result;
        }
    }

    public void undo() {
        if (undoable != null) {
            Undoable pending = undoable;
            undoable = null;
            pending.undo();
        }
    }

    public void discardUndo() {
        undoable = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                swipeView = null;
                swipePosition = pointToPosition((int) downX, (int) downY);
                if (swipePosition != INVALID_POSITION) {
                    int adapterPosition = swipePosition - getHeaderViewsCount();
                    if (shouldSwipeCallback == null || shouldSwipeCallback.onShouldSwipe(this, adapterPosition)) {
                        View row = getChildAt(swipePosition - getFirstVisiblePosition());
                        View inner = swipingLayout != 0 && row != null ? row.findViewById(swipingLayout) : null;
                        swipeView = inner != null ? inner : row;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeView != null) {
                    float dx = event.getX() - downX;
                    if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY) && allowed(dx)) {
                        swiping = true;
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (swiping) {
                        swipeView.setTranslationX(allowed(dx) ? dx : 0);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    float dx = event.getX() - downX;
                    // The row snaps back to its place even when the swipe dismisses it, unlike the
                    // library, which animates the row off screen and collapses it before calling
                    // the dismiss callback.
                    swipeView.setTranslationX(0);
                    swiping = false;
                    swipeView = null;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && allowed(dx) && Math.abs(dx) > getWidth() / 2f) {
                        delete(swipePosition - getHeaderViewsCount());
                    }
                    return true;
                }
                swipeView = null;
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean allowed(float dx) {
        if (swipeDirection == SwipeDirection.BOTH) {
            return true;
        }
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        return rtl ? dx < 0 : dx > 0;
    }
}
