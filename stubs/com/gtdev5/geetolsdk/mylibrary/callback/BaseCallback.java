/* Replacement for the geetol SDK (not served): the answer of one backend call, on the main thread. */
package com.gtdev5.geetolsdk.mylibrary.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseCallback<T> {
    /** The bean type that the answer's JSON is read into, taken from the nearest subclass that names it. */
    public final Type mType = beanType(getClass());

    private static Type beanType(Class<?> c) {
        Type t = c.getGenericSuperclass();
        if (t instanceof ParameterizedType && !(((ParameterizedType) t).getActualTypeArguments()[0] instanceof TypeVariable)) {
            return ((ParameterizedType) t).getActualTypeArguments()[0];
        }
        return beanType(c.getSuperclass());
    }

    public abstract void onRequestBefore();

    public abstract void onFailure(Request request, Exception e);

    public abstract void onSuccess(Response response, T t);

    public abstract void onError(Response response, int code, Exception e);
}
