/*
 * Generic wrapper for backend answers; the caller picks T, such as TokenBean or GifsBean, for the
 * payload.
 */
package com.tools.dminibrowser.model;

/**
 * Envelope of every backend answer; the payload is in data.
 */
public class BaseResposeBean<T> {

    private T data;

    public T getData() {
        return data;
    }
}
