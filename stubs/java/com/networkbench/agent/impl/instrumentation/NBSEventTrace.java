package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * Stand-in for NetworkBench's monitoring agent (not served): its click trace records nothing.
 */
public class NBSEventTrace {

    public static void onClickEvent(View view) {
    }
}
