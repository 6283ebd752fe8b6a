/*
 * Drives the holes grid, the per-hole pages and the question screen through the app's activities,
 * sending beacon signals and checking which hole is shown as nearest. Throughout, a signal closer
 * to zero is expected to win, so -50 beats -70 and -70 beats -80. The tests rely on beacon index i
 * in the site response matching grid position i and hole number i + 1.
 */
package com.pridelia.grandopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelia.grandopen.activity.BeaconFragmentActivity;
import com.pridelia.grandopen.activity.HoleOverviewActivity;
import com.pridelia.grandopen.activity.MainActivity;
import com.pridelia.grandopen.activity.QuestionActivity;
import com.pridelia.grandopen.helper.Utils;
import com.pridelia.grandopen.model.PrideliaBeacon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

public class HolesAndQuestionsTest extends AppTest {

    private PrideliaBeacon beacon(int index) {
        return app.getSiteResponse().getBeacons().get(index);
    }

    /**
     * A hole counts as highlighted when the image in its grid cell carries a color filter, and as
     * not highlighted when it has none.
     */
    private static boolean highlighted(GridView grid, int position) {
        return ((ImageView) grid.getChildAt(position).findViewById(R.id.image)).getColorFilter() != null;
    }

    @Test
    public void holeGridNumbersTheHolesAndHighlightsTheNearest() {
        HoleOverviewActivity holes = open(signIn("anna.berg@example.com", "birdie"), R.id.holesButton);
        GridView grid = holes.findViewById(R.id.gridView);
        assertEquals(3, grid.getChildCount());
        assertEquals("3", ((TextView) grid.getChildAt(2).findViewById(R.id.nbrTextview)).getText().toString());
        assertFalse(highlighted(grid, 1));

        // -70 is stronger than -80, so beacon 1's hole, at position 1, is expected to become the
        // nearest while position 2 stays plain.
        hear(beacon(1), -70);
        hear(beacon(2), -80);
        waitFor(() -> highlighted(grid, 1));
        assertFalse(highlighted(grid, 2));

        // -50 now beats beacon 1's -70, so the highlight must move to position 2 and leave
        // position 1, and the app's closest beacon must follow it.
        hear(beacon(2), -50);
        waitFor(() -> highlighted(grid, 2));
        assertFalse(highlighted(grid, 1));
        assertEquals(beacon(2), app.getClosestBeacon());
    }

    /** The round button that BeaconFragment adds to the page of the given hole. */
    private static View pageButton(BeaconFragmentActivity pages, String courseNr) {
        // Every fragment of the activity is searched, not only the pager's current page, and the
        // number's parent view is what the test taps as the page button.
        for (Fragment page : pages.getSupportFragmentManager().getFragments()) {
            TextView number = page.getView().findViewById(R.id.nbrTextview);
            if (courseNr.equals(number.getText().toString()))
                return (View) number.getParent();
        }
        throw new AssertionError("no page for hole " + courseNr);
    }

    @Test
    public void beaconPageOpensTheQuestionOnlyWhileItsBeaconIsTheNearest() {
        HoleOverviewActivity holes = open(signIn("anna.berg@example.com", "birdie"), R.id.holesButton);
        GridView grid = holes.findViewById(R.id.gridView);
        // Clicking position 1 should open the pages at item 1, the second hole, whose number is
        // "2".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        BeaconFragmentActivity pages = next(holes);
        assertEquals(1, ((ViewPager) pages.findViewById(R.id.viewPager)).getCurrentItem());
        View page = pageButton(pages, "2");
        TextView par = ((View) page.getParent()).findViewById(R.id.parLabel);
        assertEquals("Par 3     Index 15", par.getText().toString());

        // Only beacon 1 is heard, at -60, which makes hole 2 the nearest, so its button image
        // should gain a filter before the tap.
        hear(beacon(1), -60);
        waitFor(() -> ((ImageView) page.findViewById(R.id.image)).getColorFilter() != null);
        tap(page);
        // getNextStartedActivity removes the intent from Robolectric's record, so the null check
        // further down sees only starts made after this one.
        Intent question = shadowOf(pages).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("2", question.getStringExtra("qId"));
        assertEquals("anna.berg@example.com", question.getStringExtra("userId"));
        assertEquals("Eagle", question.getStringExtra("questionAlt2"));

        // Turned, the pages are made again from their arguments, and the new page still knows the nearest.
        ActivityController<BeaconFragmentActivity> turning = Robolectric.buildActivity(BeaconFragmentActivity.class, pages.getIntent()).setup().recreate();
        ImageView turnedImage = pageButton(turning.get(), "2").findViewById(R.id.image);
        assertNotNull(turnedImage.getColorFilter());

        // A page that was paused when the nearest moved on learns it when it resumes.
        turning.pause();
        // -40 makes beacon 0, hole 1, the nearest, so hole 2 must lose its highlight in the
        // resumed recreation and also in the first activity, which was never paused.
        hear(beacon(0), -40);
        turning.resume();
        assertNull(turnedImage.getColorFilter());
        assertNull(((ImageView) page.findViewById(R.id.image)).getColorFilter());
        tap(page);
        // With hole 2 no longer nearest, the tap starts nothing and shows the not-in-range alert
        // instead.
        assertNull(shadowOf(pages).getNextStartedActivity());
        AlertDialog notNear = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(pages.getString(R.string.not_in_range_of_q),
                ((TextView) notNear.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void promptNearAnUnansweredQuestion_theAnswerIsRecordedAndRemembered() {
        MainActivity main = signIn("anna.berg@example.com", "birdie");
        // Android pauses the menu, shows the holes, then stops the menu.
        tap(main.findViewById(R.id.holesButton));
        // The menu's start is taken as an intent, so the test can pause the menu before the holes
        // screen is set up and stop it after; the prompt is then expected from the holes screen.
        Intent holesIntent = shadowOf(main).getNextStartedActivity();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        HoleOverviewActivity holes = Robolectric.buildActivity(HoleOverviewActivity.class, holesIntent).setup().get();
        instrumentation.callActivityOnStop(main);

        // A -60 signal from beacon 0 puts the player near hole 1, whose question is unanswered, so
        // a prompt should appear without any tap.
        hear(beacon(0), -60);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertEquals(holes.getString(R.string.in_range_of_q),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        QuestionActivity question = next(holes);
        assertEquals("1", question.getIntent().getStringExtra("qId"));

        tap(question.findViewById(R.id.alternativ2));
        tap(question.findViewById(R.id.submitBtn));
        TextView answered = question.findViewById(R.id.answeredTextView);
        waitFor(() -> answered.getVisibility() == View.VISIBLE);
        assertEquals(question.getString(R.string.question_thank_you), answered.getText().toString());
        // The second alternative is sent as sId "1", so alternatives count from zero, and the
        // answer names the player by email.
        assertEquals("{\"userId\":\"anna.berg@example.com\",\"qId\":\"1\",\"sId\":\"1\"}", server.answers.get(server.answers.size() - 1).toString());

        QuestionActivity reopened = Robolectric.buildActivity(QuestionActivity.class, question.getIntent()).setup().get();
        assertEquals(View.INVISIBLE, reopened.findViewById(R.id.submitBtn).getVisibility());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.answeredTextView).getVisibility());

        // Hole 2 is unanswered and prompts; back near hole 1, answered, nothing more is asked.
        int shown = ShadowDialog.getShownDialogs().size();
        hear(beacon(1), -50);
        hear(beacon(0), -40);
        // Exactly one new dialog: -50 made beacon 1 nearest and prompted, then -40 made beacon 0
        // nearest again without a prompt.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void refusedAnswerKeepsTheButtonForAnotherTry() {
        Intent intent = new Intent(app, QuestionActivity.class).putExtra("qId", "3").putExtra("userId", "nobody@example.com");
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        tap(question.findViewById(R.id.submitBtn));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> "Your answer could not be registered at this time.".equals(shadowOf(dialog).getMessage().toString()));
        assertTrue(question.findViewById(R.id.submitBtn).isEnabled());
        assertEquals(View.VISIBLE, question.findViewById(R.id.submitBtn).getVisibility());
        // The question must not be marked answered in the preferences kept under the API key, so
        // it can be sent again.
        assertFalse(Utils.questionResponded(app.getSharedPreferences(GrandOpenApp.getAPIKEY(), 0), "3"));
    }
}
