/*
 * Shows a button that opens a date dialog. Once a day is picked, it stores that day's start in
 * date, shows it as the button label and, when the host listens for dates, passes the pick on to
 * it. The dialog is built in the two-argument constructor, preset to the filter start date from
 * preferences. It is rebuilt in onRestoreInstanceState, because the no-argument constructor leaves
 * it null and only date goes into the bundle. onClick finds the hosting BaseActivity to show the
 * dialog, and onDateSet is the callback that writes date and label and then calls redraw.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.BaseActivity;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.CalendarUtils;

import java.util.Calendar;
import java.util.Date;

public class DatePickerStaticWidget extends ButtonStaticWidget implements DatePickerDialog.OnDateSetListener {

    /**
     * Fragment tag under which the date dialog is shown; the date-and-time subclass reuses it for
     * its time dialog.
     */
    public static final String DATEPICKER_FROM_TAG = "datepickerfrom";

    /**
     * Null until a day is picked or restored; protected so a subclass can add a time of day to the
     * same object.
     */
    protected Date date;
    private DatePickerDialog datePickerDialogFrom;

    public DatePickerStaticWidget() {
    }

    public DatePickerStaticWidget(String label, int leftIconResourceId) {
        super(label, leftIconResourceId);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Application.App.getPreferences().getFilterEventFrom());
        datePickerDialogFrom = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
        // Years outside 2010 to 2036 can't be chosen, and a single tap on a day closes the dialog
        // and fires onDateSet.
        datePickerDialogFrom.setYearRange(2010, 2036);
        datePickerDialogFrom.setCloseOnSingleTapDay(true);
    }

    @Override
    public void onClick(View v) {
        BaseActivity ba = getActivity(v.getContext());
        // When no BaseActivity is found in the context chain, the click does nothing.
        if (ba != null) {
            datePickerDialogFrom.show(ba.getSupportFragmentManager(), DATEPICKER_FROM_TAG);
        }
    }

    /**
     * Unwraps the context one getBaseContext step at a time until a BaseActivity turns up; returns
     * null when the chain reaches a context that is not a ContextWrapper first.
     */
    private BaseActivity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Truncates the picked day to its start; the pattern gives the short weekday name, then
        // day.month.year with two-digit day and month.
        date = CalendarUtils.dayStart(CalendarUtils.create(day, month, year));
        if(date == null){
            label = CalendarUtils.format(date, "EE dd.MM.yyyy");
        }else{
            label = CalendarUtils.format(date, "EE dd.MM.yyyy");
        }
        redraw();
        // The host receives the raw year, month and day the dialog reported, not the truncated
        // date, and only after the label has been redrawn.
        if (getContext() instanceof DatePickerDialog.OnDateSetListener) {
            ((DatePickerDialog.OnDateSetListener) getContext()).onDateSet(datePickerDialog, year, month, day);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // -1 stands for no date.
        bundle.putLong("date", date == null ? -1 : date.getTime());
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        date = Bundles.getDateFromTimestamp(bundle, "date");
        Calendar calendar = Calendar.getInstance();
        // Without a restored date the dialog opens on the preferred filter start, as in the
        // constructor.
        calendar.setTime(date != null ? date : Application.App.getPreferences().getFilterEventFrom());
        datePickerDialogFrom = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
        datePickerDialogFrom.setYearRange(2010, 2036);
        datePickerDialogFrom.setCloseOnSingleTapDay(true);
    }
}
