package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * A paged list answer of the server.
 */
public class MaxResponse<T> {
    private List<T> results;

    public List<T> getResults() {
        return results;
    }
}
