/*
 * Lets the user pick a month and a day on two wheel pickers and, on Done, turns the pick into an
 * MM-dd string that serves as the password protection answer. initState builds the lists and binds
 * them to the wheels with Jun 15 preselected. It then attaches listeners that copy each selection
 * into selectedDate. The launching intent's extra sets action, which onClick uses to return the
 * string with result 10008, to save it through AppSettings with result 20001 or 20002, or only to
 * save it. Cancel and Back both return 20001 with an empty intent.
 */
package com.tools.dminibrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.views.PickerView;

import app.ui.AnalyticsTracker;
import app.ui.AppSettings;
import app.ui.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 隐私保护页
 */

public class PasswordProtectActivity extends BaseActivity implements View.OnClickListener {

    private PickerView monthPicker;
    private PickerView dayPicker;
    /**
     * Display strings for the wheels. resetLists creates them lazily. The month labels must stay
     * in calendar order, because the month listener parses each label back into a number.
     */
    private ArrayList<String> months;
    private ArrayList<String> days;

    /**
     * Holds the value of the first matching launch extra. It stays an empty string when no such
     * extra is present, which sends Done to the plain save branch.
     */
    private String action = "";

    private Calendar startCalendar;
    private final String dateFormat = "MM-dd";//设置时间格式
    private int startMonth, endMonth;
    private int startDay, endDay;
    /**
     * Only its month and day reach the result, since dateFormat drops the year and the time.
     */
    private Calendar selectedDate = Calendar.getInstance();

    /**
     * 1 + 2 + 4 = 7, so every SCROLLTYPE bit is set and each wheel can scroll whenever its list
     * holds more than one item.
     */
    private int scrollFlags = SCROLLTYPE.YEAR.value + SCROLLTYPE.MONTH.value + SCROLLTYPE.DAY.value;
    private TextView doneView;
    private TextView mTvCancel;

    /**
     * Bit flags that scrollFlags combines by addition and updateScrollState tests with a bitwise
     * AND, so each value must be a distinct power of two.
     */
    enum SCROLLTYPE {
        YEAR(1), MONTH(2), DAY(4);

        private SCROLLTYPE(int value) {
            this.value = value;
        }

        public int value;
    }

    /**
     * 布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_password_protect_layout;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initState( @Nullable Bundle savedInstanceState) {
        AnalyticsTracker.getInstance(PasswordProtectActivity.this).logEvent("密码保护界面", "显示");

        initDates();
        initPickerData();
        setupPickerListeners();

        // Goes through the same intent-reading path, so a first launch and a later re-delivered
        // intent set action the same way.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are checked in a fixed order and only the first one found is read. It is then
        // removed, so a repeated pass over the same intent leaves action as it was.
        if (intent != null && intent.hasExtra("FORGOT_PASSWORD")) {
            action = intent.getStringExtra("FORGOT_PASSWORD");
            intent.removeExtra("FORGOT_PASSWORD");

        } else if (intent != null && intent.hasExtra("SET_UP_COM")) {
            action = intent.getStringExtra("SET_UP_COM");
            intent.removeExtra("SET_UP_COM");

        } else if (intent != null && intent.hasExtra("MANAGE_SET_PASS")) {
            action = intent.getStringExtra("MANAGE_SET_PASS");
            intent.removeExtra("MANAGE_SET_PASS");

        } else if (intent != null && intent.hasExtra("RESET_BIRTH_PROTECT")) {
            action = intent.getStringExtra("RESET_BIRTH_PROTECT");
            intent.removeExtra("RESET_BIRTH_PROTECT");

        }
    }

    private void setupPickerListeners() {
        monthPicker.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                // Calendar.MONTH counts from zero (JANUARY is 0), so one is subtracted from the
                // number DateUtils.parseMonth gives for the label.
                selectedDate.set(Calendar.MONTH, DateUtils.parseMonth(text) - 1);
            }
        });
        dayPicker.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                // Labels come from formatTwoDigits, so "05" parses to 5. Calendar is lenient by
                // default, so a day past the month's length rolls into the following month when
                // the date is read.
                selectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
            }
        });

    }

    private void initDates() {
        startCalendar = Calendar.getInstance();

        Calendar endCalendar = Calendar.getInstance();

        // date range
        startCalendar.setTime(DateUtils.parseDate("01-01", dateFormat));
        endCalendar.setTime(DateUtils.parseDate("12-30", dateFormat));

        startMonth = 1;
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        endMonth = 12;
        endDay = endCalendar.get(Calendar.DAY_OF_MONTH);

        // Done reports whatever selectedDate holds. It starts at the range start, and
        // bindPickerData moves it to the date the wheels first show.
        selectedDate.setTime(startCalendar.getTime());

    }

    private void initPickerData() {
        resetLists();

        months.add("Jan");
        months.add("Feb");
        months.add("Mar");
        months.add("Apr");
        months.add("May");
        months.add("Jun");
        months.add("Jul");
        months.add("Aug");
        months.add("Sep");
        months.add("Oct");
        months.add("Nov");
        months.add("Dec");

        // Builds the day labels from startDay up to the start month's actual length, and every
        // month uses this same list. With a start on the 1st of a 31-day month this gives "01" to
        // "31".
        for (int i = startDay; i <= startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            days.add(formatTwoDigits(i));
        }


        bindPickerData();
    }

    /**
     * Zero-pads single digits so the labels match the two-digit days of MM-dd: 7 becomes "07" and
     * 12 stays "12".
     */
    private String formatTwoDigits(int input) {
        return input < 10 ? "0" + String.valueOf(input) : String.valueOf(input);
    }

    private void bindPickerData() {
        monthPicker.setData(months);
        dayPicker.setData(days);

        // Index 5 is "Jun" and index 14 is "15" in the day list that starts at 01. The listeners
        // are attached only after this call, in initState, so the date is set here to match.
        monthPicker.setSelected(5);
        dayPicker.setSelected(14);
        selectedDate.set(Calendar.MONTH, 5);
        selectedDate.set(Calendar.DAY_OF_MONTH, 15);

        updateScrollState();

    }

    private void updateScrollState() {
        // A wheel scrolls only when it has at least two items and its SCROLLTYPE bit is set. For
        // the day wheel, 7 & 4 = 4, so the bit test passes.
        monthPicker.setCanScroll(months.size() > 1 && (scrollFlags & SCROLLTYPE.MONTH.value) == SCROLLTYPE.MONTH.value);

        dayPicker.setCanScroll(days.size() > 1 && (scrollFlags & SCROLLTYPE.DAY.value) == SCROLLTYPE.DAY.value);

    }

    /**
     * Creates the lists on first use and empties them on every call, so rebuilding the wheel data
     * never appends to old entries.
     */
    private void resetLists() {
        if (months == null) {
            months = new ArrayList<>();
        }
        if (days == null) {
            days = new ArrayList<>();
        }

        months.clear();
        days.clear();

    }
    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        super.initViews();
        monthPicker = findViewById(R.id.month_pv);
        dayPicker = findViewById(R.id.day_pv);
        doneView = findViewById(R.id.tv_done);
        mTvCancel = findViewById(R.id.tv_cancel);
        doneView.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_done:
                AnalyticsTracker.getInstance(PasswordProtectActivity.this).logEvent("密码保护界面", "点击Done");
                // Each branch compares action with a lower-case value. Anything else, including an
                // empty action, falls through to the last branch.
                if (!TextUtils.isEmpty(action) && action.equals("forgot_password")) {
                    AnalyticsTracker.getInstance(PasswordProtectActivity.this).logEvent("密码保护界面", "忘记密码进来的点击Done");

                    // The forgot-password path saves nothing. It hands the picked MM-dd string
                    // back to the caller under Input_Protect.
                    setResult(10008, new Intent().putExtra("Input_Protect", DateUtils.formatDate(selectedDate.getTime(), dateFormat)));

                } else if (!TextUtils.isEmpty(action) && action.equals("manage_set_pass")) {
                    AnalyticsTracker.getInstance(PasswordProtectActivity.this).logEvent("密码保护界面", "设置界面设置密码");

                    AppSettings.setPasswordProtectQuestion(PasswordProtectActivity.this, DateUtils.formatDate(selectedDate.getTime(), dateFormat));

                    setResult(20001, new Intent().putExtra("MANAGE_SUCCEED", "manage_succeed"));

                } else if (!TextUtils.isEmpty(action) && action.equals("reset_birth_protect")) {
                    AnalyticsTracker.getInstance(PasswordProtectActivity.this).logEvent("密码保护界面", "设置密码进来的点击Done");

                    AppSettings.setPasswordProtectQuestion(PasswordProtectActivity.this, DateUtils.formatDate(selectedDate.getTime(), dateFormat));
                    setResult(20002, new Intent());

                } else {
                    AnalyticsTracker.getInstance(PasswordProtectActivity.this).logEvent("密码保护界面", "设置密码进来的点击Done");
                    // Saves the answer without calling setResult, so the caller gets whatever
                    // result was set earlier, RESULT_CANCELED if none was.
                    AppSettings.setPasswordProtectQuestion(PasswordProtectActivity.this, DateUtils.formatDate(selectedDate.getTime(), dateFormat));

                }

                finish();
                break;

            case R.id.tv_cancel:
                AnalyticsTracker.getInstance(PasswordProtectActivity.this).logEvent("密码保护界面", "点击返回");
                // Cancel returns 20001 with no extras. There is no break, so control falls into
                // default, which only breaks.
                setResult(20001, new Intent());
                finish();
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes and hands the result over at that moment.
        setResult(20001, new Intent());
        super.onBackPressed();
        finish();
    }
}
