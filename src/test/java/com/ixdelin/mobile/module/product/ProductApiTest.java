/*
 * Calls ProductApi's singleton against the test server and checks both what it parses and which
 * thread the callbacks run on. Result records the value or error handed to onSuccess or onFail,
 * together with whether the main looper was current at that moment. Its await waits for either
 * one, then fails unless the callback ran on the main thread. The error test writes api_base_url
 * in the "config" preferences to a local port where nothing listens, to get a connection failure.
 */
package com.ixdelin.mobile.module.product;

import android.content.Context;
import android.os.Looper;

import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.Order;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ProductApi runs RxProductApi's calls against the server and answers on the main thread. */
public class ProductApiTest extends ShopTestBase {

    /** What one call delivered: its result or error, and whether it came on the main thread. */
    private static class Result<T> extends ResponseCallback<T> {
        /**
         * await treats a non-null value or error as done, so a success that delivers null is not
         * seen as finished.
         */
        T value;
        Throwable error;
        boolean onMain;

        @Override
        public void onSuccess(T result) {
            value = result;
            // The thread is captured at delivery, since await asserts it afterwards.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFail(Throwable e) {
            error = e;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        Result<T> await() {
            ShopTestBase.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return value != null || error != null;
                }
            });
            assertTrue(onMain);
            return this;
        }
    }

    @Test
    public void callsReturnParsedModelsOnTheMainThread() {
        Result<Order> order = new Result<>();
        // o9 is the split order, so its parcel list carries tracking numbers and each parcel's own
        // items.
        ProductApi.getInstance().getOrder("o9", order);
        Order o = order.await().value;
        assertEquals("B009", o.getBillNum());
        assertEquals(13, o.getOrderStatus());
        assertEquals(2, o.getItems().size());
        assertEquals(2600, o.getItems().get(1).getPrice());
        assertEquals("YT2002", o.getMemberOrderSplitLogisticsList().get(1).getExpressNum());
        assertEquals("Orange juice", o.getMemberOrderSplitLogisticsList().get(0).getItems().get(0).getTitle());

        Result<MaxResponse<Product>> products = new Result<>();
        // Ids are requested as 4, 1, 6, but the test expects the results back as 1, 4, 6.
        ProductApi.getInstance().getProductsByIds(new ArrayList<>(Arrays.asList(4, 1, 6)), products);
        List<String> ids = new ArrayList<>();
        for (Product p : products.await().value.getResults()) ids.add(p.getId());
        assertEquals(Arrays.asList("1", "4", "6"), ids);
    }

    @Test
    public void errorsArriveThroughOnFailAndOnFailure() throws Exception {
        Result<Order> missing = new Result<>();
        ProductApi.getInstance().getOrder("o404", missing);
        // An unknown id reaches onFail as retrofit's HttpException carrying status 404.
        assertEquals(404, ((HttpException) missing.await().error).code());

        // a caller overriding onFailure gets it too, also when no server answers
        int port;
        // Port 0 lets the system pick a free port. Closing the socket at the end of the try leaves
        // no listener there, so the request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // commit writes synchronously, so the new base URL is stored before the request is made.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("api_base_url", "http://127.0.0.1:" + port + "/").commit();
        final Throwable[] down = new Throwable[1];
        // This callback overrides onFailure rather than onFail, and the test expects it to receive
        // an IOException from the failed connection.
        ProductApi.getInstance().getOrderList(new ResponseCallback<MaxResponse<Order>>() {
            @Override
            public void onSuccess(MaxResponse<Order> result) {
            }

            @Override
            public void onFailure(Throwable e) {
                down[0] = e;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return down[0] != null;
            }
        });
        assertTrue(down[0] instanceof java.io.IOException);
    }
}
