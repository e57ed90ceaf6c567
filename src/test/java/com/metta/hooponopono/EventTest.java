/*
 * Checks that Event reports success or failure once per execute, and sets its navigation flag only
 * while running. run turns the listener callbacks into a string, so an outcome that is reported
 * twice or not at all shows up in the comparison.
 */
package com.metta.hooponopono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrorio.baseproject.app.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    static String run(Event event) {
        StringBuilder outcome = new StringBuilder();
        event.execute(new Event.EventListener() {
            @Override
            public void onSuccess() {
                outcome.append("success");
            }

            @Override
            public void onFailed() {
                outcome.append("failed");
            }
        });
        return outcome.toString();
    }

    static Event event(String json) {
        return new Event(json, null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void actionsSucceedOrFail() {
        Event prevent = event("[{\"action\":\"preventWebNavigation\"}]");
        assertFalse(prevent.shouldPreventWebNavigation());
        assertEquals("success", run(prevent));
        assertTrue(prevent.shouldPreventWebNavigation());

        // The first action runs before the unknown one fails, so the whole event still reports
        // failed.
        assertEquals("failed", run(event("[{\"action\":\"preventWebNavigation\"},{\"action\":\"unknown\"}]")));
        // Truncated JSON leaves no actions to run, and this also ends in failed rather than a
        // thrown exception.
        assertEquals("failed", run(event("[{\"action\":")));
    }
}
