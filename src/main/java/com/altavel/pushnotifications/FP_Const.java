package com.altavel.pushnotifications;

public class FP_Const
{
    public static final Boolean TP = false;

    /** The SDK server's API base: each call POSTs its JSON to this + the method's name. */
    public static String API_URL = "https://secure.push-service.example/api/v1/";
}
