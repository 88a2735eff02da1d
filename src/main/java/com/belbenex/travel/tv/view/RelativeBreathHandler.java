/*
 * Handler that, while the owning BreathRelativeLayout is still breathing, sets the owner's breath
 * view alpha from each message's what value and asks the owner to schedule the next step.
 */
package com.belbenex.travel.tv.view;

import android.os.Handler;
import android.os.Message;

final class RelativeBreathHandler extends Handler {
    final BreathRelativeLayout owner;

    RelativeBreathHandler(BreathRelativeLayout layout) {
        super();
        owner = layout;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (owner.breathing) {
            owner.breathView.setAlpha(msg.what);
            owner.scheduleNextBreath();
        }
    }
}
