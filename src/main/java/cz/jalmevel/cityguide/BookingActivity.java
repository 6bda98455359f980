/*
 * Builds and runs a booking form for one item. The item is loaded by the guid passed in the
 * intent, and a queue id is read from its booking-queue attribute. Picking a date checks it
 * against a window from tomorrow to 30 days ahead, then requests free slots. When that request
 * succeeds, the slots stored in DB become book buttons. book checks the entered name, email and
 * phone and sends the reservation; on success it notifies item listeners and shows a dialog that
 * closes the activity. The field values and the chosen date survive recreation through the
 * saved-state bundle.
 */
package cz.jalmevel.cityguide;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import cz.jalmevel.action.ActionResult;
import cz.jalmevel.cityguide.constant.AttributeType;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.BookingDelegate;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.cityguide.widget.BookButtonStaticWidget;
import cz.jalmevel.cityguide.widget.ButtonStaticWidget;
import cz.jalmevel.cityguide.widget.CaptionStaticWidget;
import cz.jalmevel.cityguide.widget.DatePickerStaticWidget;
import cz.jalmevel.cityguide.widget.EditStaticWidget;
import cz.jalmevel.cityguide.widget.TextStaticWidget;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.CalendarUtils;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.util.Toasts;
import cz.jalmevel.widget.statics.StaticWidget;
import cz.jalmevel.widget.statics.StaticWidgetListModel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.importer.Parameter;
import org.importer.Parameters;

public class BookingActivity extends BaseStaticActivity implements DatePickerDialog.OnDateSetListener, BookingDelegate {

    /**
     * Request code for the free-slot query; onActivityResult tells it apart from REQ_CODE_BOOK.
     */
    private static final int REQ_CODE_LIST = 55341;

    private static final int REQ_CODE_BOOK = 55342;

    /**
     * Stays -1 when the intent has no guid extra; DB.loadItem then decides whether an item exists.
     */
    private long itemGuid = -1;

    private static final String PARAM_ITEM_GUID = "PARAM_ITEM_GUID";

    /**
     * Stays -1 when the item has no booking-queue attribute or its value is not an integer, and is
     * sent to the server as -1 in that case.
     */
    private int cinnostId = -1;

    private Item item;

    /**
     * Set only after a date passes validation, as day.month.year with a 1-based, unpadded month;
     * the same string is sent with the slot query and the reservation.
     */
    private String selectedDate;

    /**
     * Ids given to the three EditStaticWidget fields so getValue can find each field in the model.
     */
    private static final int FIELD_NAME = 1;

    private static final int FIELD_EMAIL = 2;

    private static final int FIELD_PHONE = 3;

    private String eteredEmail;

    private String enteredPhone;

    private String enteredName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setTitle(R.string.booking_title);

        itemGuid = Bundles.getLong(getIntent(), PARAM_ITEM_GUID, -1);

        reloadData();

        // reloadData has set item by now, so a missing item closes the screen before any widget is
        // built.
        if (item == null) {
            finish();
        } else if (savedInstanceState == null) {
            StaticWidgetListModel model = adapter.getModel();
            model.add(new TextStaticWidget(getString(R.string.booking_label)));
            model.add(new CaptionStaticWidget(getString(R.string.booking_caption_info), ""));
            model.add(new EditStaticWidget(FIELD_NAME, "", getString(R.string.booking_name), InputType.TYPE_CLASS_TEXT));
            model.add(new EditStaticWidget(FIELD_EMAIL, "", getString(R.string.booking_email), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
            model.add(new EditStaticWidget(FIELD_PHONE, "", getString(R.string.booking_phone), InputType.TYPE_CLASS_PHONE));
            model.add(new CaptionStaticWidget(getString(R.string.booking_caption_datetime), ""));
            model.add(new DatePickerStaticWidget(getString(R.string.booking_choose_date), R.drawable.ic_button_calendar));
        } else {
            // These keys must match the ones written in onSaveInstanceState.
            selectedDate = savedInstanceState.getString("selectedDate");
            enteredName = savedInstanceState.getString("enteredName");
            eteredEmail = savedInstanceState.getString("eteredEmail");
            enteredPhone = savedInstanceState.getString("enteredPhone");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The values are stored here only as of the last book call, because that is where the
        // fields are read into these members.
        outState.putString("selectedDate", selectedDate);
        outState.putString("enteredName", enteredName);
        outState.putString("eteredEmail", eteredEmail);
        outState.putString("enteredPhone", enteredPhone);

    }

    private void reloadData() {
        item = DB.loadItem(itemGuid);

        if (item == null) {
            return;
        }

        // Only the first booking-queue attribute is used; any others are ignored.
        List<Attribute> bookingQueue = AppUtils.extractAttributes(AttributeType.BOOKING_QUEUE, item.getItemAttributes());

        if (bookingQueue.size() > 0) {
            try {
                // A non-numeric value leaves cinnostId at -1 because the exception is swallowed.
                cinnostId = Integer.parseInt(bookingQueue.get(0).getValue());
            } catch (final NumberFormatException e) {

            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Clears free hours already stored for this item so slots from an earlier query cannot be
        // shown again.
        DB.removeAllFreeHours(item.getGuid());

        //odebereme vsechny dynamicke hodnoty ze zjistenych casu
        for (Iterator<StaticWidget> it = adapter.getModel().iterator(); it.hasNext(); ) {
            StaticWidget widget = it.next();

            // Every ButtonStaticWidget except the date picker is removed, which drops the book
            // buttons of a previously chosen date. The iterator's remove allows deletion during
            // the loop.
            if (widget instanceof ButtonStaticWidget && !(widget instanceof DatePickerStaticWidget)) {
                it.remove();
            }
        }

        Date pickedDate = CalendarUtils.create(day, month, year);

        // The checks run in order: before today, today, then more than 30 days after the start of
        // today. The accepted range is tomorrow through that limit, and a rejected date only shows
        // a toast.
        if (CalendarUtils.is1Before2(pickedDate, CalendarUtils.dayStart())) {
            Toasts.showLongToast(R.string.error_oldDate);
        } else if (CalendarUtils.isToday(pickedDate)) {
            Toasts.showLongToast(R.string.error_todayDate);
        } else if (CalendarUtils.is1After2(pickedDate, CalendarUtils.shiftDays(CalendarUtils.dayStart(), 30))) {
            Toasts.showLongToast(R.string.error_farFuture);
        } else {
            // The picker month is 0-based, so month 0 is written as 1.
            selectedDate = day + "." + (month + 1) + "." + year;

            String url = getString(R.string.api_url_booking_available_terms);
            Parameters params = new Parameters();
            params.add(new Parameter("cinnostID", cinnostId));
            params.add(new Parameter("day", selectedDate));
            params.add(new Parameter("attributeItem", item.getGuid()));

            // The answer arrives in onActivityResult under REQ_CODE_LIST.
            ActionActivity.show(this, REQ_CODE_LIST, url, params);
        }
    }

    @Override
    public void book(long itemGuid, String identifier) {
        // The current text is read from the form widgets here and kept in members, so it can be
        // saved with the instance state.
        enteredName = getValue(FIELD_NAME);
        eteredEmail = getValue(FIELD_EMAIL);
        enteredPhone = getValue(FIELD_PHONE);

        // A resource flag decides whether an empty phone blocks the booking; name and email are
        // always required.
        boolean phoneFail = getResources().getBoolean(R.bool.booking_phone_mandatory) && StringUtils.isEmpty(enteredPhone);

        //validace vyplneni povinnych udaju
        if (phoneFail || StringUtils.isOneEmpty(enteredName, eteredEmail)) {
            Toasts.showLongToast(getString(R.string.booking_validate_mandatory));
        } else {
            //validace formatu emailu
            boolean validEmail = Patterns.EMAIL_ADDRESS.matcher(eteredEmail).matches();

            if (!validEmail) {
                Toasts.showLongToast(getString(R.string.booking_validate_unvalidemail));
            } else {

                String url = getString(R.string.api_url_booking_reserve);
                Parameters params = new Parameters();
                params.add(new Parameter("cinnostID", cinnostId));
                params.add(new Parameter("name", enteredName));
                params.add(new Parameter("email", eteredEmail));

                // When the phone is optional and left blank, the parameter is omitted rather than
                // sent empty.
                if (StringUtils.isNotEmpty(enteredPhone)) {
                    params.add(new Parameter("phone", enteredPhone));
                }
                params.add(new Parameter("day", selectedDate));
                // identifier is the slot value the book button was created with in
                // onActivityResult.
                params.add(new Parameter("time", identifier));
                params.add(new Parameter("attributeItem", item.getGuid()));

                // A CONFLICT response is shown as the "already booked" message instead of the
                // server text.
                ActionActivity.show(this, REQ_CODE_BOOK, url, params, ActionResult.createHandler()
                        .replaceMessage("CONFLICT", R.string.error_dateAlreadyBooked));
            }
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code is checked on its own; the null checks skip any request that yields no
        // result.
        ActionResult result = ActionActivity.onActionResult(REQ_CODE_LIST, requestCode, resultCode, data);
        if (result != null && result.is("SUCCESS")) {
            // After a successful query the free slots are read back from DB as FREE_SLOT
            // attributes of this item.
            List<Attribute> attributes = DB.loadAttributes(item.getGuid(), AttributeType.FREE_SLOT);
            StaticWidgetListModel model = adapter.getModel();

            if (EmptinessChecker.isEmpty(attributes)) {
                Toasts.showLongToast(this, R.string.booking_no_time_slots);
            } else {
                for (Attribute attribute : attributes) {
                    // Each slot's text becomes the button label, and its value is later passed to
                    // book as the time identifier.
                    model.add(new BookButtonStaticWidget(attribute.getText(), item.getGuid(), attribute.getValue()));
                }
            }

            // The slots are deleted once they are turned into buttons, so DB holds none until the
            // next query.
            DB.removeAllFreeHours(item.getGuid());
        }

        result = ActionActivity.onActionResult(REQ_CODE_BOOK, requestCode, resultCode, data);
        if (result != null && result.is("SUCCESS")) {
            // The item is reloaded before listeners are told, so they receive its state after the
            // booking.
            Application.App.fireItemChangeListeners(AppUtils.loadItem(item.getGuid()));
            showInformationDialog();
        }
    }

    /**
     * The only button finishes the activity, so a confirmed booking always leaves the screen.
     */
    private void showInformationDialog() {
        String str = getString(R.string.booking_confirmation_text);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setMessage(str)
                .setTitle(R.string.booking_confirmation_title)
                .setPositiveButton(R.string.booking_confirmation_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Puts the guid under the same key that onCreate reads.
     */
    public static Intent intent(Context context, long itemGuid) {
        Intent intent = Intents.intent(context, R.string.activity_booking);
        intent.putExtra(PARAM_ITEM_GUID, itemGuid);

        return intent;
    }

    /**
     * Scans the model in order, so the first widget with the id wins.
     */
    private String getValue(int fieldId) {
        for (StaticWidget widget : adapter.getModel()) {
            // Fields are matched by id; null is returned when no field has that id.
            if (widget instanceof EditStaticWidget && ((EditStaticWidget) widget).id == fieldId) {
                return ((EditStaticWidget) widget).getValue();
            }
        }

        return null;
    }

}
