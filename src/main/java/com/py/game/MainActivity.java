/*
 * Game entry activity whose onCreate adds nothing beyond the inherited activity's own setup.
 */
package com.py.game;

import android.os.Bundle;

import com.py.unity.IndraUnityPlayerindraActivity;

public class MainActivity extends IndraUnityPlayerindraActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
