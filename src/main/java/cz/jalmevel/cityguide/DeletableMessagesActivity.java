/*
 * Adds swipe-to-dismiss to the message list. Swiping a message row removes it and the delimiter
 * above it, marks the item hidden and saves it. A Snackbar action then unhides the item and puts
 * both rows back. The list view's own undo popup is turned off, and undo goes through the Snackbar
 * instead.
 */
package cz.jalmevel.cityguide;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;

import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.widget.DelimiterWidget;
import cz.jalmevel.cityguide.widget.ListItemWidget;
import cz.jalmevel.widget.dynamics.DynamicWidget;

import de.timroes.android.listview.EnhancedListView;

public class DeletableMessagesActivity extends MessagesActivity implements EnhancedListView.OnDismissCallback, EnhancedListView.OnShouldSwipeCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EnhancedListView enhancedListView = getEnhancedListView();

        enhancedListView.setDismissCallback(this);
        // The built-in undo is disabled because the Undoable returned by onDismiss does nothing.
        enhancedListView.disableUndoPopup();
        enhancedListView.setUndoStyle(EnhancedListView.UndoStyle.SINGLE_POPUP);
        enhancedListView.enableSwipeToDismiss();
        enhancedListView.setSwipeDirection(EnhancedListView.SwipeDirection.END);
        enhancedListView.setSwipingLayout(0);
        enhancedListView.setShouldSwipeCallback(this);
        // Clicks go to this class's onItemClick instead of the handler inherited for the plain
        // list.
        enhancedListView.setOnItemClickListener(this);
    }

    @Override
    protected int getListLayoutId() {
        // This layout must provide an EnhancedListView, because getEnhancedListView casts the list
        // view to that type.
        return R.layout.activity_general_enhanced_list;
    }

    private EnhancedListView getEnhancedListView() {
        return (EnhancedListView) listView;
    }

    @Override
    public boolean onShouldSwipe(EnhancedListView listView, int position) {
        DynamicWidget<?> widget = adapter.getItem(position);
        return widget instanceof ListItemWidget;
    }

    @Override
    public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {
        final int delimiterDeletedPosition;
        // The cast holds because onShouldSwipe allows swiping only on ListItemWidget rows.
        final ListItemWidget listItemWidget = (ListItemWidget) adapter.getModel().remove(position);
        final Item item = AppUtils.loadItem(listItemWidget.guid);
        item.setHidden(true);
        item.update();

        // After the row is removed, position - 1 is the row that was just above it. For example,
        // when the message at 3 goes, a delimiter at 2 is also removed and 2 is remembered.
        int i = position - 1;

        if (i >= 0 && i < adapter.getModel().size() && adapter.getModel().get(i) instanceof DelimiterWidget) {
            adapter.getModel().remove(i);
            delimiterDeletedPosition = i;
        } else {
            delimiterDeletedPosition = -1;
        }

        adapter.notifyDataSetChanged();

        Snackbar.make(findViewById(R.id.fl_container), "Zpráva byla smazána", Snackbar.LENGTH_LONG).setAction(R.string.snackbar_back_action, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setHidden(false);
                item.update();

                // vratime vsechno tak jak bylo
                if (delimiterDeletedPosition > -1) {
                    adapter.getModel().add(delimiterDeletedPosition, new DelimiterWidget());
                }

                // If the list changed in the meantime, the row goes back at its old index,
                // whatever now sits there.
                adapter.getModel().add(position, createListableWidget(item));
                adapter.notifyDataSetChanged();
            }
        }).show();

        // The undo is an empty Undoable because restoring is done only by the Snackbar action.
        return new EnhancedListView.Undoable() {
            @Override
            public void undo() {

            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only widgets that implement View.OnClickListener react to taps; other rows ignore them.
        if (adapter.getItem(position) instanceof View.OnClickListener) {
            View.OnClickListener widget = (View.OnClickListener) adapter.getItem(position);
            widget.onClick(view);
        }
    }

}
