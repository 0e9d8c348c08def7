package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import evsara.com.worknow.activity.MainActivity;
import evsara.com.worknow.timecards.TimecardActivity;
import worknow.launcher.StartApp;

@RunWith(RobolectricTestRunner.class)
public class TimecardsTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void stepByStepTimecardFromTheCurrentJobCard() throws Exception {
        synchronized (app.backend) { app.backend.state().getAsJsonArray("timecards").remove(1); } // no incomplete timecard
        Activity main = app.signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        System.out.println("SCREEN " + main + StartApp.visibleTexts(main));
        RecyclerView card = main.findViewById(R.id.home_current_job_rv);
        card.getChildAt(0).findViewById(R.id.timecard).performClick();
        app.host.settle();
        Activity tc = app.host.current();
        System.out.println("SCREEN " + tc + StartApp.visibleTexts(tc));
        LocalDate today = LocalDate.now();
        pick(tc, R.id.clock_in, today, 8, 0);
        app.click(R.id.submit_clock_in);
        System.out.println("SCREEN " + StartApp.visibleTexts(tc));
        app.click(R.id.yes_break_button);
        pickTime(tc.findViewById(R.id.start_time_input), 12, 0);
        pickTime(tc.findViewById(R.id.end_time_input), 12, 30);
        app.click(R.id.submit_break);
        app.click(R.id.add_clock_out_time);
        pick(tc, R.id.clock_out, today, 16, 30);
        System.out.println("SCREEN " + StartApp.visibleTexts(tc));
        app.click(R.id.submit_clock_out);
        System.out.println("SCREEN " + app.host.current() + StartApp.visibleTexts(app.host.current()));
        System.out.println(app.backend.requests());
        System.out.println(app.backend.state().getAsJsonArray("timecards"));
    }

    private void pick(Activity a, int dateTimeView, LocalDate date, int hour, int minute) {
        View v = a.findViewById(dateTimeView);
        v.findViewById(R.id.date_time_input_date).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        ok(d);
        pickTime(v.findViewById(R.id.date_time_input_time), hour, minute);
    }

    private void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        ok(d);
    }

    private static void ok(Dialog d) {
        ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
