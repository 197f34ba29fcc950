package com.gardebex.bfc.account.auth.client;

public final class R {
    private R() {}
}
