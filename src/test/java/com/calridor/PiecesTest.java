/*
 * Tests two classes directly rather than through a user flow: FeedbackUtils' mail intents and
 * ExpandableListAdapter3's group and child views. Each test builds a real activity with
 * Robolectric only to serve as the context.
 */
package com.calridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calridor.Utills.CommonClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The pieces that nothing starts, where they hold a rule of their own. */
@RunWith(RobolectricTestRunner.class)
public class PiecesTest extends AppTest {

    @Test
    public void feedbackMailCarriesSubjectAndDeviceType() {
        // EditNameActivity only hosts the mail intent; nothing on its screen is used.
        Activity activity = Robolectric.buildActivity(EditNameActivity.class).setup().get();
        FeedbackUtils.startAddOnEmail(activity);
        // The started activity is a chooser; the mail itself is the intent inside EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Plagiarism Checker | Android | 19.1.11", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device Type:Phone"));

        // The +large qualifier gives a large screen, and activities built after it make the mail
        // body report a tablet.
        RuntimeEnvironment.setQualifiers("+large");
        Activity tablet = Robolectric.buildActivity(EditNameActivity.class).setup().get();
        FeedbackUtils.startFeedbackEmail(tablet);
        mail = shadowOf(tablet).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device Type:Tablet"));
    }

    @Test
    public void expandableListAdapter3ShowsSitesUniqueAndUnidentifiedRows() {
        CommonClass.setUser(new User("Ann", "ann@example.org", "2026-01-01", "0", 0));
        DetailActivity3 activity = Robolectric.buildActivity(DetailActivity3.class).setup().get();
        List<String> urls = Arrays.asList("https://a.example", "https://b.example", "https://c.example");
        // Three rows: a plagiarized one with three urls, a unique one with two urls, and one with
        // an empty flag and a null url list.
        DataModel3 plagiarized = new DataModel3("Copied sentence.", "false", urls, "1", "1");
        DataModel3 unique = new DataModel3("Own sentence.", "true", Arrays.asList("https://d.example", "https://e.example"), "0", "2");
        DataModel3 unidentified = new DataModel3("Lost sentence.", "", null, "", "3");
        ExpandableListAdapter3 adapter = new ExpandableListAdapter3(activity,
                Arrays.asList(plagiarized, unique, unidentified), new HashMap<>());

        View row = adapter.getGroupView(0, false, null, null);
        // textN shows how many urls the row has, here 3.
        assertEquals("3", text(row.findViewById(R.id.textN)));
        // The first url is shown on the row itself, and the rest become children: three urls give
        // two children, and child 0 is the second url.
        assertEquals("https://a.example", text(row.findViewById(R.id.firstSite)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.moreSites).getVisibility());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("https://b.example", text(adapter.getChildView(0, 0, false, null, null).findViewById(R.id.linkText)));

        row = adapter.getGroupView(1, false, null, null);
        // A unique row is green and shows no site, and has no children even though it was given
        // two urls.
        assertEquals(Color.parseColor("#1CBC59"), ((TextView) row.findViewById(R.id.lblListHeader)).getCurrentTextColor());
        assertEquals(View.GONE, row.findViewById(R.id.firstSite).getVisibility());
        assertEquals(0, adapter.getChildrenCount(1));

        row = adapter.getGroupView(2, false, null, null);
        // An empty flag with a null url list shows the unidentified label.
        assertEquals("Unidentified Sentence", text(row.findViewById(R.id.unidentified)));
    }
}
