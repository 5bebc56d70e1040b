/*
 * Splash screen that takes its background color from the app's meta-data and, when the splash
 * ends, launches an intent limited to this app's package and then closes itself.
 */
package com.rennovel.framework;

import android.content.Intent;

import com.rennovel.framework.splash.IndraSplashActivity;
import com.rennovel.openapi.RennoVelOpenApi;

public class SplashActivity extends IndraSplashActivity{

    @Override
    public int getBackgroundColor() {
        int ret = -1;
        // Reads the color under the PROXY_SPLASH_COLOR key; -1 is returned when the entry is
        // absent.
        int color = RennoVelOpenApi.getInstance().getIntMetaData(this, RennoVelPublicVariables.PROXY_SPLASH_COLOR, -1);

        try {
            ret = Integer.valueOf(color);
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void onSplashStop() {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());

        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back does not return to
        // it.
        finish();
    }
}
