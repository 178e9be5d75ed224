/*
 * Shows a dialog with a DatePicker that starts on yesterday, refuses any date after yesterday, and
 * hides its day column so only year and month are picked. initViews sets up the picker and the
 * yesterday limit, and initListeners sends both buttons to one click handler. OK passes a Calendar
 * at midnight of the picked date to the DateSelectedListener, then closes the dialog. show and
 * dismiss call the base dialog first, then notify the visibility listener when one is present.
 */
package com.valsario.shop.UI.Activities.Me.Dividend;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.valsario.shop.R;
import com.valsario.shop.UI.Views.Dialog.BaseCustomDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DividendDatePickerDialog extends BaseCustomDialog{
    private TextView cancelText;
    private TextView okText;
    private DatePicker datePicker;
    /**
     * Receives the picked date on OK; when null, OK only closes the dialog.
     */
    private DividendDatePickerDialog.DateSelectedListener listener;
    private DialogVisibilityListener visibilityListener;

    public DividendDatePickerDialog(Context context) {
        super(context, R.layout.yf_popup_window_sel_year_month);
    }

    /**
     * 隐藏日控件
     *
     * @param mDatePicker
     */

    private void hideDayField(DatePicker mDatePicker) {

        // Any failure here, including a missing or unreadable field, is printed and absorbed, so
        // the picker keeps its day column.
        try {

            // From API 21 the day spinner is found through the platform resource id named day; an
            // id of 0 or no matching view leaves the picker unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (daySpinnerId != 0) {
                    View daySpinner = mDatePicker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
            } else {

                // Before API 21 the day view is reached through the picker's declared fields,
                // matched by either of two field names.
                Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();

                for (Field datePickerField : datePickerfFields) {

                    if ("mDaySpinner".equals(datePickerField.getName()) || "mDayPicker".equals(datePickerField.getName())) {

                        datePickerField.setAccessible(true);

                        Object dayPicker = new Object();

                        try {
                            dayPicker = datePickerField.get(mDatePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                        ((View) dayPicker).setVisibility(View.GONE);

                    }

                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public void initViews() {
        cancelText = (TextView) findViewById(R.id.tv_cancle);
        okText = (TextView) findViewById(R.id.tv_ok);
        datePicker = (DatePicker) findViewById(R.id.dp_sel_year_month);
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient, so subtracting one from the day rolls back across month and year:
        // on 1 March the limit becomes the last day of February. The time of day stays at now,
        // which isAfterLimit relies on.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 选中日期晚于昨天时，退回到昨天
                if (isAfterLimit(view)) {
                    // Re-initialising with the same listener snaps the picker back to the limit
                    // and keeps the clamp active for later changes.
                    view.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
                }
            }

            // Compares the picked date at 00:00:00 with the limit, which carries the current time.
            // Yesterday at midnight is not after yesterday at 15:00, so it is allowed; today at
            // midnight is after it and gets clamped.
            private boolean isAfterLimit(DatePicker datePicker) {
                Calendar newCalendar = Calendar.getInstance();
                newCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
                if (newCalendar.after(calendar)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Runs after init, so the picker already holds the limited date when its day column is
        // hidden.
        hideDayField(datePicker);
    }

    public void setListener(DividendDatePickerDialog.DateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void initListeners() {
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        cancelText.setOnClickListener(buttonClickListener);
        okText.setOnClickListener(buttonClickListener);
    }

    public interface DialogVisibilityListener {
        void onShow();

        void onDismiss();
    }

    public interface DateSelectedListener {
        void onDateSelected(Calendar selectedDate);
    }

    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_cancle:
                    dismiss();
                    break;
                case R.id.tv_ok:
                    if (listener != null) {
                        Calendar calendar = Calendar.getInstance();
                        // Hours, minutes and seconds are zeroed; the day comes from the hidden day
                        // column, which starts at yesterday's day of month.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
                        listener.onDateSelected(calendar);
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (visibilityListener != null) {
            visibilityListener.onDismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
    }
}
