/*
 * Walks a fan through the pack screen (NewSubscriptionActivity) and the screens around it:
 * consent-code dialog, renewal, per-content purchase, managing subscriptions, promo codes and
 * purchase history. Each test makes its own fan with newFan, so payments and subscriptions in the
 * shared backend state never overlap between tests. Helpers drive the UI: subscribe taps a pack,
 * waitForDialog catches the consent dialog, submitConsent types the backend's code, and receiveSms
 * broadcasts an operator SMS. Whether a charge went through is set only by the test, through
 * setPaid, the purchases set or a payment's status. Each test sets that before submitting, then
 * checks the result code, the AppPreference value for the celebrity and the backend status.
 */
package com.elteren.celeclubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elteren.celeclubs.activities.FollowScrollActivity;
import com.elteren.celeclubs.activities.ManageSubsActivity;
import com.elteren.celeclubs.activities.NewSubscriptionActivity;
import com.elteren.celeclubs.activities.MyAccountActivity;
import com.elteren.celeclubs.activities.PaymentSuccessfulActivity;
import com.elteren.celeclubs.activities.PromoCodeActivity;
import com.elteren.celeclubs.activities.PromoCodeSuccessActivity;
import com.elteren.celeclubs.activities.PurchaseHistoryActivity;
import com.elteren.celeclubs.activities.SplashActivity;
import com.elteren.celeclubs.activities.UserDashboardActivity;
import com.elteren.celeclubs.backend.BackendState;
import com.elteren.celeclubs.prefrences.AppPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Subscribing to a celebrity's pack, renewing, paying per content, managing subscriptions,
 * promo codes and the purchase history, against the billing stand-in (unpaid unless test code says).
 */
public class SubscriptionJobsTest extends AppTestBase {

    /** Signs in as LoginActivity leaves it, with the wait settings get_feature_list gives. */
    private void signInFan(String userId) {
        // The four values come straight from backend config. A change to in_process_wait_time or
        // currency_code there reaches the app without touching this helper.
        signIn(userId);
        AppPreference preference = AppPreference.getInstance(mApp);
        preference.putString("inProcessWaitTime", sBackend.state().config.get("in_process_wait_time"));
        preference.putString("inProcessCheckTime", sBackend.state().config.get("in_process_check_time"));
        preference.putString("currency", sBackend.state().config.get("currency_code"));
        preference.putString("currencyPosition", sBackend.state().config.get("currency_position"));
    }

    /** A new fan of the backend, so that tests of this class do not share subscriptions. */
    private String newFan(String id) {
        // Only the id, names, msisdn and verified flag are set. The msisdn is "959220" plus the
        // id, so id "201" gives "959220201". The put replaces any user stored under the same id,
        // which is why ids 201 to 210 are each used by just one test.
        BackendState.User fan = new BackendState.User();
        fan.id = id;
        fan.firstName = "Fan";
        fan.lastName = id;
        fan.msisdn = "959220" + id;
        fan.mobileVerified = true;
        sBackend.state().users.put(id, fan);
        return id;
    }

    /** Waits for the consent code dialog (not the progress dialog shown while the request runs). */
    private Dialog waitForDialog(Dialog before) throws Exception {
        // All three conditions re-read the latest dialog on every poll. It must differ from the
        // dialog captured before the tap, still be showing, and contain otp_edit.
        waitUntil("the consent code dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.otp_edit) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void waitFinished(Activity activity) throws Exception {
        // Polls isFinishing, so callers read the result code and preferences only after the screen
        // has closed itself.
        waitUntil(activity.getClass().getSimpleName() + " to finish", () -> activity.isFinishing());
    }

    /** Waits for the pack screen to show this text, then taps its subscribe button. */
    private void subscribe(NewSubscriptionActivity packs, String shown) throws Exception {
        // Waiting for the pack name makes sure the list has loaded before the subscribe button is
        // tapped.
        waitUntil(shown, () -> texts(packs).contains(shown));
        packs.findViewById(R.id.subscribe_btn).performClick();
    }

    /** The consent code dialog: the code the backend sent is typed in and submitted. */
    private void submitConsent(Dialog otp, String fanId) {
        ((EditText) otp.findViewById(R.id.otp_edit)).setText(sBackend.state().getConsentOtp(fanId));
        // The backend decides from its own state whether the fan was charged, so the test must set
        // that state before calling this.
        otp.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void subscribeFromFollowCarouselFollowsOncePaid() throws Exception {
        // The new fan follows no one and has no celebListShown flag, and from that state the start
        // leads to the follow carousel.
        String fan = newFan("201");
        signInFan(fan);
        FollowScrollActivity carousel = next(start(SplashActivity.class), FollowScrollActivity.class);
        carousel.findViewById(R.id.btn_follow).performClick();
        NewSubscriptionActivity packs = next(carousel, NewSubscriptionActivity.class);
        // The celebrity id is read from the intent the carousel built, so the test does not depend
        // on which celebrity the carousel offered.
        String celebId = packs.getIntent().getStringExtra("celebId");

        // Captured before the tap so that waitForDialog can tell the new consent dialog from any
        // earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        subscribe(packs, "Monthly fan pack");
        Dialog otp = waitForDialog(before);
        // the operator charged the fan after the consent: only test code may say so
        setPaid(fan, celebId);
        submitConsent(otp, fan);
        waitFinished(packs);
        // Paid before submission, the screen ends with RESULT_OK and stores "1" under the
        // celebrity id. The unpaid test below gets RESULT_CANCELED and an empty string instead.
        assertEquals(Activity.RESULT_OK, shadowOf(packs).getResultCode());
        assertEquals("1", AppPreference.getInstance(mApp).getString(celebId));

        // Robolectric does not deliver activity results by itself, so the pack screen's outcome is
        // handed back to the carousel by hand. Only after that is the move to the fan dashboard
        // and the follow checked.
        shadowOf(carousel).receiveResult(shadowOf(carousel).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent());
        next(carousel, UserDashboardActivity.class);
        assertTrue(sBackend.state().isFollowing(fan, celebId));
    }

    /** The intent Utilities.getCelebSubscription builds for the pack screen. */
    private Intent packsIntent(String celebId, String packType, String contentId, String operationType, boolean renewal) {
        // Tests call this with string codes: ("1","1","",1",false) for a pack subscription,
        // ("1","5","9001","3",false) for the event purchase, and operationType "4" with renewal
        // true for a renewal.
        BackendState.User celeb = sBackend.state().users.get(celebId);
        Intent intent = new Intent(mApp, NewSubscriptionActivity.class);
        intent.putExtra("celebId", celebId);
        intent.putExtra("celebName", celeb.name());
        intent.putExtra("profileImage", "");
        intent.putExtra("packType", packType);
        intent.putExtra("contentId", contentId);
        intent.putExtra("celebDesc", celeb.celebDesc);
        intent.putExtra("operationType", operationType);
        intent.putExtra("isRenewal", renewal);
        return intent;
    }

    private BackendState.Payment lastPayment(String userId) {
        // Walks the whole list and keeps overwriting, so the result is the payment of this user
        // added last, or null if there is none. The renewal test polls for non-null to know its
        // request reached the backend.
        BackendState.Payment last = null;
        for (BackendState.Payment p : sBackend.state().payments) {
            if (p.userId.equals(userId)) {
                last = p;
            }
        }
        return last;
    }

    /** An SMS arriving (SMS-DELIVER PDU, GSM 7-bit text) as the phone's radio hands it on. */
    private void receiveSms(String sender, String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Only '+' is stripped. Each remaining character becomes a nibble by subtracting '0', so
        // the sender must be plain digits.
        String digits = sender.replace("+", "");
        // The third byte is the count of address digits, not bytes: 11 for "+95900000000".
        pdu.write(new byte[]{0x00, 0x04, (byte) digits.length(), (byte) 0x91});
        // Digits are written in swapped pairs, the second digit in the high nibble, and an odd
        // count pads the last high nibble with 0xF. For "95900000000" the first byte is 0x59 and
        // the last 0xF0.
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (digits.charAt(i) - '0'));
        }
        // The last byte written here is the text length in characters, which 7-bit packing needs
        // instead of a byte count.
        pdu.write(new byte[]{0x00, 0x00, 0x62, 0x21, (byte) 0x81, 0x21, 0x00, 0x00, 0x00, (byte) body.length()});
        // Each character's low 7 bits are ORed in above the bits still pending, and whole bytes
        // are flushed from the bottom, so 8 characters take 7 bytes. Characters above 0x7F lose
        // their top bit.
        int bits = 0;
        int packed = 0;
        for (char c : body.toCharArray()) {
            packed |= (c & 0x7F) << bits;
            bits += 7;
            for (; bits >= 8; bits -= 8, packed >>>= 8) {
                pdu.write(packed & 0xFF);
            }
        }
        // Pending bits become a last partial byte. A 10-character text is 70 bits: 8 full bytes,
        // then this byte with 6 bits.
        if (bits > 0) {
            pdu.write(packed & 0xFF);
        }
        // "pdus" and "format" are the extras this broadcast action carries on Android. settle(200)
        // gives the app time to react before the caller checks the code field.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        mApp.sendBroadcast(sms);
        settle(200);
    }

    @Test
    public void consentCodeIsCheckedAndUnpaidSubscriptionEndsCancelled() throws Exception {
        String fan = newFan("202");
        signInFan(fan);
        // For celebrity "2" the backend offers a weekly and a monthly pack. The final assertion
        // shows the weekly one is pack "502".
        NewSubscriptionActivity packs = start(NewSubscriptionActivity.class, packsIntent("2", "1", "", "1", false));
        View weekly = waitForRow(packs, R.id.iv_selected, "Weekly fan pack");
        // The weekly check mark starts hidden. Tapping the row's parent selects it, and the wait
        // then requires the monthly mark to be hidden, so exactly one pack is chosen.
        assertEquals(View.GONE, weekly.getVisibility());
        ((View) weekly.getParent()).performClick();
        waitUntil("the weekly pack to be chosen", () -> inRow(packs.getWindow().getDecorView(), R.id.iv_selected, "Weekly fan pack").getVisibility() == View.VISIBLE && inRow(packs.getWindow().getDecorView(), R.id.iv_selected, "Monthly fan pack").getVisibility() == View.GONE);
        Dialog before = ShadowDialog.getLatestDialog();
        packs.findViewById(R.id.subscribe_btn).performClick();
        Dialog otp = waitForDialog(before);
        String code = sBackend.state().getConsentOtp(fan);

        // An empty submit is refused with a toast, and the consent code stays the same, so no new
        // code was issued.
        otp.findViewById(R.id.btn_submit).performClick();
        assertEquals(mApp.getString(R.string.please_enter_otp_text), ShadowToast.getTextOfLatestToast());
        assertEquals(code, sBackend.state().getConsentOtp(fan));

        EditText edit = (EditText) otp.findViewById(R.id.otp_edit);
        // The wrong code is whichever of "0000" and "1111" differs from the real one, so it can
        // never match.
        edit.setText(code.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.btn_submit).performClick();
        waitUntil("the refusal of a wrong code", () -> "The code you entered is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(otp.isShowing());

        // the operator's SMS fills the code in; one from another sender is ignored
        String text = sBackend.state().packs.get("501").smsText + code;
        receiveSms("+95900000000", text);
        // The SMS from the wrong sender must leave the wrong code typed earlier in place. The one
        // from the pack's cli must replace it with the real code.
        assertEquals(code.equals("0000") ? "1111" : "0000", edit.getText().toString());
        receiveSms(sBackend.state().packs.get("501").cli, text);
        assertEquals(code, edit.getText().toString());
        otp.findViewById(R.id.btn_submit).performClick();
        waitFinished(packs);
        // No one marked this fan as paid before the submit, so every check from here expects the
        // unpaid outcome.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(packs).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("did not charge"));
        assertEquals("", AppPreference.getInstance(mApp).getString("2"));
        assertEquals(BackendState.NOT_SUBSCRIBED, sBackend.state().subscriptionStatus(fan, "2"));
        assertEquals("Failed", lastPayment(fan).status);
        assertEquals("502", lastPayment(fan).packId);
    }

    @Test
    public void alreadySubscribedFanIsDoneWithoutConsent() throws Exception {
        String fan = newFan("203");
        signInFan(fan);
        // Because the fan is marked paid before the screen opens, the subscribe tap ends the
        // screen directly. The null consent code at the end shows that no consent step was started
        // for this fan.
        setPaid(fan, "3");
        NewSubscriptionActivity packs = start(NewSubscriptionActivity.class, packsIntent("3", "1", "", "1", false));
        subscribe(packs, "Monthly fan pack");
        waitFinished(packs);
        assertEquals(Activity.RESULT_OK, shadowOf(packs).getResultCode());
        assertEquals("1", AppPreference.getInstance(mApp).getString("3"));
        assertEquals(null, sBackend.state().getConsentOtp(fan));
    }

    @Test
    public void renewalOfSuspendedSubscriptionIsPolledUntilPaid() throws Exception {
        String fan = newFan("204");
        signInFan(fan);
        setPaid(fan, "1");
        // The backend is set to SUSPENDED and the preference for celebrity "1" to "3", the same
        // pair the unpaid renewal test below expects to survive.
        sBackend.state().subscriptions.get(fan).put("1", BackendState.SUSPENDED);
        AppPreference.getInstance(mApp).putString("1", "3");
        NewSubscriptionActivity renew = start(NewSubscriptionActivity.class, packsIntent("1", "1", "", "4", true));
        waitUntil("the renewal message", () -> texts(renew).contains("is suspended. Renew it"));
        assertTrue(texts(renew).contains(mApp.getString(R.string.renewal_text)));

        renew.findViewById(R.id.subscribe_btn).performClick();
        // A new payment is the sign that the renewal was handed on and the app is polling. The
        // status flip below happens during that poll.
        waitUntil("the renewal to be handed on", () -> lastPayment("204") != null);
        // the operator renewed it while the app polls: only test code may say so
        sBackend.state().subscriptions.get(fan).put("1", BackendState.SUBSCRIBED);
        waitFinished(renew);
        assertEquals(Activity.RESULT_OK, shadowOf(renew).getResultCode());
        assertEquals("1", AppPreference.getInstance(mApp).getString("1"));
    }

    @Test
    public void unpaidRenewalLeavesSubscriptionSuspended() throws Exception {
        String fan = newFan("205");
        signInFan(fan);
        setPaid(fan, "2");
        sBackend.state().subscriptions.get(fan).put("2", BackendState.SUSPENDED);
        AppPreference.getInstance(mApp).putString("2", "3");
        NewSubscriptionActivity renew = start(NewSubscriptionActivity.class, packsIntent("2", "1", "", "4", true));
        waitUntil("the renewal message", () -> texts(renew).contains("is suspended. Renew it"));
        renew.findViewById(R.id.subscribe_btn).performClick();
        // Unlike the test above, nothing changes the backend status here. The screen still
        // finishes, but cancelled, leaving the preference at "3".
        waitFinished(renew);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(renew).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("did not charge"));
        assertEquals("3", AppPreference.getInstance(mApp).getString("2"));
        assertEquals(BackendState.SUSPENDED, sBackend.state().subscriptionStatus(fan, "2"));
    }

    @Test
    public void liveEventReplayIsBoughtPerContent() throws Exception {
        String fan = newFan("206");
        signInFan(fan);
        // Content id 9001 with packType "5" and operationType "3" opens the screen for a single
        // purchase, which shows purchase_text instead of a subscription offer.
        NewSubscriptionActivity packs = start(NewSubscriptionActivity.class, packsIntent("1", "5", "9001", "3", false));
        assertTrue(texts(packs).contains(mApp.getString(R.string.purchase_text)));
        Dialog before = ShadowDialog.getLatestDialog();
        subscribe(packs, "Live event pass");
        Dialog otp = waitForDialog(before);
        // the operator charged the event: only test code may say so
        sBackend.state().purchases.add(fan + ":9001");
        submitConsent(otp, fan);
        waitFinished(packs);
        assertEquals(Activity.RESULT_OK, shadowOf(packs).getResultCode());
        // The purchase is recorded as "fanId:contentId" in purchases and leaves the celebrity
        // subscription status unchanged.
        assertEquals(BackendState.NOT_SUBSCRIBED, sBackend.state().subscriptionStatus(fan, "1"));
    }

    /** The view with this id in the row of the shown text (nearest ancestor holding both). */
    private static View inRow(View root, int id, String rowText) {
        // Depth-first search. A text view must be visible and its text must equal rowText exactly,
        // so a hidden copy of the text is skipped.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE
                && rowText.equals(((TextView) root).getText().toString())) {
            // Climbs from the matching text through its parents and returns the id match found
            // under the nearest one. The topmost view is never searched, because the loop stops
            // once a parent is not a View.
            for (View row = root; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.findViewById(id) != null) {
                    return row.findViewById(id);
                }
            }
        }
        // If a matching text has no ancestor holding the id, the search goes on through the
        // remaining children, and null means no row matched anywhere.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = inRow(((ViewGroup) root).getChildAt(i), id, rowText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View waitForRow(Activity activity, int id, String rowText) throws Exception {
        waitUntil("a row showing " + rowText, () -> inRow(activity.getWindow().getDecorView(), id, rowText) != null);
        // Searches again after the wait and returns that result instead of keeping the view the
        // wait found.
        return inRow(activity.getWindow().getDecorView(), id, rowText);
    }

    private void confirm() throws Exception {
        // Takes the latest AlertDialog as it stands, without waiting, so it must be called right
        // after the tap that shows the confirmation.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void unsubscribeFromManageSubscriptions() throws Exception {
        String fan = newFan("207");
        signInFan(fan);
        setPaid(fan, "1");
        setPaid(fan, "2");
        MyAccountActivity account = start(MyAccountActivity.class);
        account.findViewById(R.id.tv_change_subscription).performClick();
        ManageSubsActivity manage = next(account, ManageSubsActivity.class);
        String second = sBackend.state().users.get("2").name();
        // The row is found by celebrity "2"'s name, so this btn_unsub belongs to that subscription
        // and not to the row for celebrity "1".
        View unsubscribe = waitForRow(manage, R.id.btn_unsub, second);
        assertTrue(texts(manage).contains(sBackend.state().users.get("1").name()));

        unsubscribe.performClick();
        confirm();
        // The row vanishing marks the end of the request, and only then are the backend and
        // preference checked.
        waitUntil("the row to go", () -> !texts(manage).contains(second));
        assertEquals(BackendState.NOT_SUBSCRIBED, sBackend.state().subscriptionStatus(fan, "2"));
        assertEquals(BackendState.SUBSCRIBED, sBackend.state().subscriptionStatus(fan, "1"));
        assertEquals("5", AppPreference.getInstance(mApp).getString("2"));
    }

    @Test
    public void fanWithoutSubscriptionsSeesNoList() throws Exception {
        signInFan(newFan("208"));
        ManageSubsActivity manage = start(ManageSubsActivity.class);
        // The wait is on the empty-state text, and the hidden list is checked once that text
        // shows.
        waitUntil("the empty text", () -> manage.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, manage.findViewById(R.id.rv_subscriptions).getVisibility());
    }

    @Test
    public void promoCodeFromPackScreenShowsItsOfferAndDiscountedPrice() throws Exception {
        signInFan(newFan("209"));
        NewSubscriptionActivity packs = start(NewSubscriptionActivity.class, packsIntent("1", "1", "", "1", false));
        // "MMK 3000" is the price before the offer. After welcome10 the same screen must show "MMK
        // 2700", which is 3000 less 10 percent.
        waitUntil("the packs", () -> texts(packs).contains("MMK 3000"));
        packs.findViewById(R.id.tv_promo_code).performClick();
        PromoCodeActivity promo = next(packs, PromoCodeActivity.class);
        EditText code = (EditText) promo.findViewById(R.id.promo_code);
        // An empty code is refused on the field itself, with field_empty_msg as the EditText
        // error, and no screen is started.
        promo.findViewById(R.id.continue_btn).performClick();
        assertEquals(mApp.getString(R.string.field_empty_msg), String.valueOf(code.getError()));
        assertEquals(null, shadowOf(promo).getNextStartedActivity());

        code.setText("NOSUCHCODE");
        promo.findViewById(R.id.continue_btn).performClick();
        waitUntil("the refusal", () -> "This promo code is not valid.".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("welcome10");
        promo.findViewById(R.id.continue_btn).performClick();
        PromoCodeSuccessActivity offer = next(promo, PromoCodeSuccessActivity.class);
        String shown = texts(offer);
        assertTrue(shown.contains("Welcome offer"));
        assertTrue(shown.contains("All content"));
        assertTrue(shown.contains("One use"));

        // Results are passed back by hand, as in the carousel test. Back on the offer screen gives
        // the promo screen its result, which finishes it, and the promo screen's result then goes
        // to the pack screen.
        offer.onBackPressed();
        shadowOf(promo).receiveResult(shadowOf(promo).getNextStartedActivityForResult().intent,
                shadowOf(offer).getResultCode(), shadowOf(offer).getResultIntent());
        assertTrue(promo.isFinishing());
        shadowOf(packs).receiveResult(shadowOf(packs).getNextStartedActivityForResult().intent,
                shadowOf(promo).getResultCode(), shadowOf(promo).getResultIntent());
        waitUntil("the discounted price", () -> texts(packs).contains("MMK 2700"));
    }

    /** A failed payment of the backend, as an earlier unpaid attempt leaves it. */
    private BackendState.Payment failedPayment(String fan, String packId, String celebId, String contentId) {
        // The kind follows the pack type: "1" gives "subscription", anything else "payment". The
        // id is "T" plus fan plus pack id, so fan 210 and pack 503 give "T210503", which the
        // success screen later shows.
        BackendState.Pack pack = sBackend.state().packs.get(packId);
        BackendState.Payment p = new BackendState.Payment();
        p.id = "T" + fan + packId;
        p.userId = fan;
        p.kind = "1".equals(pack.type) ? "subscription" : "payment";
        p.name = pack.name;
        p.packId = packId;
        p.price = pack.price;
        p.celebId = celebId;
        p.contentId = contentId;
        p.status = "Failed";
        sBackend.state().payments.add(p);
        return p;
    }

    @Test
    public void purchaseHistoryRetriesFailedPayments() throws Exception {
        String fan = newFan("210");
        signInFan(fan);
        // The flag is set as in StartTest before UserDashboardActivity opens. Two failed payments
        // are then seeded: a subscription with pack 501, and an event with pack 503 and content
        // 9002.
        sBackend.state().users.get(fan).celebListShown = true;
        failedPayment(fan, "501", "1", "");
        BackendState.Payment eventPayment = failedPayment(fan, "503", "1", "9002");
        UserDashboardActivity home = start(UserDashboardActivity.class);
        home.findViewById(R.id.tv_purchases).performClick();
        PurchaseHistoryActivity history = next(home, PurchaseHistoryActivity.class);
        View subscription = waitForRow(history, R.id.btnStatus, "Monthly fan pack");
        assertTrue(texts(history).contains(mApp.getString(R.string.purchase_history_payments_text)));
        assertEquals(mApp.getString(R.string.payment_failure), ((TextView) subscription).getText().toString());

        // Retrying the subscription payment while nothing marks it paid is refused with a toast
        // and opens no screen.
        subscription.performClick();
        confirm();
        waitUntil("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("did not charge"));
        assertEquals(null, shadowOf(history).getNextStartedActivity());
        assertEquals("Failed", lastPayment(fan).status);

        // the operator settled the live event payment: only test code may say so
        View event = waitForRow(history, R.id.btnStatus, "Live event pass");
        // Marking the seeded event payment Success before the retry is what makes the retry open
        // PaymentSuccessfulActivity, which shows the id and "500".
        eventPayment.status = "Success";
        event.performClick();
        confirm();
        PaymentSuccessfulActivity paid = next(history, PaymentSuccessfulActivity.class);
        String shown = texts(paid);
        assertTrue(shown.contains(mApp.getString(R.string.payment_success_text)));
        assertTrue(shown.contains("T210503"));
        assertTrue(shown.contains("500"));

        // The success screen's result is handed back by hand, after which the history must relabel
        // the event row with success_payment.
        paid.onBackPressed();
        shadowOf(history).receiveResult(shadowOf(history).getNextStartedActivityForResult().intent,
                shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        waitUntil("the settled payment", () -> mApp.getString(R.string.success_payment).equals(
                ((TextView) inRow(history.getWindow().getDecorView(), R.id.btnStatus, "Live event pass")).getText().toString()));
    }
}
