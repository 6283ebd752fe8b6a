/*
 * Checks the sponsor grid and sponsor detail screens. It opens a sponsor from the grid and asks to
 * be contacted, then checks how a success or a refusal changes the contact button and the
 * thank-you text.
 */
package com.pridelia.grandopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelia.grandopen.activity.SponsorActivity;
import com.pridelia.grandopen.activity.SponsorDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SponsorsTest extends AppTest {

    @Test
    public void sponsorGridOpensTheDetail_contactMeIsRecordedAndRemembered() {
        SponsorActivity sponsors = open(signIn("sara.holm@example.com", "fairway"), R.id.sponsorsButton);
        GridView grid = sponsors.findViewById(R.id.gridView);
        assertEquals(3, grid.getChildCount());
        // Each grid cell is itself an ImageView, and its drawable must already hold a loaded
        // bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) grid.getChildAt(1)).getDrawable()).getBitmap());

        // Position 1 opens the second sponsor's detail, whose description and 48-pixel-wide image
        // are then checked.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        SponsorDetailActivity detail = next(sponsors);
        assertEquals("The bank that sponsors the first tee and the prize pool.",
                ((TextView) detail.findViewById(R.id.sponsorDescription)).getText().toString());
        assertEquals(48, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());

        tap(detail.findViewById(R.id.contactButton));
        TextView thanks = detail.findViewById(R.id.thankYouTextView);
        waitFor(() -> thanks.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.contactButton).getVisibility());
        // The request names the sponsor by its name rather than an id, and the player by id "3" as
        // a string, unlike answers, which carry the email.
        assertEquals("{\"sponsorId\":\"Fairway Bank\",\"userId\":\"3\"}", server.sponsorRequests.get(server.sponsorRequests.size() - 1).toString());

        // A new detail activity built from the same intent must already show the request as made.
        SponsorDetailActivity reopened = Robolectric.buildActivity(SponsorDetailActivity.class, detail.getIntent()).setup().get();
        assertEquals(View.INVISIBLE, reopened.findViewById(R.id.contactButton).getVisibility());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.thankYouTextView).getVisibility());
    }

    @Test
    public void refusedContactRequestKeepsTheButtonForAnotherTry() {
        // The sponsor name is one the event does not have, so the test expects the request to be
        // refused.
        Intent intent = new Intent(app, SponsorDetailActivity.class).putExtra("name", "No Such Sponsor").putExtra("userId", "3");
        SponsorDetailActivity detail = Robolectric.buildActivity(SponsorDetailActivity.class, intent).setup().get();
        tap(detail.findViewById(R.id.contactButton));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> "Your contact request could not be registered.".equals(shadowOf(dialog).getMessage().toString()));
        assertTrue(detail.findViewById(R.id.contactButton).isEnabled());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.contactButton).getVisibility());
        // After a refusal the thank-you text stays GONE, not INVISIBLE like the contact button
        // after a success.
        assertEquals(View.GONE, detail.findViewById(R.id.thankYouTextView).getVisibility());
    }
}
