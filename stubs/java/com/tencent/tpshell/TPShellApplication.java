// Stand-in for the protection shell's Application (not served): a plain Application.
package com.tencent.tpshell;

import android.app.Application;

public class TPShellApplication extends Application {
}
