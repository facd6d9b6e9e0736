/*
 * Bottom-sheet date picker built from three WheelViews. The year wheel covers the 101 years ending
 * the year before the current one. The month wheel holds 12 entries and the day wheel holds as
 * many days as the chosen month has. The three *Str fields track each wheel's current text as it
 * scrolls, and they produce the confirmed result. The int fields mYear, mMonth and mDay are
 * updated only when a scroll finishes, and they decide how many days the day wheel holds.
 * Finishing a month scroll, or a year scroll while February is selected, rebuilds the day wheel.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.ui.widgets.wheel.OnWheelChangedListener;
import com.android.app.ui.widgets.wheel.OnWheelScrollListener;
import com.android.app.ui.widgets.wheel.WheelView;
import com.android.app.ui.widgets.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Bottom sheet with year, month and day wheels. On confirm it reports the selection as text such
 * as "1990-5-3".
 */
public class DateSelectWheelDialog extends Dialog implements View.OnClickListener {
    private static final String DATE_SUFFIX_YEAR = "年";
    private static final String DATE_SUFFIX_MONTH = "月";
    private static final String DATE_SUFFIX_DAY = "日";

    private static final int VISIBLE_ITEMS = 7;
    private static final int DEFAULT_YEAR = 2000;
    private static final int DEFAULT_MONTH = 1;
    private static final int DEFAULT_DAY = 1;

    /**
     * Text sizes in dip for the centred item and for all other items.
     */
    private final int MAX_TEXT_SIZE = 18;
    private final int MIN_TEXT_SIZE = 16;

    private Context mContext;

    private int mSelectTextColor;
    private int mNormalTextColor;

    /**
     * Initial date from the constructor, later overwritten by finished scrolls. It drives which
     * entries are preselected and the day count.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Current wheel texts with suffixes, such as "5月". strTimeToDateFormat turns these into the
     * reported date.
     */
    private String mYearStr;
    private String mMonthStr;
    private String mDayStr;

    private WheelView mYearWheelView;
    private WheelView mMonthWheelView;
    private WheelView mDayWheelView;
    private CalendarTextAdapter mYearAdapter;
    private CalendarTextAdapter mMonthAdapter;
    private CalendarTextAdapter mDayAdapter;
    private ArrayList<String> arry_year = new ArrayList<String>();
    private ArrayList<String> arry_month = new ArrayList<String>();
    private ArrayList<String> arry_day = new ArrayList<String>();

    /**
     * Indexes of the preselected entries in each list. Each stays 0 if the matching value is not
     * found, except the day index, which setDay always resolves.
     */
    private int mNowYearId = 0;
    private int mNowMonthId = 0;
    private int mNowDayId = 0;
    private DateSelectListener mDateSelectListener;

    public DateSelectWheelDialog(@NonNull Context context) {
        this(context, DEFAULT_YEAR, DEFAULT_MONTH, DEFAULT_DAY);
    }

    public DateSelectWheelDialog(@NonNull Context context, int year, int month, int day) {
        super(context);
        this.mContext = context;
        this.mYear = year;
        this.mMonth = month;
        this.mDay = day;
    }

    public void setDateSelectListener(DateSelectListener dateSelectListener) {
        mDateSelectListener = dateSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(getContext(), R.layout.dialog_date_select_wheel, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        contentView.findViewById(R.id.confirm).setOnClickListener(this);
        mYearWheelView = contentView.findViewById(R.id.year_wv);
        mMonthWheelView = contentView.findViewById(R.id.month_wv);
        mDayWheelView = contentView.findViewById(R.id.day_wv);
        // The colours must be loaded before initData, because each adapter is built with them.
        mSelectTextColor = mContext.getResources().getColor(R.color.color_fpsdk_title);
        mNormalTextColor = mContext.getResources().getColor(R.color.color_fpsdk_summary_message);
        initData();
    }

    private void initData() {
        initYear();
        initMonth();
        initDay();
        initListener();
    }

    private void initYear() {
        int baseYear = Calendar.getInstance().get(Calendar.YEAR);
        // For a current calendar year Y, the entries run from Y-101 up to Y-1. An initial year
        // outside that range leaves the oldest year selected.
        int nowYear = baseYear - 1;
        arry_year.clear();
        for (int index = 0; index <= 100; index++) {
            int year = nowYear - 100 + index;
            arry_year.add(year + DATE_SUFFIX_YEAR);
            if (year == mYear) {
                mNowYearId = arry_year.size() - 1;
            }
        }
        mYearAdapter = new CalendarTextAdapter(mContext, arry_year, mNowYearId,
                MAX_TEXT_SIZE, MIN_TEXT_SIZE, mSelectTextColor, mNormalTextColor);
        mYearWheelView.setVisibleItems(VISIBLE_ITEMS);
        mYearWheelView.setViewAdapter(mYearAdapter);
        mYearWheelView.setCurrentItem(mNowYearId);
        mYearStr = arry_year.get(mNowYearId);
    }

    private void initMonth() {
        arry_month.clear();
        setMonth();
        mMonthAdapter = new CalendarTextAdapter(mContext, arry_month, mNowMonthId,
                MAX_TEXT_SIZE, MIN_TEXT_SIZE, mSelectTextColor, mNormalTextColor);
        mMonthWheelView.setVisibleItems(VISIBLE_ITEMS);
        mMonthWheelView.setViewAdapter(mMonthAdapter);
        mMonthWheelView.setCurrentItem(mNowMonthId);
        mMonthWheelView.setCyclic(true);
        mMonthStr = arry_month.get(mNowMonthId);
    }

    /**
     * Called again after scrolls. It clears the shared day list, refills it for the current
     * mYear/mMonth, and installs a fresh adapter so the wheel picks up the new count.
     */
    private void initDay() {
        arry_day.clear();
        setDay(mYear, mMonth);
        mDayAdapter = new CalendarTextAdapter(mContext, arry_day, mNowDayId,
                MAX_TEXT_SIZE, MIN_TEXT_SIZE, mSelectTextColor, mNormalTextColor);
        mDayWheelView.setVisibleItems(VISIBLE_ITEMS);
        mDayWheelView.setViewAdapter(mDayAdapter);
        mDayWheelView.setCurrentItem(mNowDayId);
        mDayWheelView.setCyclic(true);
        // This refreshes the reported day text too. If mDay no longer fits, such as 31 after
        // switching to April, the last day becomes both selected and reported.
        mDayStr = arry_day.get(mNowDayId);
    }

    private void initListener() {
        // Changing listeners fire while the wheel moves. They only restyle the items and update
        // the text that confirm will report.
        mYearWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                setTextViewStyle(currentText, mYearAdapter);
                mYearStr = arry_year.get(wheel.getCurrentItem());
            }
        });
        mYearWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
                setTextViewStyle(currentText, mYearAdapter);
                mYear = Integer.valueOf(currentText.replace(DATE_SUFFIX_YEAR, ""));
                // Only February's length depends on the year, so other months need no rebuild.
                if (mMonth == 2) {
                    initDay();
                }
            }
        });
        mMonthWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                setTextViewStyle(currentText, mMonthAdapter);
                mMonthStr = arry_month.get(wheel.getCurrentItem());
            }
        });
        mMonthWheelView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
                setTextViewStyle(currentText, mMonthAdapter);
                // The month number is parsed from text such as "11月" by stripping the suffix, and
                // then the day list is rebuilt for the new month's length.
                mMonth = Integer.valueOf(currentText.replace(DATE_SUFFIX_MONTH, ""));
                initDay();
            }
        });
        mDayWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mDayAdapter.getItemText(wheel.getCurrentItem());
                setTextViewStyle(currentText, mDayAdapter);
                mDayStr = arry_day.get(wheel.getCurrentItem());
            }
        });
        mDayWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mDayAdapter.getItemText(wheel.getCurrentItem());
                setTextViewStyle(currentText, mDayAdapter);
                // mDay keeps the chosen day so that later rebuilds try to preselect the same
                // number.
                mDay = Integer.valueOf(currentText.replace(DATE_SUFFIX_DAY, ""));
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.confirm) {
            if (mDateSelectListener != null) {
                mDateSelectListener.onDateSelected(strTimeToDateFormat(mYearStr, mMonthStr, mDayStr));
            }
        }
        dismiss();
    }

    private void setMonth() {
        for (int index = 1; index <= 12; index++) {
            arry_month.add(index + DATE_SUFFIX_MONTH);
            if (index == mMonth) {
                mNowMonthId = arry_month.size() - 1;
            }
        }
    }

    /**
     * Fills arry_day for the given month. It selects the day equal to mDay, or the last day if
     * mDay does not fit. For example, with mDay 30 in February of a non-leap year, the list has 28
     * entries and index 27 ("28日") is chosen.
     */
    private void setDay(int year, int month) {
        mNowDayId = -1;
        boolean leapYear = isRunNian(year);
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                for (int dayIndex = 1; dayIndex <= 31; dayIndex++) {
                    arry_day.add(dayIndex + DATE_SUFFIX_DAY);
                    if (dayIndex == mDay) {
                        mNowDayId = arry_day.size() - 1;
                    }
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                for (int dayIndex = 1; dayIndex <= 30; dayIndex++) {
                    arry_day.add(dayIndex + DATE_SUFFIX_DAY);
                    if (dayIndex == mDay) {
                        mNowDayId = arry_day.size() - 1;
                    }
                }
                break;
            case 2:
                if (leapYear) {
                    for (int dayIndex = 1; dayIndex <= 29; dayIndex++) {
                        arry_day.add(dayIndex + DATE_SUFFIX_DAY);
                        if (dayIndex == mDay) {
                            mNowDayId = arry_day.size() - 1;
                        }
                    }
                } else {
                    for (int dayIndex = 1; dayIndex <= 28; dayIndex++) {
                        arry_day.add(dayIndex + DATE_SUFFIX_DAY);
                        if (dayIndex == mDay) {
                            mNowDayId = arry_day.size() - 1;
                        }
                    }
                }
                break;
            default:
                break;
        }
        if (mNowDayId == -1) {
            mNowDayId = arry_day.size() - 1;
        }
    }

    private boolean isRunNian(int year) {
        // This is the Gregorian rule: 1996 and 2000 are leap years, and 1900 is not.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * Highlights every item view whose text equals currentText and resets the rest to the normal
     * size and colour. Items are matched by text, not by position.
     */
    private void setTextViewStyle(String currentText, CalendarTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int itemSize = arrayList.size();
        for (int index = 0; index < itemSize; index++) {
            TextView itemTextView = (TextView) arrayList.get(index);
            String itemText = itemTextView.getText().toString();
            if (currentText.equals(itemText)) {
                itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MAX_TEXT_SIZE);
                itemTextView.setTextColor(mContext.getResources().getColor(R.color.color_fpsdk_title));
            } else {
                itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MIN_TEXT_SIZE);
                itemTextView.setTextColor(mContext.getResources().getColor(R.color.color_fpsdk_summary_message));
            }
        }
    }

    /**
     * "1990年", "5月", "3日" become "1990-5-3". Month and day are not zero-padded.
     */
    private String strTimeToDateFormat(String year, String month, String day) {
        year = year.replace(DATE_SUFFIX_YEAR, "-");
        month = month.replace(DATE_SUFFIX_MONTH, "-");
        day = day.replace(DATE_SUFFIX_DAY, "");
        return year + month + day;
    }

    /**
     * Keeps a reference to the list it is given rather than a copy, so getItemsCount and
     * getItemText reflect later changes to that list.
     */
    private class CalendarTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem,
                            int maxsize, int minsize, int selectTextColor, int normalTextColor) {
            super(context, R.layout.item_birth_year, R.id.tempValue, currentItem,
                    maxsize, minsize, selectTextColor, normalTextColor);
            this.list = list;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }

    public interface DateSelectListener {
        void onDateSelected(String date);
    }
}
