package com.ixdelin.mobile.module.product.callback;

/**
 * Receives the order list's button actions: 0 delete, 1 pay, 2 cancel, 3 review, 4 buy again,
 * 5 confirm receipt, 6 group detail, 7 invite, 8 see express.
 */
public interface OrderActionCallback {

    /**
     * action takes one of the codes listed above; position is passed as given by the caller.
     */
    void onAction(int position, int action);
}
