/*
 * Application subclass that hands the base context and the creation event to the RennoVelManager
 * singleton before TPShellApplication handles them. Manager logging is switched on at the start of
 * attachBaseContext and off again in onCreate once the manager's application setup has run, so it
 * is on across the manager's startup calls.
 */
package com.rennovel.openapi;

import android.content.Context;

import com.rennovel.framework.RennoVelManager;
import com.rennovel.framework.util.RennoVelLog;
import com.tencent.tpshell.TPShellApplication;

public class RennoVelApplication extends TPShellApplication {
    @Override
    protected void attachBaseContext(Context base) {
        RennoVelManager.getInstance().isOpenLog(true); // set this function before other function!

        RennoVelLog.d("RennoVel: MainApplication", "onCreate");

        // The manager receives the context before the parent class does.
        RennoVelManager.getInstance().attachBaseContext(base);

        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        RennoVelLog.e("RennoVel: MainApplication", "onCreate");

        RennoVelManager.getInstance().applicationOnCreate(this.getApplicationContext());

        // Logging goes off only after applicationOnCreate, so the manager's setup inside that call
        // is still logged.
        RennoVelManager.getInstance().isOpenLog(false);

        super.onCreate();
    }

}
