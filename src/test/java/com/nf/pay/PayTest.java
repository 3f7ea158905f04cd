/*
 * Tests billing, consent and ad setup through JniService with AppActivity running under
 * Robolectric. Before each test System.out is copied into mPrinted so tests can search log lines,
 * UnityPlayer.sent is cleared and the activity is built and idled, so startup messages such as
 * PaymentDataList are already recorded. After each test the original System.out is restored. sent
 * and only split the recorded "Method json" lines by method name, like the game would see them.
 */
package com.nf.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PaidPurchase;
import com.nf.jni.JniService;
import com.nf.tradplus.TradPlusService;
import com.nf.util.NFSetting;
import com.unity3d.player.UnityPlayer;
import com.valletro.playergames1234.tictactoe.stickman.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final PrintStream mOut = System.out;
    private final ByteArrayOutputStream mPrinted = new ByteArrayOutputStream();

    @Before
    public void start() {
        // Each byte goes both to the original stream and to mPrinted; autoflush is on so output
        // appears without waiting.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                mOut.write(b);
                mPrinted.write(b);
            }
        }, true));
        // Cleared before setup so the list holds only what startup sends.
        UnityPlayer.sent.clear();
        NFSetting.SetBool("LocationAccept", true);
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
    }

    @After
    public void stop() {
        System.setOut(mOut);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sent(String method) {
        List<String> found = new ArrayList<>();
        for (String line : UnityPlayer.sent) {
            // Matching the name plus a space keeps "PaymentReturnData" from catching a longer name
            // with the same start.
            if (line.startsWith(method + " ")) {
                found.add(line.substring(method.length() + 1));
            }
        }
        return found;
    }

    private static JSONObject only(String method) {
        List<String> found = sent(method);
        // Fails both when nothing and when more than one message arrived under this method.
        assertEquals(1, found.size());
        return JSON.parseObject(found.get(0));
    }

    @Test
    public void gameReceivesProductsWithPricesAtInitSdk() {
        // Compared as a set of "id productId type price" strings, so the order of payDatas does
        // not matter.
        JSONArray items = only("PaymentDataList").getJSONArray("payDatas");
        HashSet<String> products = new HashSet<>();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            products.add(item.getIntValue("id") + " " + item.getString("productId") + " "
                    + item.getString("productType") + " " + item.getString("price"));
        }
        assertEquals(new HashSet<>(Arrays.asList("1 coins_pack inapp $0.99", "2 vip subs $4.99")), products);
    }

    @Test
    public void inAppPurchaseReturnsNotPurchased() {
        // Id 1 with pay type 1 starts the in-app flow for coins_pack; the reply is not purchased
        // with status USER_CANCELED.
        JniService.toPay(1, 1);
        idle();
        JSONObject data = only("PaymentReturnData");
        assertEquals("coins_pack", data.getString("productId"));
        assertFalse(data.getBooleanValue("isPurchased"));
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, data.getIntValue("status"));
    }

    @Test
    public void otherPayTypeBuysNothing() {
        // Pay type 3 must send no payment reply and print no launchBillingFlow line.
        JniService.toPay(1, 3);
        idle();
        assertTrue(sent("PaymentReturnData").isEmpty());
        assertFalse(mPrinted.toString().contains("launchBillingFlow"));
    }

    @Test
    public void checkSubsFindsNoActiveSubscription() {
        // With no subscription bought, the recheck reports isPurchased false.
        JniService.customMethod("checkSubs", "");
        idle();
        assertFalse(only("RecheckReturnData").getBooleanValue("isPurchased"));
    }

    @Test
    public void paidSubscriptionIsBoughtAndRechecked() {
        // toPay(2, 2) starts the flow for vip; sent is cleared so only the completion is counted.
        JniService.toPay(2, 2);
        idle();
        UnityPlayer.sent.clear();
        // Buy delivers a paid vip subscription to GooglePayService, which must report it purchased
        // and then find it on recheck.
        PaidPurchase.Buy(RuntimeEnvironment.getApplication(), GooglePayService.getInstance(), "vip", BillingClient.ProductType.SUBS);
        JSONObject data = only("PaymentReturnData");
        assertEquals("vip", data.getString("productId"));
        assertTrue(data.getBooleanValue("isPurchased"));
        JniService.customMethod("checkSubs", "");
        idle();
        assertEquals("vip", only("RecheckReturnData").getString("productId"));
    }

    @Test
    public void idWithoutSuchProductFails() {
        // No product has id 9, so the flow fails with ITEM_UNAVAILABLE and isPurchased false.
        JniService.toPay(9, 1);
        idle();
        JSONObject data = only("PaymentReturnData");
        assertFalse(data.getBooleanValue("isPurchased"));
        assertEquals(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, data.getIntValue("status"));
    }

    @Test
    public void consentIsObtainedOnRequestAndClearedOnReset() throws Exception {
        // Status is "0" before a request; after request and an idle it reads "Obtained", and reset
        // returns it to "0" without idling.
        assertEquals("0", JniService.customMethodByString("CMPPolicy", "consentStatus"));
        JniService.customMethod("CMPPolicy", "request");
        idle();
        assertEquals("Obtained", JniService.customMethodByString("CMPPolicy", "consentStatus"));
        JniService.customMethod("CMPPolicy", "reset");
        assertEquals("0", JniService.customMethodByString("CMPPolicy", "consentStatus"));
    }

    @Test
    public void consentIsNotObtainedBeforeTheFormIsAnswered() throws Exception {
        JniService.customMethod("CMPPolicy", "request");
        // Without idling the form is not answered yet, so the status stays "0".
        assertEquals("0", JniService.customMethodByString("CMPPolicy", "consentStatus"));
    }

    @Test
    public void adjustIdReachesTradPlusSegment() throws ReflectiveOperationException {
        // TradPlus starts once per process: a fresh service makes this start hand on the id again.
        Field instance = TradPlusService.class.getDeclaredField("instance");
        // Clearing the static instance field lets the next activity start create a new
        // TradPlusService.
        instance.setAccessible(true);
        instance.set(null, null);
        // Emptied so the pattern only sees lines printed by this second start.
        mPrinted.reset();
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        // Captures the word characters after "[Adjust] getAdid -> " and expects the TradPlus init
        // line to carry that id as user_id.
        Matcher adid = Pattern.compile("\\[Adjust] getAdid -> (\\w+)").matcher(mPrinted.toString());
        assertTrue(adid.find());
        assertTrue(mPrinted.toString().contains("[TradPlus] initCustomMap {user_id=" + adid.group(1) + "}"));
    }
}
