/*
 * Exercises the feedback mail screen opened with a "stars" extra. The subject is prefilled from
 * the rating. A send with an empty message shows a toast and starts nothing. A send with text
 * starts a chooser that wraps an ACTION_SEND intent, whose recipients, subject and body are taken
 * from the edit fields.
 */
package com.ralrozo.an.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ralrozo.unblockzoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendEmailActivityTest {

    @Test
    public void sendBuildsTheEmailFromTheFieldsAndRefusesAnEmptyMessage() {
        // As RateItDialog opens it after a low rating.
        Intent rating = new Intent(RuntimeEnvironment.getApplication(), SendEmailActivity.class).putExtra("stars", "2");
        // setup() runs create, start and resume, so the layout and the prefilled subject exist
        // before the fields are read.
        SendEmailActivity activity = Robolectric.buildActivity(SendEmailActivity.class, rating).setup().get();
        assertEquals("UnBlock Zoo: Rated 2 Stars", ((EditText) activity.findViewById(R.id.editTextSubject)).getText().toString());

        ((EditText) activity.findViewById(R.id.editTextTo)).setText("support@localhost");
        activity.findViewById(R.id.buttonSend).performClick();
        assertEquals("Please provide your feedback", ShadowToast.getTextOfLatestToast());
        // Robolectric's getNextStartedActivity removes the intent it returns. This null shows the
        // refused send started nothing, and the later call sees only the chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.editTextMessage)).setText("Too hard");
        activity.findViewById(R.id.buttonSend).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual mail intent in EXTRA_INTENT, so the assertions below
        // inspect that inner intent.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The message/rfc822 MIME type marks the intent as an email, so only mail apps answer it.
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[] {"support@localhost"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("UnBlock Zoo: Rated 2 Stars", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Too hard", email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
