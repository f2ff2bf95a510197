package com.dornemex.eas.eclite.ui;

import com.melvenix.android.network.ApiRequest;

/**
 * A background step whose result is a message: empty or null for success.
 */
public abstract class AsyncRequestCallback extends ApiRequest.Task<String> {
}
