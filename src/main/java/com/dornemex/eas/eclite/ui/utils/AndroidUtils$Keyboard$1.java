package com.dornemex.eas.eclite.ui.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.ResultReceiver;

final class AndroidUtils$Keyboard$1 extends ResultReceiver {
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Runs for every result code and ignores resultData. callback must be non-null.
        callback.run();
    }

    protected AndroidUtils$Keyboard$1() {
        super((Parcel)null);
    }

    Runnable callback;
}
