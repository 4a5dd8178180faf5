// Stand-in for Play services' Status: a status code with its message, read by a().
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;
    private final String message;

    public Status(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public String a() {
        return message;
    }
}
