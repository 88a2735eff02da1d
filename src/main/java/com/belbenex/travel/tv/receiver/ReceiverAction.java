package com.belbenex.travel.tv.receiver;

public final class ReceiverAction {
    // sent once a user has authorised this TV
    public static final String ACTION_AUTH_RESULT = "com.belbenex.travel.tv.ACTION_AUTH_RESULT";
}
