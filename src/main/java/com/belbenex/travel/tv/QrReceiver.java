package com.belbenex.travel.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// closes the big QR code once the TV is authorised
final class QrReceiver extends BroadcastReceiver {

    final BigQRCodeActivity activity;

    QrReceiver(BigQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
