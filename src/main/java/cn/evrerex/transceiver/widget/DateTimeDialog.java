/*
 * Shows a date picker that starts at today's date and passes the chosen date to DataCallBack as
 * zero-padded year-month-day text.
 */
package cn.evrerex.transceiver.widget;

import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import cn.evrerex.transceiver.activity.EditorActivity.DataCallBack;

/**
 * 生日选择对话框，选定后以 yyyy-MM-dd 回调
 */
public class DateTimeDialog extends DatePickerDialog {

	public DateTimeDialog(Activity activity, final DataCallBack callBack) {
		super(activity, new OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months start at 0, so month 0 is written as 01.
				callBack.onCallBack(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}
}
