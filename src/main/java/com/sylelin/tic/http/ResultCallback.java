package com.sylelin.tic.http;

/**
 * Outcome of one HttpManager call, on the main thread: the answer's bean, or the text of why it
 * failed (the server's message, or the transport error).
 */
public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailure(String error);
}
