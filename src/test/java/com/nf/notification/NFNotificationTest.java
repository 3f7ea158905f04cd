/*
 * Checks NFNotification's dispatch by channel name: Subscribe registers an object and the name of
 * one of its methods, Push and PushData call that method with an NFEvent, and the PushGet variants
 * return its result. A last test covers NFBundle reuse after recycle.
 */
package com.nf.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.nf.event.NFEvent;
import com.nf.util.NFBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NFNotificationTest {

    /**
     * The handlers are private and are found only by the names passed to Subscribe.
     */
    static class Receiver {
        String got = "";

        private void handler(NFEvent event) {
            // Appends type, first string and the long at index 1, e.g. "Score:lv,3;".
            got += event.mType + ":" + event.getString() + "," + event.getLong(1) + ";";
        }

        private String answer(NFEvent event) {
            return "re " + event.getString();
        }
    }

    @Test
    public void pushReachesThePrivateHandlerAndASecondInstanceTakesOver() {
        Receiver old = new Receiver();
        Receiver current = new Receiver();
        // Both instances subscribe to one channel; only the later one must receive pushes.
        NFNotification.Subscribe("test_channel", old, "handler");
        NFNotification.Subscribe("test_channel", current, "handler");
        NFNotification.PushData("test_channel", "Score", "lv", 3L);
        NFNotification.Push("test_channel", "Score", "lv", 4L);
        assertEquals("", old.got);
        assertEquals("Score:lv,3;Score:lv,4;", current.got);
    }

    @Test
    public void getAnswersComeFromTheHandlerAndNoOneAnswersOnAnEmptyChannel() {
        NFNotification.Subscribe("test_answer", new Receiver(), "answer");
        assertEquals("re hi", NFNotification.PushGetString("test_answer", "Ask", "hi"));
        assertNull(NFNotification.PushGetObject("test_nobody", "Ask"));
        // Pushing to a channel without subscribers, even with null arguments, must not throw.
        NFNotification.PushData("test_nobody", "MoreGame", (Object[]) null);
    }

    @Test
    public void releasedBundleIsReusedEmpty() {
        NFBundle bundle = NFBundle.CreateAuto("lv", "3");
        // After recycle the next Create hands back the same instance, emptied to "{}".
        bundle.recycle();
        NFBundle again = NFBundle.Create();
        assertSame(bundle, again);
        assertEquals("{}", again.toString());
    }
}
