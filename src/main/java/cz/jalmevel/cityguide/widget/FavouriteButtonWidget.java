/*
 * Toggles whether an item is in the cultural diary, which the code models as a visited date being
 * set or null. Each click flips that date, saves the item, refreshes title and icon, redraws the
 * clicked button and notifies the item listeners.
 */
package cz.jalmevel.cityguide.widget;

import android.view.View;
import android.widget.Button;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.util.CalendarUtils;

public class FavouriteButtonWidget extends ButtonWidget {

    private Item item;

    public FavouriteButtonWidget(Item item) {
        super(Application.App.getContext().getString(R.string.addToCulturalDiary), R.drawable.ic_button_add_to_diary);
        this.item = item;
        setupValues();
    }

    private void setupValues() {
        // A null visited date means not in the diary, so the button offers adding; otherwise it
        // offers removal.
        title = Application.App.getContext().getString(item.getVisitedDate() == null ? R.string.addToCulturalDiary : R.string.removeFromCulturalDiary);
        leftIconResourceId = item.getVisitedDate() == null ? R.drawable.ic_button_add_to_diary : R.drawable.ic_button_remove_from_diary;

    }

    @Override
    public void onClick(View v) {
        item.setVisitedDate(item.getVisitedDate() == null ? CalendarUtils.now() : null);
        item.update();
        setupValues();
        mapButton((Button) v);
        Application.App.fireItemChangeListeners(item);
    }
}
