/*
 * Shows confirmation dialogs to add or remove a block-cleaning notification for an item. Only the
 * positive button acts. Adding stores a notification under the item's GUID. Removing also clears
 * the item's end date and saves the item. Both then call the app's item-change listeners so that
 * views can refresh.
 */
package cz.jalmevel.cityguide.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.entity.Item;

public class DialogUtils {
	
	public static void addCisteniNotification(final Context activity, final Item item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("Opravdu si přejete nastavit upozornění na blokové čištění v místě "+item.getTitle()+"?")
				.setTitle("Nastavení upozornění")
		.setNegativeButton("Zpět", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// User cancelled the dialog
			}
		})
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// The notification is keyed by the item GUID, and listeners are called only after
				// it is stored.
				Application.App.putNotificationForCleaning(item.getGuid());
				Application.App.fireItemChangeListeners(item);
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public static void removeCisteniNotification(final Context activity, final Item item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("Opravdu si přejete si přejete odstranit upozornění na blokové čištění v místě "+item.getTitle()+"?").setTitle("Nastavení upozornění")
		.setNegativeButton("Zpět", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// User cancelled the dialog
			}
		})
		.setPositiveButton("Odstranit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// The end date is cleared and saved before the notification is removed. That way,
				// listeners fired afterwards see the updated item.
				item.setEndDate(null);
				item.update();
				Application.App.removeNotificationForCleaning(item.getGuid());
				Application.App.fireItemChangeListeners(item);
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
