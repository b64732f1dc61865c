/*
 * Runs CampaignListResponseTask directly on a CampaignListThread to check the type and status
 * codes it reports for each kind of answer.
 */
package com.igaworks.adpopcorn.cores.network;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CampaignListCallbackTest {
    List<String> codes = new ArrayList<String>();

    void answer(boolean retryable, boolean timedOut, String response) {
        CampaignListThread thread = new CampaignListThread(retryable, RuntimeEnvironment.getApplication(), 1, "",
                (type, status) -> codes.add(type + "," + status));
        thread.timedOut = timedOut;
        new CampaignListResponseTask(thread, response).run();
    }

    @Test
    public void unreadableOrMissingAnswersGiveTheirCodes() {
        answer(false, false, "{\"ResultCode\":7}");
        answer(false, false, "not json");
        answer(true, false, "not json");
        answer(false, true, null);
        answer(true, true, null);
        answer(true, false, null);
        // Traced in order: ResultCode 7 gives 0,7, and bad JSON gives 1,0, or 3,0 when retryable.
        // A timed-out null gives 1,0, or 2,0 when retryable, and a null that did not time out but
        // is retryable gives 3,0.
        assertEquals("[0,7, 1,0, 3,0, 1,0, 2,0, 3,0]", codes.toString());
    }
}
