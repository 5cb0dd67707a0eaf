package com.elteren.celeclubs.networking;

import retrofit2.Response;

/**
 * The outcomes of an answered call, as ApiResponseCallBack sorts them by success_code:
 * "1" success, "-1" session expired, anything else a failure.
 */
public abstract class ApiCallBack<T> {

    /**
     * The server answered with success_code "1".
     */
    public abstract void onSuccess(Response<T> response);

    /**
     * The server answered with success_code "-1": the session is no longer valid.
     */
    public abstract void onSessionExpired(String msg, Response<T> response);

    /**
     * The server answered with another success_code or another HTTP status than 200.
     */
    public abstract void onFailure(Response<T> response);
}
