/*
 * Exercises plans and purchases through a billing store hook and the test server. A test sets
 * BillingClient.store to decide what a purchase flow returns. paid() builds a Purchase and records
 * its JSON on the server, so the server can verify it. Billing state and both GoogleBilling caches
 * are static, so resetBilling clears them before and after every test. Tests reach inAppsScreen
 * from History, the results screen or the low-words dialog, and plans() waits for both the plan
 * and price loads before any assertion.
 */
package com.calridor.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.calridor.AppTest;
import com.calridor.HistoryActivity;
import com.calridor.NavDrawerNDMain;
import com.calridor.PremiumActivity;
import com.calridor.R;
import com.calridor.SignUpandLogin;
import com.calridor.Splash;
import com.calridor.Utills.CommonClass;
import com.calridor.customViews.SubscriptionPlansDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Account;

/** Plans and purchases: inAppsScreen, SubscriptionPlansDialog, GoogleBilling, PremiumActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest extends AppTest {
    static final String EMAIL = "ann@example.org";

    @Before
    @After
    public void resetBilling() {
        // Running this both before and after each test keeps a purchase or cache from one test out
        // of the others.
        BillingClient.resetStore();
        GoogleBilling.setInAppCached(false);
        GoogleBilling.setSubscriptionCached(false);
    }

    /** Only test code pays: the Purchase the store would hold for this flow, in the store's record too. */
    Purchase paid(BillingFlowParams f, String token) throws Exception {
        JSONObject j = new JSONObject().put("productId", f.getSkuDetails().getSku()).put("purchaseToken", token)
                .put("orderId", "GPA." + token).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("acknowledged", false).put("autoRenewing", true)
                .put("obfuscatedAccountId", f.getObfuscatedAccountId()).put("obfuscatedProfileId", f.getObfuscatedProfileId());
        // Only recorded receipts pass server verification, which is why a made-up token is refused
        // in a later test.
        server.recordPurchase(j.toString());
        // An empty signature is given alongside the JSON.
        return new Purchase(j.toString(), "");
    }

    /** From Splash: a plain user logs in with e-mail and password and reaches the main screen. */
    NavDrawerNDMain login(int words) {
        // The word balance is set on the server record before login, so the app loads it at login.
        verifiedAccount(EMAIL).remainingWords = words;
        return logInFromStart(EMAIL, "secret1");
    }

    static inAppsScreen plans(Intent intent) {
        assertEquals(inAppsScreen.class.getName(), intent.getComponent().getClassName());
        inAppsScreen s = launch(intent);
        // The plans dialog needs both the plan list and the store prices, so both flags must be
        // set.
        waitFor(() -> s.getAllPlansDone && s.getSkuDetailsDone);
        return s;
    }

    Account account() {
        // Reads the live server record, so each call sees changes the app has made.
        return server.accounts().get(EMAIL);
    }

    /** From the main screen: History, whose 'upgrade' a plain user sees; returns the intent it starts. */
    static Intent upgrade(NavDrawerNDMain main) {
        main.findViewById(R.id.menuHistory).performClick();
        launch(nextStarted()).findViewById(R.id.historyUpgradeToPro).performClick();
        // For a plain user, the upgrade button starts the plans screen, and this returns that
        // intent.
        return nextStarted();
    }

    @Test
    public void plainUserSeesPlansAndContinueEndsUnpaid() {
        inAppsScreen s = plans(upgrade(login(2500)));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SubscriptionPlansDialog && d.isShowing());
        // Three tiers with 10000, 50000 and 150000 words, matching the save headings' multipliers
        // of 5 and 15.
        assertEquals("10000 50000 150000", text(d.findViewById(R.id.subDialogBasicWordsCount)) + " "
                + text(d.findViewById(R.id.subDialogProWordsCount)) + " " + text(d.findViewById(R.id.subDialogEnterpriseWordsCount)));
        assertEquals("USD 4.99 USD 9.99 USD 19.99", text(d.findViewById(R.id.subDialogBasicPrice)) + " "
                + text(d.findViewById(R.id.subDialogProPrice)) + " " + text(d.findViewById(R.id.subDialogEnterprisePrice)));
        // 4.99 * 5 - 9.99 = 14.96 and 4.99 * 15 - 19.99 = 54.86, rounded
        assertEquals("Save USD15", text(d.findViewById(R.id.subDialogProSaveHeading)));
        assertEquals("Save USD55", text(d.findViewById(R.id.subDialogEnterpriseSaveHeading)));

        BillingFlowParams[] asked = new BillingFlowParams[1];
        // The hook records the flow params and returns null, so no purchase happens and the user
        // stays unpaid.
        BillingClient.store = (a, f) -> {
            asked[0] = f;
            return null;
        };
        // Selects the enterprise tier before continuing, so its SKU is the one asked for.
        d.findViewById(R.id.subDialogEnterpriseLayout).performClick();
        d.findViewById(R.id.subDialogContinueButton).performClick();
        waitFor(() -> asked[0] != null);
        // Runs the callbacks that follow the empty answer before the unchanged state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("plan_enterprise_monthly", asked[0].getSkuDetails().getSku());
        // The profile id carries the chosen plan's id as JSON.
        assertEquals("{\"pid\":\"plan_enterprise_monthly\"}", asked[0].getObfuscatedProfileId());
        assertEquals(2500, account().remainingWords);
        assertFalse(account().subscribed || s.isFinishing());
        // The local user must stay unsubscribed too, not only the server account.
        assertEquals(0, CommonClass.getUser().getIsSubscribed());
    }

    @Test
    public void paidSubscriptionMakesSubscriberWithHistoryAndPdf() {
        NavDrawerNDMain main = login(2500);
        ((EditText) main.findViewById(R.id.mainText)).setText("Cats sleep most of the day. Dogs like long walks.");
        main.findViewById(R.id.mainCheck).performClick();
        Activity detail = launch(nextStarted());
        detail.findViewById(R.id.take_pdf2).performClick(); // the PDF button of a plain user
        // For a plain user, the PDF button leads to the plans screen instead of a PDF.
        assertEquals(inAppsScreen.class.getName(), nextStarted().getComponent().getClassName());
        // The balance after the check, used as the base for the words added by the purchase.
        int words = account().remainingWords;

        main.findViewById(R.id.menuHistory).performClick();
        HistoryActivity history = launch(nextStarted());
        // A plain user sees History blurred.
        assertEquals(View.VISIBLE, history.findViewById(R.id.historyBlurContentLayout).getVisibility());
        history.findViewById(R.id.historyUpgradeToPro).performClick();
        Intent upgrade = nextStarted();
        inAppsScreen s = plans(upgrade);
        BillingClient.store = (a, f) -> paid(f, "tok-1");
        // No tier is tapped, so the preselected plan is bought. The 50000 words added below match
        // the middle tier.
        ShadowDialog.getLatestDialog().findViewById(R.id.subDialogContinueButton).performClick();
        waitFor(s::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(account().subscribed);
        assertEquals(words + 50000, account().remainingWords);
        // The subscription flag is also saved in shared preferences under IsSubscribedNew.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("plegcheckpref", 0).getInt("IsSubscribedNew", 0));

        // History gets the upgrade result by hand and must unblur on RESULT_OK.
        shadowOf(history).receiveResult(upgrade, Activity.RESULT_OK, null);
        assertEquals(View.GONE, history.findViewById(R.id.historyBlurContentLayout).getVisibility());
        RecyclerView rows = history.findViewById(R.id.historyOldProcessRecyclerView);
        waitFor(() -> {
            // A RecyclerView lays out its children only when measured and laid out, which the test
            // does itself on each poll.
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            // Exactly one row is expected: the check made earlier in this test.
            return rows.getChildCount() == 1;
        });
        rows.getChildAt(0).findViewById(R.id.oldProcessRowMainLayout).performClick();
        Activity content = launch(nextStarted());
        content.findViewById(R.id.take_pdf2).performClick();
        // For a subscriber, the same PDF button now opens PDF generation.
        assertEquals("com.calridor.Activities.GeneratePdfActivity", nextStarted().getComponent().getClassName());

        inAppsScreen again = launch(upgrade);
        assertEquals(View.VISIBLE, again.findViewById(R.id.bg_image_when_purchased).getVisibility());
        // A subscriber sees the purchased image, and no plans dialog is created.
        assertNull(again.subDialog);
    }

    @Test
    public void onlyRecordedReceiptsCountOnceAndExpiredLoginLogsOut() throws Exception {
        // With zero words, Check opens the low-words dialog, which links to the plans.
        NavDrawerNDMain main = login(0);
        ((EditText) main.findViewById(R.id.mainText)).setText("Words are used up.");
        main.findViewById(R.id.mainCheck).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lessWordsDialogInAppJump).performClick();
        inAppsScreen s = plans(nextStarted());
        // Params for the basic plan are built by hand, carrying the account's req_hash, so
        // onPurchased can be called directly.
        BillingFlowParams f = BillingFlowParams.newBuilder().setSkuDetails(new SkuDetails(
                "{\"productId\":\"plan_basic_monthly\",\"type\":\"subs\"}")).setObfuscatedProfileId("{}")
                .setObfuscatedAccountId("{\"req_hash\":\"" + account().reqHash + "\"}").build();
        // The token is not recorded on the server, so verification must fail with the payment
        // error.
        s.onPurchased(new Purchase(new JSONObject().put("productId", "plan_basic_monthly").put("purchaseToken", "made-up")
                .put("obfuscatedAccountId", f.getObfuscatedAccountId()).toString(), "")); // not in the store's record
        waitFor(() -> ShadowToast.showedToast(s.getString(R.string.str_paytment_error)));
        assertFalse(account().subscribed || s.isFinishing());
        Purchase p = paid(f, "tok-1");
        s.onPurchased(p);
        waitFor(s::isFinishing);
        // Basic adds 10000 to a balance of 0.
        assertEquals(10000, account().remainingWords);

        // The same receipt again must be refused as a duplicate and add nothing.
        s.onPurchased(p);
        waitFor(() -> "Transaction Duplicate".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10000, account().remainingWords);

        // The server's token no longer matches the app's, so the next purchase must log the user
        // out with the login-expired toast.
        account().token = "signed-in-elsewhere";
        s.onPurchased(paid(f, "tok-2"));
        assertEquals(SignUpandLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(s.getString(R.string.str_login_expired), ShadowToast.getTextOfLatestToast());
        assertEquals(10000, account().remainingWords);
    }

    @Test
    public void expiredSubscriptionShowsThePlans() {
        Account a = verifiedAccount(EMAIL);
        // A renewable subscription whose expiry has passed must count as unsubscribed, so the
        // plans dialog is shown.
        a.subscribed = a.renewable = true;
        a.expireDate = "2024-05-01 10:00:00";
        plans(upgrade(logInFromStart(EMAIL, "secret1")));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionPlansDialog);
        assertEquals(0, CommonClass.getUser().getIsSubscribed());
    }

    @Test
    public void saveHeadingsAreComputedAndCachedForTheNextVisit() {
        // Splash runs first, and the intent it starts is consumed so the next nextStarted() is the
        // plans screen.
        Robolectric.buildActivity(Splash.class).setup();
        nextStarted();
        inAppsScreen s = plans(new Intent(RuntimeEnvironment.getApplication(), inAppsScreen.class));
        s.priceCurrency = "EUR";
        s.basicPriceValue = 2.5;
        s.proPriceValue = 6;
        s.enterprisePriceValue = 9;
        s.basicWordsCount = 1000;
        s.proWordsCount = 3000;
        s.enterpriseWordsCount = 6500;
        s.updateSaveHeadingText(); // 2.5 * 3 - 6 = 1.5 and 2.5 * 6.5 - 9 = 7.25, rounded

        server.stop(); // offline: the next visit shows the cached plans
        launch(new Intent(s, inAppsScreen.class));
        Dialog d = ShadowDialog.getLatestDialog();
        // The price 6 is a double, so it prints as 6.0. The savings 1.5 and 7.25 round to 2 and 7.
        assertEquals("EUR 6.0 3000 Save EUR2 Save EUR7", text(d.findViewById(R.id.subDialogProPrice)) + " "
                + text(d.findViewById(R.id.subDialogProWordsCount)) + " " + text(d.findViewById(R.id.subDialogProSaveHeading)) + " "
                + text(d.findViewById(R.id.subDialogEnterpriseSaveHeading)));
    }

    @Test
    public void premiumShowsBuyButtonOrPurchasedImage() {
        PremiumActivity p = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        p.findViewById(R.id.buy_now_button).performClick(); // the store answers unpaid
        // Runs the store's unpaid answer so the buy button state is settled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, p.findViewById(R.id.buy_btn_L).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.purchased).getVisibility());

        BillingClient.store = (a, f) -> paid(f, "one-time");
        // A separate GoogleBilling with an empty handler buys directly, so the premium screen
        // itself never sees the purchase callback.
        GoogleBilling test = new GoogleBilling(p, p, new GoogleBilling.GoogleBillingHandler() {
            public void onBillingError(int errorCode) {}
            public void onBillingInitialized() {}
            public void onBillingServiceDisconnected() {}
            public void onPurchased(Purchase purchase) {}
        });
        // The connection must be set up and idled before purchase is called.
        test.startConnection();
        shadowOf(Looper.getMainLooper()).idle();
        test.purchase(p.getString(R.string.inapp_key));
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing buy again queries the store, which now holds the purchase, so the purchased
        // image replaces the button.
        p.findViewById(R.id.buy_now_button).performClick();
        assertEquals(View.GONE, p.findViewById(R.id.buy_btn_L).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.purchased).getVisibility());
        // A fresh screen also shows the purchased image, so the state comes from billing and not
        // from the first instance.
        PremiumActivity next = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.purchased).getVisibility());
    }
}
