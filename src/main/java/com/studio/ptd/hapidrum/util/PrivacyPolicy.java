/*
 * Opens a fixed privacy policy page in any app that can view it, as a new document in its own task
 * and kept off the history stack. If no such app exists, the exception is caught and the call
 * returns quietly.
 */
package com.studio.ptd.hapidrum.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PrivacyPolicy {
    public static void openPrivacyPolicy(Context context){
        Uri uriURL = Uri.parse("https://developer.example/privacy-policy");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriURL);
        launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(launchBrowser);
        } catch (ActivityNotFoundException e) {
        }
    }
}
