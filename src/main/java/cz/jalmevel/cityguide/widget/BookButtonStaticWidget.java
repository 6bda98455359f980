/*
 * A clock-icon button that, on click, asks the hosting context to book the item named by itemGuid
 * and identifier; the context must implement BookingDelegate. Both values are saved and restored
 * with the widget's state, so a recreated button still books the same item.
 */
package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.view.View;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.util.BookingDelegate;

public class BookButtonStaticWidget extends ButtonStaticWidget {
    private long itemGuid;
    private String identifier;

    public BookButtonStaticWidget() {

    }

    public BookButtonStaticWidget(String title, long  itemGuid, String identifier) {
        super(title, R.drawable.ic_button_clock);
        this.itemGuid = itemGuid;
        this.identifier = identifier;
    }

    @Override
    public void onClick(View v) {
        ((BookingDelegate)getContext()).book(itemGuid, identifier);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("itemGuid", itemGuid);
        outState.putString("identifier", identifier);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        identifier = savedInstanceState.getString("identifier");
        itemGuid = savedInstanceState.getLong("itemGuid");
    }
}
