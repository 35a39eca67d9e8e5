package com.ixdelin.mobile.module.common.api;

/**
 * Callbacks of the module's REST calls. They arrive on the main thread.
 */
public class ApiCallbacks {

    /**
     * Result of one call. Errors come through onFailure, which hands them to onFail, so a caller
     * may override either name.
     */
    public abstract static class ResponseCallback<T> {

        public abstract void onSuccess(T result);

        public void onFail(Throwable e) {
        }

        /**
         * Failures arrive here; overriding onFailure without calling super means onFail is never
         * reached.
         */
        public void onFailure(Throwable e) {
            onFail(e);
        }
    }
}
