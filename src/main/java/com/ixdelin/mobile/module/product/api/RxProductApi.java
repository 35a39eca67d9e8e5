/*
 * Declares the client's HTTP endpoints for the product catalogue, categories, banners, comments,
 * group buys, the cart, vouchers, favourites, orders and freight, as a Retrofit interface whose
 * implementation Retrofit generates at runtime. Each method returns an RxJava Observable, so a
 * registered RxJava call adapter is required, and the request runs when the Observable is
 * subscribed. Most list calls follow one paging pattern: a pre-encoded where filter plus skip,
 * limit and order, answered with a MaxResponse wrapper. Member, order and cart-item identifiers go
 * into the path and are produced by other calls here, such as postOrder before getOrder or
 * updateOrder. Calls returning a raw ResponseBody leave parsing of the reply to the caller.
 */
package com.ixdelin.mobile.module.product.api;

import io.reactivex.Observable;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.FavorAddResponse;
import com.ixdelin.mobile.module.common.models.FavorList;
import com.ixdelin.mobile.module.common.models.FavorPost;
import com.ixdelin.mobile.module.common.models.Freight;
import com.ixdelin.mobile.module.common.models.GroupRule;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.product.models.ActiveBlock;
import com.ixdelin.mobile.module.product.models.BannerResponse;
import com.ixdelin.mobile.module.product.models.BlockResult;
import com.ixdelin.mobile.module.product.models.CalcCartData;
import com.ixdelin.mobile.module.product.models.CartBatchData;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartCheckedData;
import com.ixdelin.mobile.module.product.models.CartProductCountData;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.DeliveryPoint;
import com.ixdelin.mobile.module.product.models.FreightPost;
import com.ixdelin.mobile.module.product.models.Gift;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.ixdelin.mobile.module.product.models.HomeArea;
import com.ixdelin.mobile.module.product.models.MemberVoucher;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.OrderFastRegister;
import com.ixdelin.mobile.module.product.models.OrderFastRegisterResponse;
import com.ixdelin.mobile.module.product.models.OrderFee;
import com.ixdelin.mobile.module.product.models.PackageProducts;
import com.ixdelin.mobile.module.product.models.PostedProduct;
import com.ixdelin.mobile.module.product.models.ProductArea;
import com.ixdelin.mobile.module.product.models.ProductCalcData;
import com.ixdelin.mobile.module.product.models.ProductTag;
import com.ixdelin.mobile.module.product.models.Promotion;
import com.ixdelin.mobile.module.product.models.PromotionResult;
import com.ixdelin.mobile.module.product.models.Quick;
import com.ixdelin.mobile.module.product.models.Receipt;
import com.ixdelin.mobile.module.product.models.ReqArea;
import com.ixdelin.mobile.module.product.models.ReqOrderFee;
import com.ixdelin.mobile.module.product.models.SearchHotKey;
import com.ixdelin.mobile.module.product.models.VipDiscount;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * RxJava方式提供的商品api
 */
public interface RxProductApi {
    //获取商品list
    @GET("products/client")
    Observable<MaxResponse<Product>> getProductList(@Query(value = "where", encoded = true) String where,
                                                    @Query("skip") int skip,
                                                    @Query("limit") int limit,
                                                    @Query("order") String order);

    /**
     * Shorter overload of getProductList on the same products/client route, sending only where and
     * limit, so the server applies its own skip and order defaults. Because where is declared
     * encoded, Retrofit inserts it into the query string unchanged, and the caller must URL-encode
     * any JSON filter first. A null where is dropped from the URL by Retrofit. limit is a
     * primitive int, so it is always sent, even as 0. searchProductList and the four-argument
     * getProductList map to the same route with identical parameters.
     */
    @GET("products/client")
    Observable<MaxResponse<Product>> getProductList(@Query(value = "where", encoded = true) String where, @Query("limit") int limit);

    /**
     * Returns every recommended area together with its products in one MaxResponse, narrowed only
     * by the encoded where filter. To page the products inside a single area, use getProductArea
     * instead: it names the area in the path and takes productSkip and productLimit. For example,
     * productSkip 20 with productLimit 10 asks for that area's third page of ten.
     */
    @GET("recommendArea/findRecommendAreaAndProduct/client")
    Observable<MaxResponse<ProductArea>> getProductAreaList(@Query(value = "where", encoded = true) String where);

    //获取商品详情
    @GET("products/client/{productId}")
    Observable<Product> getProduct(@Path("productId") String productId);

    //获取推荐区域商品
    @GET("recommendArea/findRecommendAreaAndProductByRecommendArea/client/{recommendArea}")
    Observable<ProductArea> getProductArea(@Path("recommendArea") String recommendArea,
                                           @Query(value = "where", encoded = true) String where,
                                           @Query("productSkip") int productSkip,
                                           @Query("productLimit") int productLimit);

    //获取热门商品
    @GET("products/hot/client")
    Observable<MaxResponse<Product>> getHotProducts();

    //获取首页配置
    @GET("home/recommendArea/getHomeAllRecommendArea")
    Observable<HomeArea> getHomeArea(@Query("newAppFlag") boolean newAppFlag);

    //各个配置
    @PUT("home/recommendArea/findRecommendAreaClient")
    Observable<List<JsonObject>> getHomeAreaList(@Body List<ReqArea> body);

    //获取分类商品
    @GET("category/{categoryId}/simpleProducts/client")
    Observable<MaxResponse<Product>> getProductListByCategoryId(
            @Path("categoryId") int categoryId,
            @Query("tagNames") String tagNames,
            @Query(value = "where", encoded = true) String where,
            @Query("skip") int skip,
            @Query("limit") int limit,
            @Query("order") String order);

    //按标签获取商品
    @GET("products/client/get/tag/multi")
    Observable<MaxResponse<Product>> getProductsByTag(@Query(value = "where", encoded = true) String where,
                                                      @Query("categoryId") String categoryId,
                                                      @Query("level") int level,
                                                      @Query("skip") int skip,
                                                      @Query("limit") int limit,
                                                      @Query("tagNames") String tagNames,
                                                      @Query("order") String order);

    /**
     * Returns a single SecondCategory for the category id in the path, unlike
     * getSecondCategoryList, which takes an int id and returns a paged MaxResponse of them. The id
     * here is a String, and Retrofit URL-encodes it before substituting it into the path, because
     * encoded is left false. An id containing a slash therefore stays one path segment rather than
     * adding a level to the URL.
     */
    @GET("category/{id}/secondaryAndThird")
    Observable<SecondCategory> getSecondaryAndThird(@Path("id") String id);

    //推荐区域商品
    @GET("recommendArea/findRecommendAreaProduct/client")
    Observable<MaxResponse<Product>> getProductListForArea(@Query("skip") int skip,
                                                           @Query("limit") int limit,
                                                           @Query("tagNames") String tagNames,
                                                           @Query(value = "where", encoded = true) String where,
                                                           @Query("order") String order);

    //促销商品
    @GET("product/marketing/promotionProduct/{specialOfferObjectId}/client")
    Observable<PromotionResult> getProductListForPromotion(@Path("specialOfferObjectId") String specialOfferObjectId,
                                                           @Query("tagNames") String tagNames,
                                                           @Query(value = "where", encoded = true) String where,
                                                           @Query("skip") int skip,
                                                           @Query("limit") int limit,
                                                           @Query("order") String order);

    //首页推荐区域商品获取
    @GET("home/recommendArea/findRecommendAreaProduct/{recommendArea}/client")
    Observable<MaxResponse<Product>> getProductListFromHome(@Path("recommendArea") String recommendArea,
                                                            @Query("skip") int skip,
                                                            @Query("limit") int limit,
                                                            @Query(value = "where", encoded = true) String where,
                                                            @Query("order") String order);


    //直播间商品
    @GET("live/hosts/{liveId}/products/client")
    Observable<MaxResponse<Product>> getProductListByLiveId(@Path("liveId") String liveId,
                                                            @Query(value = "where", encoded = true) String where,
                                                            @Query("skip") int skip,
                                                            @Query("limit") int limit,
                                                            @Query("order") String order);

    //搜索商品
    @GET("products/client")
    Observable<MaxResponse<Product>> searchProductList(@Query(value = "where", encoded = true) String where,
                                                       @Query("skip") int skip,
                                                       @Query("limit") int limit,
                                                       @Query("order") String order);

    //搜索热门字段
    @GET("products/hot/words")
    Observable<SearchHotKey> getProductsHotTag();


    //获得商品相关的tag
    @GET("products/tags")
    Observable<MaxResponse<ProductTag>> getProductTag(@Query("skip") int skip, @Query("limit") int limit);


    //获取商品的优惠券列表
    @GET("voucher/findVoucherOfProductAndMemberId")
    Observable<MaxResponse<Voucher>> getProductVoucherList(@Query("productId") String productId, @Query("skip") int skip,
                                                           @Query("limit") int limit, @Query(value = "where", encoded = true) String where, @Query("order") String order);

    //获取促销列表
    @GET("product/marketing/promotionItem/{productId}/client")
    Observable<List<Promotion>> getPromotionByProductId(@Path("productId") String productId);

    /**
     * Despite its name, this calls products/category/client and maps the reply to BannerResponse,
     * not to the List of NewBanner returned by getBannerList, getRollAdvertArea and
     * getCatalogBannerList. It uses the standard paging parameters: where must already be
     * URL-encoded, while skip and limit are always sent because they are primitives. The order
     * value is dropped from the URL when null.
     */
    @GET("products/category/client")
    Observable<BannerResponse> getBanner(@Query(value = "where", encoded = true) String where,
                                         @Query("skip") int skip,
                                         @Query("limit") int limit,
                                         @Query("order") String order);

    //banner
    @GET("banner/getBanner")
    Observable<List<NewBanner>> getBannerList(@Query(value = "where", encoded = true) String where);

    //滚动广告
    @GET("home/recommendArea/getHomeRollAdvertising")
    Observable<List<NewBanner>> getRollAdvertArea();

    //banner
    @GET("banner/catalog/client/{catalogId}")
    Observable<List<NewBanner>> getCatalogBannerList(@Path("catalogId") String catalogId);

    //一级分类
    @GET("category/client")
    Observable<MaxResponse<ProductType>> getCategoryList(@Query("skip") int skip,
                                                         @Query("limit") int limit,
                                                         @Query(value = "where", encoded = true) String where,
                                                         @Query("order") String order);
    //全部分类
    @GET("category/client/all")
    Observable<MaxResponse<ProductType>> getAllCategoryList(@Query("skip") int skip,
                                                            @Query("limit") int limit,
                                                            @Query(value = "where", encoded = true) String where,
                                                            @Query("order") String order);

    //二级分类
    @GET("category/{id}/secondary")
    Observable<MaxResponse<SecondCategory>> getSecondCategoryList(@Path("id") int id,
                                                                  @Query(value = "where", encoded = true) String where,
                                                                  @Query("skip") int skip,
                                                                  @Query("limit") int limit,
                                                                  @Query("productNum") int productNum,
                                                                  @Query("order") String order);
    //获取套装子商品
    @GET("product/marketing/activityPackageChildren/{productId}/{limit}/client")
    Observable<List<PackageProducts>> getPackageProductsList(@Path("productId") String productId, @Path("limit") int limit);


    // 发布商品评论
    @POST("products/comment")
    Observable<ResponseBody> postComment(@Body List<Comment> comments);

    // 获取商品评论列表
    @GET("products/{id}/comment")
    Observable<MaxResponse<Comment>> getCommentList(@Path("id") String id,
                                                    @Query(value = "where", encoded = true) String where,
                                                    @Query("skip") int skip, @Query("limit") int limit,
                                                    @Query("order") String order);

    //获取商品评论数量
    @GET("products/{id}/comment/{type}")
    Observable<ResponseBody> getCommentNum(@Path("id") String objectId, @Path("type") int type);

    //一键注册下单
    @POST("mems/create/member/order")
    Observable<OrderFastRegisterResponse> postFastRegisterOrder(@Body OrderFastRegister orderFastRegister);

    //注册或登录
    @POST("mems")
    Observable<ResponseBody> registerOrLogin(@Body RequestBody body);

    //发送短信
    @POST("mems/sendSms")
    Observable<ResponseBody> sendSms(@Body RequestBody body);

    //下单
    @POST("mems/{memid}/orders")
    Observable<Order> postOrder(@Path("memid") String objectId, @Body Order order);

    //获取当前的订单信息
    @GET("mems/{memid}/orders/{orderId}")
    Observable<Order> getOrder(@Path("memid") String memberId, @Path("orderId") String orderId);

    //获得团购信息
    @GET("orderGroups/{productId}")
    Observable<MaxResponse<GroupPurchase>> getGroupInfo(@Path("productId") String productId,
                                                        @Query("limit") int limit,
                                                        @Query("order") String order);

    //获取团的详细信息
    @GET("orderGroups/{productId}/{groupId}")
    Observable<GroupPurchase> getGroupInfoById(@Path("productId") int productId,
                                               @Path("groupId") int groupId);

    //获取团购规则
    @GET("/products/group/{productId}/rule")
    Observable<GroupRule> getGroupRule(@Path("productId") String productId);

    //团购
    @POST("mems/{memid}/groupOrders")
    Observable<Order> postGroupOrder(@Path("memid") String memberId, @Body Order order);

    //获取团的详细信息
    @GET("orderGroups/{productId}/{groupId}")
    Observable<GroupPurchase> getGroupPurchase(@Path("productId") int productId,
                                               @Path("groupId") int groupId);

    /**
     * Pages delivery points with skip and limit, optionally scoped to one address. A null
     * addressId or order is left out of the query by Retrofit, so passing null asks the server for
     * points unrestricted by address. The where filter is encoded and is inserted as given, so the
     * caller must URL-encode it first.
     */
    @GET("deliveryPoint/client")
    Observable<MaxResponse<DeliveryPoint>> getDeliveryPointList(@Query("skip") int skip,
                                                                @Query("limit") int limit,
                                                                @Query("addressId") String addressId,
                                                                @Query(value = "where", encoded = true) String where,
                                                                @Query("order") String order);

    //activeBlock
    @GET("product/marketing/promotionItem/{productId}/client/new")
    Observable<ActiveBlock> getActiveByProductId(@Path("productId") String productId);

    //订单列表
    @GET("mems/{memid}/orders")
    Observable<MaxResponse<Order>> getOrderList(@Path("memid") String memId,
                                                @Query("skip") int skip,
                                                @Query("limit") int limit,
                                                @Query("order") String order,
                                                @Query(value = "where", encoded = true) String where);

    //删除订单
    @DELETE("mems/{memid}/orders/{orderId}")
    Observable<ResponseBody> delOrder(@Path("memid") String memId, @Path("orderId") String orderId);

    //活动赠品
    @GET("product/marketing/promotionItem/giveaway/{specialOfferObjectId}/client")
    Observable<List<Gift>> getGiftProductsByPromotionId(@Path("specialOfferObjectId") String specialOfferObjectId);

    //活动赠品
    @POST("product/marketing/promotionProduct/queryItemsByProduct/client")
    Observable<List<Gift>> getGiftProductsByProductDetail(@Body ProductCalcData calcData);

    //添加赠品到购物车
    @POST("shopCart/addGift/client")
    Observable<ResponseBody> addGiftToCart(@Body List<PostedProduct> postedProducts);

    //查询优惠券
    @POST("voucher/findMemberVoucherForPayNew")
    Observable<MaxResponse<MemberVoucher>> getVoucherListForPay(@Body RequestBody body);

    //领取优惠券
    @POST("voucher/getVoucher")
    Observable<ResponseBody> receiveVoucher(@Body RequestBody params);

    //优惠券兑换
    @POST("exchangeCode/exchange")
    Observable<ResponseBody> voucherExchange(@Body RequestBody params);

    //添加到购物车
    @POST("shopCart/add/client")
    Observable<ResponseBody> addProductToCart(@Body List<PostedProduct> postedProducts);

    //查询购物车商品
    @GET("shopCart/client")
    Observable<List<CartBlock>> getCartProducts();

    //查询购物车数量
    @GET("shopCart/items/client")
    Observable<ResponseBody> getCartNum();

    //同步购物车
    @PUT("shopCart/{objectId}/{number}/{addOrSubtract}/client")
    Observable<ResponseBody> updateCart(@Path("objectId") String objectId,
                                        @Path("number") int number,
                                        @Path("addOrSubtract") String addOrSubtract);

    /**
     * Sends the quantity of many cart items in one PUT body, whereas updateCart changes one item
     * through path segments carrying a number and an add-or-subtract flag. Each
     * CartProductCountData in the list is serialized by the Retrofit converter. The reply is
     * returned as a raw ResponseBody, which Retrofit buffers fully in memory because the method
     * has no Streaming annotation. An empty list still sends a request.
     */
    @PUT("shopCart/synchronizedShopCart/client")
    Observable<ResponseBody> synchronizeCartProductCount(@Body List<CartProductCountData> data);

    //改变购物车商品选中状态
    @PUT("shopCart/checked/client")
    Observable<ResponseBody> updateCartCheckStatus(@Body CartCheckedData data);

    //全部选中或取消选中
    @PUT("shopCart/checkedAll/{checked}/client")
    Observable<ResponseBody> updateCartCheckAllStatus(@Path("checked") boolean checked);

    //计算购物车内编辑状态dialog的价格
    @POST("shopCart/calculation/{specialOfferId}/client")
    Observable<BlockResult> calcCartItemPrice(@Path("specialOfferId") String specialOfferId,
                                              @Body List<CartProductItem> body);

    //计算购物车内所有活动的价格
    @POST("shopCart/calculationAll/client")
    Observable<List<BlockResult>> calcCartAll(@Body List<CalcCartData> data);

    //批量更新购物车的选中状态
    @PUT("shopCart/batchChecked/client")
    Observable<ResponseBody> batchUpdateCartCheck(@Body CartBatchData data);

    //批量更新购物车的商品数量
    @PUT("shopCart/batch/client")
    Observable<ResponseBody> batchUpdateCartNum(@Body CartBatchData data);

    //删除购物车的商品
    @POST("shopCart/delete/client")
    Observable<ResponseBody> deleteCartProducts(@Body List<String> objectIds);

    /**
     * Adds one favourite for the member named in the path. Retrofit binds parameters by their
     * annotations, not their position, so the body coming before the path value does not affect
     * the URL. The memid value is URL-encoded into mems/{memid}/favor. The reply is parsed into
     * FavorAddResponse, the same type the batch variant returns, so callers can handle single and
     * batch adds alike.
     */
    @POST("mems/{memid}/favor")
    Observable<FavorAddResponse> addFavor(@Body FavorPost post, @Path("memid") String memid);

    /**
     * Batch variant of addFavor that posts the whole list of FavorPost objects in one request body
     * to the batch sub-path. Its response type is the same FavorAddResponse. As with addFavor, the
     * member id is taken from the path parameter even though it is declared after the body.
     */
    @POST("mems/{memid}/favor/batch")
    Observable<FavorAddResponse> addFavors(@Body List<FavorPost> post, @Path("memid") String memid);

    /**
     * Removes one product from the member's favourites, with both identifiers URL-encoded into the
     * path segments. The reply is a raw ResponseBody that Retrofit buffers into memory. Success or
     * failure therefore shows up as the Observable completing or emitting an error, plus whatever
     * the caller reads from that body.
     */
    @DELETE("mems/{memid}/favor/{productid}")
    Observable<ResponseBody> deleteFavor(@Path("memid") String memid, @Path("productid") String productId);

    /**
     * Fetches the member's favourites as one FavorList. It has no skip or limit, so any narrowing
     * has to be carried in the where filter, which must already be URL-encoded because it is
     * declared encoded. A null where is omitted, which requests the favourites without a filter.
     */
    @GET("mems/{memid}/favor")
    Observable<FavorList> getFavors(@Path("memid") String memid, @Query(value = "where", encoded = true) String where);

    //计算运费
    @POST("freight/template/calc_fee")
    Observable<ResponseBody> calcFee(@Body FreightPost post);

    //计算商品费用
    @POST("orders/calc_fee/{memId}")
    Observable<OrderFee> calOrderFee(@Path("memId") String memId, @Body List<ReqOrderFee> post);

    //发票的个性化设置
    @GET("settings/invoice")
    Observable<Receipt> getReceipt();

    // 更新订单
    @PUT("mems/{memid}/orders/{orderId}")
    Observable<ResponseBody> updateOrder(@Path("memid") String memId,
                                         @Path("orderId") String orderId,
                                         @Body RequestBody body);

    // 设置 / 更新 /删除 订单备注
    @PUT("mems/{memberId}/orders/{orderId}/remarkItem/{orderItemId}")
    Observable<ResponseBody> updateOrderItemRemark(@Path("memberId") String memId,
                                                   @Path("orderId") String orderId,
                                                   @Path("orderItemId") String orderItemId,
                                                   @Body RequestBody body);

    //修改状态
    @PUT("mems/{memid}/orders/{orderId}/{status}")
    Observable<ResponseBody> updateOrderStatus(@Path("memid") String memId,
                                               @Path("orderId") String orderId,
                                               @Path("status") int status);

    //获取运费模板
    @GET("freight/template/{objectId}")
    Observable<Freight> getFreightTemplate(@Path("objectId") String objectId);

    //更新自定义属性
    @POST("orders/refresh/customAttr")
    Observable<ResponseBody> updateCustomAttr(@Body Order body);


    //查询vip折扣
    @GET("product/marketing/discountItem/queryByProductId/{productId}/client")
    Observable<List<VipDiscount>> getVipDiscountList(@Path("productId") String productId);

    //验证匿名会员
    @POST("mems/{memberId}/verifyAnonymous")
    Observable<ResponseBody> verifyAnonymous(@Path("memberId") String memberId, @Body RequestBody body);

    /**
     * Takes no parameters and returns the quick entries as a plain List of Quick rather than a
     * MaxResponse wrapper, so no total count comes with the items. Each subscription to the
     * returned Observable issues a new GET request.
     */
    @GET("quick/getQuick")
    Observable<List<Quick>> getQuickList();
}
