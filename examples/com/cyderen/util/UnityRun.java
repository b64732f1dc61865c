/*
 * Drives MainActivity under Robolectric the way a game's scripts would. It sets up the activity,
 * makes the billing bind intent resolve to an in-process InAppBillingService, then calls
 * initHelperGoogle, purchase, restorePurchase, share and popEmailWindow in that order and prints
 * what each produced. Replies meant for the game are read back as log entries under the "Unity"
 * tag. printUnity prints only entries added since its last call, using seen as a cursor. share and
 * popEmailWindow are checked through the chooser intent each one starts.
 */
package com.cyderen.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Unity's and the device's part: starts MainActivity and calls what the game's scripts call. */
@RunWith(RobolectricTestRunner.class)
public class UnityRun {
    /**
     * Number of tagged log entries already printed; printUnity starts its sublist here.
     */
    int seen = 0;

    @Test
    public void run() {
        // setup() takes the activity through creation to resumed and visible, so onCreate has
        // logged before the scan below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches entries whose message is "Locale" and prints their tag field, so the value
            // is read from the tag, not the message.
            if ("Locale".equals(item.msg)) System.out.println("onCreate logged the country code: " + item.tag);
        }

        // The device's billing service: the stand-in, which answers unpaid.
        Intent bind = new Intent(InAppBillingService.BIND_ACTION).setPackage(InAppBillingService.PACKAGE);
        // Robolectric resolves bindService only for intents the shadow package manager knows, so a
        // ResolveInfo with this package and class is registered for the bind intent.
        ComponentName name = new ComponentName(InAppBillingService.PACKAGE, "InAppBillingService");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = name.getPackageName();
        info.serviceInfo.name = name.getClassName();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, info);
        // Maps the bind intent to the InAppBillingService instance, so the activity's connection
        // receives that object directly.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, name,
                new InAppBillingService(activity));

        System.out.println("> initHelperGoogle(key)");
        // The key comes from the iab.publicKey system property and is empty when the property is
        // unset.
        activity.initHelperGoogle(System.getProperty("iab.publicKey", ""));
        printUnity();

        System.out.println("> purchase(\"gem_pack\", \"consumable\")");
        activity.purchase("gem_pack", "consumable");
        // The purchase launches an IntentSender that the activity shadow records; its requestCode
        // shows which code the buy flow used.
        System.out.println("buy flow started for request " + shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // The buy screen returns without a purchase: the stand-in takes no payment.
        activity.onActivityResult(MainActivity.RC_REQUEST, Activity.RESULT_CANCELED, null);
        printUnity();

        System.out.println("> restorePurchase()");
        activity.restorePurchase();
        printUnity();

        System.out.println("> share(\"Look at my score\", \"/sdcard/none.png\")");
        activity.share("Look at my score", "/sdcard/none.png");
        // Each printStarted call consumes one started intent, so it must follow each sharing call
        // in order.
        printStarted(activity);

        System.out.println("> popEmailWindow(\"Hello\", \"Body\", \"player@example.com\")");
        activity.popEmailWindow("Hello", "Body", "player@example.com");
        printStarted(activity);

        // Runs pause, stop and destroy in lifecycle order; the check afterwards shows whether
        // destruction left mPurchaseHelper null.
        controller.pause().stop().destroy();
        System.out.println("destroyed; helper disposed: " + (activity.mPurchaseHelper == null));
    }

    void printUnity() {
        // Runs every task already queued on the main looper, so results posted by callbacks are
        // logged before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // Prints from the cursor onward: with 3 entries printed before and 5 now, only entries 3
        // and 4 appear.
        for (ShadowLog.LogItem item : logs.subList(seen, logs.size())) {
            System.out.println("Unity received: " + item.msg);
        }
        seen = logs.size();
    }

    void printStarted(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue and returns null when
        // none was started, which would make the next lines throw.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is read as a chooser whose real intent sits in EXTRA_INTENT and whose
        // title sits in EXTRA_TITLE.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("started: " + chooser + " title=" + chooser.getStringExtra(Intent.EXTRA_TITLE));
        System.out.println("  with: " + target + " " + target.getExtras());
    }
}
