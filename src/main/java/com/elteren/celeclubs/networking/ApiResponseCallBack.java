/*
 * Base Retrofit callback that turns each HTTP result into one of three hooks, onSuccess,
 * onSessionExpired or onFailure, using the HTTP code and the BaseBean success code. Subclasses
 * override these hooks and call super so the progress indicator is cancelled. Transport failures
 * go through errorParsing, which picks a toast by exception type.
 */
package com.elteren.celeclubs.networking;

import android.accounts.NetworkErrorException;
import android.widget.Toast;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.models.BaseBean;
import com.elteren.celeclubs.utils.Utilities;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiResponseCallBack<T> extends ApiCallBack<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> responce) {
        try {
            // Only HTTP 200 is parsed; every other code, other 2xx codes included, shows the
            // generic network error toast and goes to onFailure.
            switch (responce.code()) {
                case 200: // Success Status Code
                    // T must be a BaseBean: a body of another type throws ClassCastException,
                    // which the catch below turns into onFailure.
                    BaseBean resp = (BaseBean) responce.body();
                    // Success code "1" goes to onSuccess and "-1" to onSessionExpired; a null
                    // body, a null code or any other code falls to the failure branch.
                    if (resp != null && resp.getSuccessCode() != null && resp.getSuccessCode().equals("1")) {
                        onSuccess(responce);
                    } else if (resp != null && resp.getSuccessCode() != null && resp.getSuccessCode().equals("-1")) {
                        onSessionExpired(resp.getRespMsg(), responce);
                    } else {
                        if (resp != null && resp.getRespMsg() != null) {
                            Toast.makeText(AppController.getInstance(), resp.getRespMsg(), Toast.LENGTH_SHORT).show();
                        }
                        onFailure(responce);
                    }

                    break;
                default:
                    Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
                    onFailure(responce);
                    break;
            }
        } catch (Exception exc) {
            // Exceptions thrown by an overriding hook also land here, so onFailure can run after
            // onSuccess has partly run; the inner catch only logs a second exception.
            Utilities.logError(exc, AppController.getInstance());
            Utilities.cancelProgress();
            try {
                onFailure(responce);
            } catch (Exception failureExc) {
                Utilities.logError(failureExc, AppController.getInstance());
            }
        }
    }

    @Override
    public void onSuccess(Response<T> body) {
        Utilities.cancelProgress();
    }

    @Override
    public void onSessionExpired(String msg, Response<T> responce) {
        Utilities.cancelProgress();
        Toast.makeText(AppController.getInstance(), msg, Toast.LENGTH_SHORT).show();
        Utilities.logoutUser(AppController.getInstance());
    }

    @Override
    public void onFailure(Response<T> responce) {
        Utilities.cancelProgress();

    }

    /**
     * Runs when no HTTP response arrived at all; none of the response hooks run on this path.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Utilities.cancelProgress();
        errorParsing(t);
    }

    /**
     * ConnectException and UnknownHostException get the not-available message,
     * NetworkErrorException a fixed literal, and timeouts and unlisted types the generic network
     * error.
     */
    private void errorParsing(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof NetworkErrorException) {
            Toast.makeText(AppController.getInstance(), "NetworkErrorException", Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof ConnectException) {
            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
        } else if (throwable instanceof UnknownHostException) {
            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

}
