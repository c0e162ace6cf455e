/*
 * Stand-in for the consent SDK's manager behind F_2.b: e is the background executor that its info
 * update runs on, consentStatus what the update found.
 */
package s3;

import java.util.concurrent.Executor;

public final class ConsentManager {
    public final Executor e = task -> {
        Thread thread = new Thread(task, "consent");
        thread.setDaemon(true);
        thread.start();
    };
    public volatile int consentStatus = F_2.UNKNOWN;
}
