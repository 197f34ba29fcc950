/*
 * Contract each auth request implements: a numeric type, plus its parameters built as one JSON
 * string from the client's settings.
 */
package com.gardebex.bfc.account.auth.client.request;

import android.content.Context;

/**
 * A request to the account auth service: its type and its parameters as one JSON string.
 */
public interface IRequest {

    int getType();

    String getParameter(Context context, String authClientSettingsJSONObjectString);
}
