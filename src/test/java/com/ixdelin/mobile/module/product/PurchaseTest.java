/*
 * Drives the purchase dialogs of ProductDetailActivity. open loads a product and purchase taps
 * buy_btn, then returns the latest dialog. Each test picks spec values, changes the count or
 * confirms, then checks the cart JSON or the intent started for OrderConfirmActivity. quiet()
 * follows each step that reaches the server, so results have landed before they are read. The
 * tests also cover the count rules, the gift sheet for a promotion, a flash sale's per-user limit,
 * and the list screen's cart badge.
 */
package com.ixdelin.mobile.module.product;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import account.SignInStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ProductPurchaseHelper's spec dialog (add to cart, buy now, count entry, gift sheet) from
 * ProductDetailActivity, and its cart badge on a list screen.
 */
public class PurchaseTest extends InOrderTestBase {

    private ProductDetailActivity activity;

    /** Opens the product's detail, once it is loaded. */
    private void open(String id) {
        activity = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(app, ProductDetailActivity.class).putExtra("id", id)).setup().get();
        quiet();
    }

    /** Taps the purchase button; returns the latest dialog once the product's offers are loaded. */
    private Dialog purchase() {
        // The dialog is read only after quiet(). For product 5 in the flash-sale test, this same
        // tap changes the cart directly.
        activity.findViewById(R.id.buy_btn).performClick();
        quiet();
        return ShadowDialog.getLatestDialog();
    }

    private Dialog openDialog(String id) {
        open(id);
        return purchase();
    }

    private static void tap(Dialog dialog, String text) {
        // Taps the first view in the dialog's window with exactly that text, such as the spec
        // value "Green".
        findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Types the number into the count's number dialog and confirms it. */
    private static void enter(Dialog dialog, int number) {
        // The count opens an AlertDialog whose EditText is found depth-first. The main looper is
        // idled after the positive button so the dialog's check, and any toast it shows, run
        // before the caller reads them.
        dialog.findViewById(R.id.product_count).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        find(input.getWindow().getDecorView()).setText(String.valueOf(number));
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText find(View view) {
        // Depth-first in child order. Returns the first EditText found, or null when the subtree
        // has none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The server's cart line of the product with that spec, or null. */
    private JsonObject line(String productId, String key) {
        // Lines without customAttrKey are skipped, so only lines carrying a spec can match.
        for (JsonElement l : cart()) {
            JsonObject o = l.getAsJsonObject();
            if (o.get("productId").getAsString().equals(productId) && o.has("customAttrKey")
                    && o.get("customAttrKey").getAsString().equals(key)) return o;
        }
        return null;
    }

    private static JsonObject json(Serializable data) {
        // Turns an intent's Serializable extra into JSON, so fields are read by their JSON names
        // instead of through the model's getters.
        return new Gson().toJsonTree(data).getAsJsonObject();
    }

    @Test
    public void specDialogAddsTheChosenSpecToTheCartAndBuysItNow() {
        Dialog dialog = openDialog("1");
        // The dialog opens with Red and S already chosen.
        assertEquals("Chosen: \"Red\" \"S\"", text(dialog, R.id.dialog_attr));
        tap(dialog, "Green");
        assertEquals("Chosen: \"Green\" \"S\"", text(dialog, R.id.dialog_attr));
        assertEquals("$11.80", text(dialog, R.id.dialog_product_price));
        dialog.findViewById(R.id.dialog_add_btn).performClick();
        quiet();
        // Green with S is stored under spec key 12.21. Its attrText joins name:value pairs with a
        // full-width comma.
        JsonObject added = line("1", "12.21");
        assertEquals(1, added.get("count").getAsInt());
        assertEquals("Colour:Green，Size:S", added.get("attrText").getAsString());

        // Buying Green L goes straight to OrderConfirmActivity with key 12.22 and price 1180, the
        // cents behind the $11.80 shown.
        activity.findViewById(R.id.buy_btn).performClick();
        dialog = ShadowDialog.getLatestDialog();
        tap(dialog, "Green");
        tap(dialog, "L");
        dialog.findViewById(R.id.dialog_buy_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        JsonObject bought = json(next.getSerializableExtra("intent_key_product_data"));
        assertEquals("1", bought.get("id").getAsString());
        assertEquals("12.22", bought.get("customAttrKey").getAsString());
        assertEquals(1, bought.get("count").getAsInt());
        assertEquals(1180, bought.get("price").getAsLong());
    }

    @Test
    public void dialogRefusesAnIncompleteSpecDisablesSoldOutOnesAndSendsGuestsToSignIn() {
        Dialog dialog = openDialog("1");
        // L starts disabled.
        assertFalse(findText(dialog.getWindow().getDecorView(), "L").isEnabled());
        // Tapping the chosen S again deselects it, leaving Size unchosen, so adding is refused
        // with the same text as a toast.
        tap(dialog, "S");
        assertEquals("Please choose Size", text(dialog, R.id.dialog_attr));
        dialog.findViewById(R.id.dialog_add_btn).performClick();
        assertEquals("Please choose Size", ShadowToast.getTextOfLatestToast());

        // As a guest, buy now starts the SIGN_IN intent, and after quiet() the cart still has its
        // five lines.
        installSignIn();
        SignInStub.signOut(app);
        dialog = openDialog("1");
        dialog.findViewById(R.id.dialog_buy_btn).performClick();
        assertEquals(SIGN_IN, shadowOf(activity).getNextStartedActivity().getData());
        quiet();
        assertEquals(5, cart().size());
    }

    @Test
    public void countEntryKeepsTheMinimumPlusWholeStepsWithinStock() {
        // minBuyNumber 2 with addNumber 3 allows 2, 5, 8 and so on. 6 is refused with the rule
        // toast and the count stays at 2. 1 is below the minimum and also leaves 2. 5 is accepted.
        // 11 fits the steps but exceeds stock, so 5 stays.
        product("1").addProperty("minBuyNumber", 2);
        product("1").addProperty("addNumber", 3);
        Dialog dialog = openDialog("1");
        assertEquals("2", text(dialog, R.id.product_count));
        tap(dialog, "Green");
        tap(dialog, "L");
        enter(dialog, 6);
        assertEquals("Buy at least 2, in steps of 3", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(dialog, R.id.product_count));
        enter(dialog, 1);
        assertEquals("2", text(dialog, R.id.product_count));
        enter(dialog, 5);
        assertEquals("5", text(dialog, R.id.product_count));
        ShadowToast.reset();
        enter(dialog, 11);
        assertEquals("Not enough stock", ShadowToast.getTextOfLatestToast());
        assertEquals("5", text(dialog, R.id.product_count));
        // Plus steps by addNumber, from 5 to 8. A further step would pass stock, so the count
        // stays at 8. Minus returns it to 5, the count added to the cart.
        dialog.findViewById(R.id.add_btn).performClick();
        assertEquals("8", text(dialog, R.id.product_count));
        dialog.findViewById(R.id.add_btn).performClick();
        assertEquals("8", text(dialog, R.id.product_count));
        dialog.findViewById(R.id.minus_btn).performClick();
        dialog.findViewById(R.id.dialog_add_btn).performClick();
        quiet();
        assertEquals(5, line("1", "12.22").get("count").getAsInt());
    }

    @Test
    public void buyNowOverAGiftThresholdOffersTheGiftsAndOrdersTheCheckedOnes() {
        JsonObject promotion = server.data().getAsJsonArray("promotions").get(0).getAsJsonObject();
        // The first promotion's where filter now lists ids 1 and 2, so product 1 falls under it.
        promotion.add("where", new JsonParser().parse("{id: {$in: ['1', '2']}}"));
        Dialog dialog = openDialog("1");
        // At count 1, buy now goes straight on to the confirm screen with no gift sheet.
        dialog.findViewById(R.id.dialog_buy_btn).performClick();
        quiet();
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, json(plain.getSerializableExtra("intent_key_product_data")).get("count").getAsInt());

        dialog = openDialog("1");
        // Count 5 makes buy now open a BottomSheetDialog of gifts instead.
        enter(dialog, 5);
        dialog.findViewById(R.id.dialog_buy_btn).performClick();
        quiet();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        assertEquals("0 gifts chosen", text(sheet, R.id.fetched_num));
        View gift = findText(sheet.getWindow().getDecorView(), "Juice cup");
        ((View) gift.getParent().getParent()).performClick();
        assertEquals("1 gifts chosen", text(sheet, R.id.fetched_num));
        sheet.findViewById(R.id.confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The confirm screen gets a product_data_list with the bought product first, then the
        // chosen gift flagged as a gift. Both are tagged with the promotion's SO-GIFT id.
        JsonArray products = new Gson().toJsonTree(next.getSerializableExtra("product_data_list")).getAsJsonArray();
        assertEquals(2, products.size());
        JsonObject main = products.get(0).getAsJsonObject();
        assertEquals("1", main.get("id").getAsString());
        assertEquals(5, main.get("count").getAsInt());
        assertEquals("SO-GIFT", main.get("specialOfferId").getAsString());
        JsonObject present = products.get(1).getAsJsonObject();
        assertEquals("7", present.get("id").getAsString());
        assertTrue(present.get("gift").getAsBoolean());
        assertEquals("SO-GIFT", present.get("specialOfferId").getAsString());
    }

    @Test
    public void panicAddsCountTheCartAgainstThePerUserLimitWhenOneIsSet() {
        // c8 already holds 2 of flash-sale product 5. With singleUserLimitCount set, the tap is
        // refused with a limit toast and c8 stays at 2. With the limit removed, the same tap
        // raises c8 to 3 and adds no line: 6 is the five lines plus c8.
        cart().add(new JsonParser().parse("{objectId: c8, productId: 5, title: 'Cherry flash sale', price: 2990, count: 2, checked: true}"));
        open("5");
        assertEquals("$29.90", ((TextView) activity.findViewById(R.id.product_price)).getText().toString());
        purchase();
        assertEquals("Limited to 2 box", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("c8"));
        product("5").remove("singleUserLimitCount");
        open("5");
        purchase();
        assertEquals(3, count("c8"));
        assertEquals(6, cart().size());
    }

    /** The list screen's badge after a refresh: its text, or null when hidden. */
    private String badge(ProductsActivity list) {
        // The cart JSON is edited directly, so the badge is refreshed and settled before each
        // read.
        list.refreshCartCount();
        quiet();
        Button badge = list.findViewById(R.id.cart_badge);
        return badge.isShown() ? badge.getText().toString() : null;
    }

    @Test
    public void cartBadgeShowsTheCountUpTo99PlusAndHidesWhenEmptyOrGuest() {
        ProductsActivity list = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        assertEquals("7", badge(list));
        cart().get(0).getAsJsonObject().addProperty("count", 95);
        assertEquals("99", badge(list));
        cart().get(0).getAsJsonObject().addProperty("count", 96);
        assertEquals("99+", badge(list));
        while (cart().size() > 1) cart().remove(0);
        cart().get(0).getAsJsonObject().addProperty("count", 0);
        assertNull(badge(list));
        cart().get(0).getAsJsonObject().addProperty("count", 1);
        assertEquals("1", badge(list));
        SignInStub.signOut(app);
        assertNull(badge(list));
    }
}
