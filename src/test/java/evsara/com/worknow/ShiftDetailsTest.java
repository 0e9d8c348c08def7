/*
 * Opens a shift group's details through FindWork and checks the texts shown, the pay and dates
 * side screens, and the deep links that lead to ShiftDetailsActivity. FindWork wraps this test's
 * AppDriver, so both act on one app and backend.
 */
package evsara.com.worknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.evsara.sgcorex.model.rimsky.GroupDetails;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evsara.com.worknow.shiftdetail.LocationDetailMapActivity;
import evsara.com.worknow.shiftdetail.PayDetailsActivity;
import evsara.com.worknow.shiftdetail.ShiftDetailFragment;
import evsara.com.worknow.shiftdetail.ShiftDetailsActivity;
import evsara.com.worknow.shiftdetail.ShiftSeriesDatesDetailActivity;

/** A shift's details, their side screens and the deep links that open them. */
@RunWith(RobolectricTestRunner.class)
public class ShiftDetailsTest {
    private final AppDriver app = new AppDriver();
    /**
     * FindWork is built on this test's driver, so its screen reads and this driver's clicks act on
     * the same app.
     */
    private final FindWork work = new FindWork(app);

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void seriesDetailsAndSideScreens() throws Exception {
        Activity details = work.openGroup(107);
        work.shows("Market Attendant", "Weekly Farmers Market", "Multi-day shift", "Claim 4 shifts");
        // Google Play services are not on this device: the map card says so instead of drawing a map.
        assertTrue(work.screen().stream().anyMatch(t -> t.contains("without Google Play services")));

        app.click(R.id.item_home_feed_view_pay_details_ll);
        work.shows("$15.00/hr");

        // View all dates opens the series list; it holds 5 entries for this group while its text
        // reports 4 shifts.
        assertTrue(app.click(R.id.item_home_feed_view_all_dates_ll) instanceof ShiftSeriesDatesDetailActivity);
        ListView dates = app.host.current().findViewById(R.id.shifts_list);
        assertEquals(5, dates.getAdapter().getCount());
        assertTrue(FindWork.texts(dates).contains("4 shifts in this series"));

        // Reached from the map (map tap) and from no screen (pay details), so opened as those callers would.
        GroupDetails group = ((ShiftDetailFragment) ((FragmentActivity) app.back()).getSupportFragmentManager()
                .findFragmentById(R.id.shift_detail_fragment_container)).getGroupDetails();
        LocationDetailMapActivity.Companion.start(details, group);
        app.host.settle();
        work.shows("Weekly Farmers Market", "Market Attendant");
        app.back();
        PayDetailsActivity.Companion.start(details, group);
        app.host.settle();
        work.shows("$15.00/hr");
    }

    @Test
    public void deepLinksOpenAShiftOrAGroup() throws Exception {
        work.signIn();
        open("https://app.worknow.example/shift/1021");
        work.shows("Spring Gala", "You're working this shift");
        // The id in the link's path reaches the backend as the shift fetched.
        assertTrue(app.backend.requests().contains("GET /bullpen/shift/1021"));
        open("https://app.worknow.example/group/103");
        work.shows("Warehouse Restock");
    }

    /** Opens a link as Android would: the activity whose intent filter takes it. */
    private void open(String link) throws Exception {
        // resolveActivity matches the link against the manifest's intent filters and gives null
        // when none matches; the explicit class name taken from its result then launches exactly
        // that activity with the link's data.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = app.host.current().getPackageManager().resolveActivity(view, 0);
        assertEquals(ShiftDetailsActivity.class.getName(), target.activityInfo.name);
        app.host.launch(view.setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }
}
