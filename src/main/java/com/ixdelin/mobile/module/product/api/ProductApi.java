/*
 * Each public method maps one screen action to an RxProductApi endpoint and passes it through
 * call, which subscribes on the io scheduler and hands the single result or error to a
 * ResponseCallback. getInstance keeps one static client and rebuilds it when ConfigManager's base
 * URL differs from the one it was built with, so init must run first to supply the context. The
 * token header and the member id are read from ConfigManager on each request, so a sign-in or
 * sign-out takes effect without a rebuild. List endpoints share the LIMIT cap, and their filters
 * are JSON "where" strings URL-encoded by encode.
 */
package com.ixdelin.mobile.module.product.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.api.ApiCallbacks.ResponseCallback;
import com.ixdelin.mobile.module.common.models.FavorAddResponse;
import com.ixdelin.mobile.module.common.models.FavorPost;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.utils.ConfigManager;
import com.ixdelin.mobile.module.product.models.BlockResult;
import com.ixdelin.mobile.module.product.models.CalcCartData;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartCheckedData;
import com.ixdelin.mobile.module.product.models.Gift;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.ixdelin.mobile.module.product.models.HomeArea;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.PackageProducts;
import com.ixdelin.mobile.module.product.models.PostedProduct;
import com.ixdelin.mobile.module.product.models.ProductCalcData;
import com.ixdelin.mobile.module.product.models.Promotion;
import com.ixdelin.mobile.module.product.models.VipDiscount;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The module's REST client: one Retrofit RxProductApi at the base URL that ConfigManager holds (a
 * new client when that setting changes). Each request carries the header "token" of the signed-in
 * member; results and errors are delivered on the main thread.
 */
public class ProductApi {

    /** How many results the list screens ask for. */
    private static final int LIMIT = 100;

    /**
     * Static and set only by init. getInstance, the token interceptor and memberId all read
     * settings through it.
     */
    private static Context context;
    private static ProductApi instance;

    /**
     * The base URL this instance was built for; getInstance compares it with the current setting.
     */
    private final String baseUrl;
    private final RxProductApi api;

    /** Called by the application with its context, before any request. */
    public static void init(Context appContext) {
        // The application context is kept rather than the caller's, so the static field does not
        // hold on to an activity.
        context = appContext.getApplicationContext();
    }

    /** The application context given to init. */
    public static Context getContext() {
        return context;
    }

    /**
     * Synchronized so that concurrent callers get a single instance per base URL. Example: after
     * the base URL setting changes, the next call builds a new client, while callers that kept the
     * old instance still send to the old URL.
     */
    public static synchronized ProductApi getInstance() {
        String baseUrl = ConfigManager.getInstance().getBaseUrl(context);
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new ProductApi(baseUrl);
        }
        return instance;
    }

    private ProductApi(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Read inside the interceptor on each request, so the header follows the
                        // current token.
                        String token = ConfigManager.getInstance().getToken(context);
                        Request request = chain.request();
                        // With no token the request goes out unchanged, without an empty header.
                        if (!TextUtils.isEmpty(token)) {
                            // header replaces any token header the request already had.
                            request = request.newBuilder().header("token", token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // Gson turns the JSON responses into the model types, and the RxJava2 adapter lets each
        // endpoint return an Observable.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RxProductApi.class);
    }

    /** Runs the call on the io scheduler and hands its result or error to callback on the main thread. */
    private <T> void call(Observable<T> observable, final ResponseCallback<T> callback) {
        // subscribeOn io keeps the network call off the main thread, and observeOn moves delivery
        // back to it so that callbacks can touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(T result) {
                        // A Retrofit body observable emits once, so the callback gets a single
                        // success, followed by an onComplete that needs nothing.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures, non-2xx HTTP responses and conversion failures all
                        // arrive here.
                        callback.onFailure(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void addToCart(ArrayList<PostedProduct> products, ResponseCallback<ResponseBody> callback) {
        call(api.addProductToCart(products), callback);
    }

    /** The member comes from the settings (path mems/{memid}); token travels in the header. */
    public void addFavor(String token, FavorPost post, ResponseCallback<FavorAddResponse> callback) {
        call(api.addFavor(post, memberId()), callback);
    }

    public void deleteCartItems(ArrayList<String> objectIds, ResponseCallback<ResponseBody> callback) {
        call(api.deleteCartProducts(objectIds), callback);
    }

    public void calculateCart(ArrayList<CalcCartData> data, ResponseCallback<List<BlockResult>> callback) {
        call(api.calcCartAll(data), callback);
    }

    public void updateChecked(CartCheckedData data, ResponseCallback<ResponseBody> callback) {
        call(api.updateCartCheckStatus(data), callback);
    }

    /** Sets the cart line to count (the new absolute count); add picks the "add" or "subtract" path. */
    public void updateCount(String objectId, int count, boolean add, ResponseCallback<ResponseBody> callback) {
        call(api.updateCart(objectId, count, add ? "add" : "subtract"), callback);
    }

    public void updateCartCount(String objectId, int count, boolean add, ResponseCallback<ResponseBody> callback) {
        updateCount(objectId, count, add, callback);
    }

    public void getProduct(String productId, ResponseCallback<Product> callback) {
        call(api.getProduct(productId), callback);
    }

    /**
     * Products with the given ids, through the "where" filter {"id":{"$in":[1,2]}}, URL-encoded
     * (the endpoint takes it as already encoded).
     */
    public void getProductsByIds(ArrayList<Integer> ids, ResponseCallback<MaxResponse<Product>> callback) {
        // Example: ids [3, 7] give the where filter {"id":{"$in":[3,7]}}, and the second argument
        // asks for as many results as ids were given, here 2.
        call(api.getProductList(encode("{\"id\":{\"$in\":[" + TextUtils.join(",", ids) + "]}}"), ids.size()), callback);
    }

    /** A "where" filter URL-encoded, as the endpoints take it. */
    private static String encode(String where) {
        try {
            // URLEncoder applies form encoding, so a space becomes "+" and braces, quotes and
            // colons become %-escapes.
            return URLEncoder.encode(where, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this only wraps a checked exception that does
            // not occur in practice.
            throw new IllegalStateException(e);
        }
    }

    private static String memberId() {
        // Read on each call, so the path follows whichever member is signed in at that moment.
        return ConfigManager.getInstance().getUserId(context);
    }

    public void getVipDiscounts(String productId, ResponseCallback<List<VipDiscount>> callback) {
        call(api.getVipDiscountList(productId), callback);
    }

    public void getPromotions(String productId, ResponseCallback<List<Promotion>> callback) {
        call(api.getPromotionByProductId(productId), callback);
    }

    public void getGifts(ProductCalcData data, ResponseCallback<List<Gift>> callback) {
        call(api.getGiftProductsByProductDetail(data), callback);
    }

    /** The body is JSON {"number": n}. */
    public void getCartCount(ResponseCallback<ResponseBody> callback) {
        call(api.getCartNum(), callback);
    }

    public void getCartBlocks(ResponseCallback<List<CartBlock>> callback) {
        call(api.getCartProducts(), callback);
    }

    public void getHomeArea(ResponseCallback<HomeArea> callback) {
        call(api.getHomeArea(true), callback);
    }

    public void getCategoryList(ResponseCallback<MaxResponse<ProductType>> callback) {
        // Offset 0 with LIMIT, so only the first 100 categories are fetched.
        call(api.getCategoryList(0, LIMIT, null, null), callback);
    }

    public void getSecondCategoryList(int categoryId, ResponseCallback<MaxResponse<SecondCategory>> callback) {
        call(api.getSecondCategoryList(categoryId, null, 0, LIMIT, 0, null), callback);
    }

    public void getProductListByCategoryId(int categoryId, ResponseCallback<MaxResponse<Product>> callback) {
        call(api.getProductListByCategoryId(categoryId, null, null, 0, LIMIT, null), callback);
    }

    public void getProductList(ResponseCallback<MaxResponse<Product>> callback) {
        call(api.getProductList(null, 0, LIMIT, null), callback);
    }

    public void getProductListFromHome(String areaKey, ResponseCallback<MaxResponse<Product>> callback) {
        call(api.getProductListFromHome(areaKey, 0, LIMIT, null, null), callback);
    }

    /** Products whose title contains the keyword: {"title":{"$regex":"keyword"}}. */
    public void searchProductList(String keyword, ResponseCallback<MaxResponse<Product>> callback) {
        // Gson writes the keyword as a quoted and escaped JSON string literal, so the filter stays
        // valid JSON before encoding. Example: the keyword a"b becomes "a\"b".
        call(api.searchProductList(encode("{\"title\":{\"$regex\":" + new Gson().toJson(keyword) + "}}"), 0, LIMIT, null), callback);
    }

    public void getPackageProductsList(String productId, ResponseCallback<List<PackageProducts>> callback) {
        // LIMIT caps the packages at 100.
        call(api.getPackageProductsList(productId, LIMIT), callback);
    }

    /** The signed-in member's orders, newest first. */
    public void getOrderList(ResponseCallback<MaxResponse<Order>> callback) {
        // memberId places the list under the current member, and offset 0 with LIMIT takes the
        // first 100 orders.
        call(api.getOrderList(memberId(), 0, LIMIT, "-createdAt", null), callback);
    }

    public void getOrder(String orderId, ResponseCallback<Order> callback) {
        call(api.getOrder(memberId(), orderId), callback);
    }

    public void postOrder(Order order, ResponseCallback<Order> callback) {
        call(api.postOrder(memberId(), order), callback);
    }

    public void delOrder(String orderId, ResponseCallback<ResponseBody> callback) {
        call(api.delOrder(memberId(), orderId), callback);
    }

    public void updateOrderStatus(String orderId, int status, ResponseCallback<ResponseBody> callback) {
        call(api.updateOrderStatus(memberId(), orderId, status), callback);
    }

    /** The body is {"remark":"..."}. */
    public void updateOrderItemRemark(String orderId, String itemId, String remark, ResponseCallback<ResponseBody> callback) {
        // Building the body with JsonObject escapes quotes and newlines in the remark. Example:
        // the remark no ice gives {"remark":"no ice"}.
        JsonObject body = new JsonObject();
        body.addProperty("remark", remark);
        // The body is sent as a ready-made application/json RequestBody, which Retrofit passes
        // through without the Gson converter.
        call(api.updateOrderItemRemark(memberId(), orderId, itemId,
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())), callback);
    }

    public void getGroupInfoById(int productId, int groupId, ResponseCallback<GroupPurchase> callback) {
        call(api.getGroupInfoById(productId, groupId), callback);
    }
}
