package com.belretra.esignsdk.data;

/**
 * Posted on the EventBus when the H5 authentication page calls back to the app.
 */
public class AuthEvent {
}
