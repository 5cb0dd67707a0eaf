/*
 * STAND-IN for the app's billing service (a mobile-operator payment gateway) and for the packs,
 * subscriptions and wake-up-call videos of the stand-in backend (see Backend). The billing part
 * never takes a payment: subscribing, renewing, buying coins, content, wake-up videos or gifts
 * always ends unpaid, and each attempt is kept as a failed transaction. Subscription states
 * come only from BackendState.subscriptions, which no request sets to subscribed; unsubscribing
 * works. A retried charge reports a transaction only once test code has settled it as paid
 * (Payment.status "Success"); a renewal is handed on ("4") and its outcome read by polling.
 */
package com.elteren.celeclubs.backend;

import com.elteren.celeclubs.backend.BackendState.Pack;
import com.elteren.celeclubs.backend.BackendState.Payment;
import com.elteren.celeclubs.backend.BackendState.Promo;
import com.elteren.celeclubs.backend.BackendState.User;
import com.elteren.celeclubs.backend.BackendState.WakeupVideo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class BillingApi extends Api {

    /** Payment.status of a transaction settled as paid: only test code sets it. */
    private static final String PAID = "Success";
    private static final String UNPAID = "The payment could not be completed: the billing service did not charge your account.";

    BillingApi(BackendState state) {
        super(state);
    }

    @Override
    void register(Backend b) {
        b.route("celeb", "get_subscription_status", true, this::subscriptionStates);
        b.route("subscription_initiate", "check_subscription_status", true, this::subscriptionStatus);
        b.route("subscription_initiate", "check_transaction_status", true, this::transactionStatus);
        b.route("subscription_initiate", "manage_subscription", true, this::mySubscriptions);
        b.route("subscription_initiate", "unsubscribe", true, this::unsubscribe);
        b.route("subscription_initiate", "purge_mo_initiated", true, r -> ok("There is no pending payment to cancel."));
        b.route("subscription_initiate", "*", true, r -> charge(r, "Exclusive content"));
        b.route("coins_purchase", "*", true, r -> charge(r, "Coins"));
        b.route("virtual_gift", "*", true, this::gift);
        b.route("renewal", "initiate_renewal", true, this::renewal);
        b.route("pack_details", "get_pack_details", true, this::packDetails);
        b.route("cg_subscription", "request_consent_otp_generate", true, this::consentOtp);
        b.route("cg_subscription", "request_consent_otp_regenerate", true, this::consentOtp);
        b.route("cg_subscription", "request_consent_otp_validate", true, this::consentValidate);
        b.route("promocode", "promo_subs_buy", true, this::promo);
        b.route("subscription_history", "subscription_history", true, this::history);
        b.route("subscription_history", "payment_history", true, this::history);
        b.route("wakeup_call", "get_content", true, this::wakeupVideos);
        b.route("wakeup_call", "downloaded_content", true, this::downloaded);
        b.route("wakeup_call", "check_content_purchase", true, this::wakeupPurchased);
        b.route("wakeup_call", "wakeup_alarm_confirm_download", true, this::confirmDownload);
        b.route("wakeup_call", "wakeup_alarm_payment", true, r -> charge(r, "Wake-up video"));
    }

    private Pack pack(Request r) {
        Pack p = st.packs.get(r.get("pack_id"));
        if (p != null) return p;
        for (Pack x : st.packs.values())
            if (x.type.equals(r.get("pack_type")) && (x.celebId.isEmpty() || x.celebId.equals(r.get("celeb_id")))) return x;
        return null;
    }

    /** Keeps a failed transaction of this request. */
    private Payment failed(Request r, String kind, String name) {
        Pack p = pack(r);
        Payment pay = new Payment();
        pay.id = st.nextId();
        pay.userId = r.user.id;
        pay.kind = kind;
        pay.name = p == null ? name : p.name;
        pay.packId = p == null ? r.get("pack_id") : p.id;
        pay.price = p == null ? "0" : p.price;
        pay.celebId = r.get("celeb_id");
        pay.contentId = r.get("content_id");
        pay.contentType = r.get("content_type");
        pay.status = "Failed";
        pay.desc = UNPAID;
        st.payments.add(pay);
        return pay;
    }

    private Map<String, Object> refuse(Request r, String kind, String name) throws Request.ApiException {
        failed(r, kind, name);
        throw fail(UNPAID);
    }

    /**
     * A charge asked for again (the purchase history's retry). The billing service never charges,
     * so the attempt is kept as failed and refused, unless the user's last transaction of this pack
     * (and content) is settled as paid, which only test code records: that one is then reported.
     */
    private Map<String, Object> charge(Request r, String name) throws Request.ApiException {
        Payment last = null;
        for (Payment p : st.payments)
            if (p.userId.equals(r.user.id) && p.packId.equals(r.get("pack_id"))
                    && (r.get("content_id").isEmpty() || r.get("content_id").equals(p.contentId))) last = p;
        Pack pack = pack(r);
        if (last == null || !PAID.equals(last.status))
            return refuse(r, pack != null && "1".equals(pack.type) ? "subscription" : "payment", name);
        return map("transaction_id", last.id, "amount", last.price, "date", format(last.time, "yyyy-MM-dd HH:mm:ss"),
                "mode", last.mode, "user_message", "Your payment of " + last.price + " " + st.config.get("currency_code") + " is complete.");
    }

    /**
     * Hands the renewal of a suspended subscription to the operator ("4": in process); the app then
     * polls check_transaction_status, which reports what the stored state says.
     */
    private Map<String, Object> renewal(Request r) throws Request.ApiException {
        User c = celeb(require(r, "celeb_id", "No celebrity given"));
        if (!BackendState.SUSPENDED.equals(st.subscriptionStatus(r.user.id, c.id)))
            throw fail("Your subscription to " + c.name() + " is not suspended.");
        failed(r, "subscription", c.name());
        // The renewal is never carried out here: this records a Failed payment and leaves
        // BackendState.subscriptions untouched, so later check_transaction_status polls keep
        // reporting "3" (suspended) and transaction "0" until test code changes the state, whereas
        // an operator that accepted the renewal would move the subscription back to "1".
        return map("subscription_status", "4", "user_message", "Your renewal was sent to your operator.");
    }

    private Map<String, Object> gift(Request r) throws Request.ApiException {
        BackendState.Gift g = st.gifts.get(require(r, "gift_id", "No gift given"));
        if (g == null) throw fail("This gift is not available.");
        Payment p = failed(r, "payment", g.name);
        p.price = g.price;
        // Every gift request with a known gift_id ends here: a Failed payment carrying the gift's
        // own price is stored and the request is refused, so no gift is ever delivered, unlike a
        // working gateway, which would charge and then let the gift be sent.
        throw fail(UNPAID);
    }

    private Map<String, Object> subscriptionStates(Request r) {
        List<Map<String, Object>> states = new ArrayList<>();
        for (User c : st.celebs()) states.add(map("celeb_id", c.id, "subscription_status", st.subscriptionStatus(r.user.id, c.id)));
        return map("subscription_states", states);
    }

    private Map<String, Object> subscriptionStatus(Request r) throws Request.ApiException {
        User c = celeb(require(r, "celeb_id", "No celebrity given"));
        return map("subscription_status", st.subscriptionStatus(r.user.id, c.id));
    }

    /** Subscription digit ("1", "3", "5") and transaction digit ("0" none pending: nothing ever is). */
    private Map<String, Object> transactionStatus(Request r) {
        String packType = r.get("pack_type"), celebId = r.get("celeb_id");
        User celeb = st.users.get(celebId);
        String who = celeb == null ? "this content" : celeb.name();
        String sub = packType.isEmpty() || "1".equals(packType) ? st.subscriptionStatus(r.user.id, celebId)
                : st.purchases.contains(r.user.id + ":" + r.get("content_id")) ? "1" : "5";
        boolean triedToPay = false;
        for (Payment p : st.payments)
            if (p.userId.equals(r.user.id) && celebId.equals(p.celebId) && "Failed".equals(p.status)
                    && System.currentTimeMillis() - p.time < 600000L) triedToPay = true;
        String message = "1".equals(sub) ? "You are subscribed to " + who + "."
                : triedToPay ? UNPAID : "3".equals(sub) ? "Your subscription to " + who + " is suspended."
                : "You are not subscribed to " + who + ".";
        Pack p = pack(r);
        String offer = p == null ? message : p.name + ": " + p.price + " " + st.config.get("currency_code") + " for " + p.validity + " days";
        return map("operation_type", r.get("operation_type"), "subscription_status", sub, "transaction_status", "0",
                "user_message", message, "display_message", offer);
    }

    /** The subscription pack (type 1) of a celebrity, or the general one. */
    private Pack subscriptionPack(String celebId) {
        Pack found = null;
        for (Pack x : st.packs.values()) if ("1".equals(x.type) && (x.celebId.equals(celebId) || found == null && x.celebId.isEmpty())) found = x;
        return found;
    }

    private long expiry(String userId, String celebId) {
        Map<String, Long> map = st.subscriptionExpiry.get(userId);
        if (map != null && map.get(celebId) != null) return map.get(celebId);
        Pack p = subscriptionPack(celebId);
        return System.currentTimeMillis() + 86400000L * Integer.parseInt(p == null ? "30" : p.validity);
    }

    private Map<String, Object> mySubscriptions(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, String> subs = st.subscriptions.get(r.user.id);
        if (subs != null) {
            for (Map.Entry<String, String> e : subs.entrySet()) {
                User c = st.users.get(e.getKey());
                if (c == null || BackendState.NOT_SUBSCRIBED.equals(e.getValue())) continue;
                Pack p = subscriptionPack(c.id);
                list.add(map("celeb_id", c.id, "pack_id", p == null ? "" : p.id, "pack_purchase_type", p == null ? "" : p.purchaseType,
                        "subscription_status", e.getValue(), "user_name", c.name(), "image_url", r.url(c.profileImage),
                        "expiry_date", format(expiry(r.user.id, c.id), "yyyy-MM-dd HH:mm:ss Z")));
            }
        }
        Map<String, Object> m = map("pack_details", list);
        if (list.isEmpty()) m.put("user_message", "You have no subscriptions.");
        return m;
    }

    private Map<String, Object> unsubscribe(Request r) throws Request.ApiException {
        User c = celeb(require(r, "celeb_id", "No celebrity given"));
        Map<String, String> subs = st.subscriptions.get(r.user.id);
        if (subs == null || BackendState.NOT_SUBSCRIBED.equals(st.subscriptionStatus(r.user.id, c.id)))
            throw fail("You are not subscribed to " + c.name() + ".");
        subs.remove(c.id);
        Map<String, Long> expiries = st.subscriptionExpiry.get(r.user.id);
        if (expiries != null) expiries.remove(c.id);
        Payment p = new Payment();
        p.id = st.nextId();
        p.userId = r.user.id;
        p.kind = "subscription";
        p.name = c.name();
        p.celebId = c.id;
        p.packId = r.get("pack_id");
        p.status = "Unsubscribed";
        st.payments.add(p);
        return map("subscription_status", "1", "user_message", "You are unsubscribed from " + c.name() + ".");
    }

    private Map<String, Object> packBean(Pack p) {
        List<Map<String, Object>> features = new ArrayList<>();
        for (int i = 0; i < p.features.size(); i++)
            features.add(map("feature_id", i + 1, "feature_name", p.features.get(i), "feature_description", p.features.get(i)));
        return map("pack_id", p.id, "pack_name", p.name, "pack_desc", p.desc, "pack_type", p.type, "pack_price", p.price,
                "validity", p.validity, "celeb_id", p.celebId, "pack_purchase_type", p.purchaseType, "cli", p.cli,
                "short_code", p.shortCode, "otp_length", p.otpLength, "sms_text", p.smsText, "alert_message", p.alertMessage,
                "status", "1", "feature_details", features);
    }

    private Map<String, Object> packDetails(Request r) throws Request.ApiException {
        String celebId = r.get("celeb_id"), type = r.get("pack_type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Pack p : st.packs.values())
            if (p.type.equals(type) && (p.celebId.isEmpty() || p.celebId.equals(celebId))) list.add(packBean(p));
        if (list.isEmpty()) throw fail("No pack is available.");
        User c = st.users.get(celebId);
        return map("pack_details", list, "celeb_desc", c == null ? "" : c.celebDesc,
                "renewal_msg", st.config.get("renewal_message").replace("%s", c == null ? "" : c.name()));
    }

    /** Sends a consent code (to the log) before the operator would charge. */
    private Map<String, Object> consentOtp(Request r) throws Request.ApiException {
        Pack p = pack(r);
        if (p == null) throw fail("No pack is available.");
        String msisdn = r.user.msisdn.isEmpty() ? r.get("msisdn") : r.user.msisdn;
        if (msisdn.isEmpty()) throw fail("A verified mobile number is needed to pay.");
        String otp = st.randomDigits(Integer.parseInt(p.otpLength.isEmpty() ? "4" : p.otpLength));
        st.consentOtp.put(r.user.id, otp);
        Backend.log("consent OTP for " + msisdn + " (" + p.name + "): " + otp);
        // A wake-up video (pack type 6) is bought by the SMS the app then sends ("4": confirm by
        // SMS) unless already bought; otherwise the celebrity's subscription state is reported.
        String status = !st.wakeupVideos.containsKey(r.get("content_id")) ? st.subscriptionStatus(r.user.id, r.get("celeb_id"))
                : st.purchases.contains(r.user.id + ":" + r.get("content_id")) ? "1" : "4";
        // the SMS asks the operator to charge the video: kept as a failed attempt (a wake-up payment)
        if ("4".equals(status)) failed(r, "payment", "Wake-up video").contentType = "5";
        return map("subscription_status", status,
                "user_message", "A confirmation code was sent to " + msisdn + ".");
    }

    private Map<String, Object> consentValidate(Request r) throws Request.ApiException {
        String expected = st.consentOtp.get(r.user.id);
        if (expected == null || !expected.equals(r.get("otp"))) throw fail("The code you entered is not valid.");
        st.consentOtp.remove(r.user.id);
        // Even a correct consent code leads to no charge: the code is used up, a Failed payment is
        // stored and the reply gives the unchanged subscription state with the unpaid message,
        // whereas an operator gateway would charge once consent is given and then report the new
        // subscription.
        failed(r, "1".equals(r.get("pack_type")) ? "subscription" : "payment", "Pack");
        return map("subscription_status", st.subscriptionStatus(r.user.id, r.get("celeb_id")), "user_message", UNPAID);
    }

    private Map<String, Object> promo(Request r) throws Request.ApiException {
        Promo p = st.promos.get(require(r, "promo_code", "Please enter a promo code").toUpperCase());
        Pack pack = st.packs.get(r.get("pack_id"));
        if (p == null || pack == null || !p.packId.isEmpty() && !p.packId.equals(pack.id)) throw fail("This promo code is not valid.");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            if (!p.expiry.isEmpty() && format.parse(p.expiry).getTime() < System.currentTimeMillis())
                throw fail("This promo code has expired.");
        } catch (ParseException e) {
            throw fail("This promo code is not valid.");
        }
        double price = Double.parseDouble(pack.price), discounted = price * (100 - Double.parseDouble(p.discount)) / 100;
        Map<String, Object> details = map("pack_price", pack.price, "promo_id", p.id, "promo_title", p.title,
                "promo_benefits", p.benefits, "promo_info", p.info, "promo_discount", p.discount, "promo_type", p.type,
                "promo_code", p.code, "expiry_date", p.expiry, "discounted_price", String.format(Locale.US, "%.0f", discounted));
        return map("promo_details", details, "user_message", "Promo code applied.");
    }

    private Map<String, Object> history(Request r) {
        boolean subscriptions = "subscription_history".equals(r.method);
        List<Payment> mine = new ArrayList<>();
        for (Payment p : st.payments)
            if (p.userId.equals(r.user.id) && subscriptions == "subscription".equals(p.kind)) mine.add(0, p);
        int offset = r.getInt("current_count", 0);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Payment p : page(mine, offset, PAGE)) {
            // transaction_status "1" paid / "0" failed; status "1" active / "0" ended
            boolean coins = "Coins".equals(p.name);
            boolean active = PAID.equals(p.status) && "subscription".equals(p.kind)
                    && BackendState.SUBSCRIBED.equals(st.subscriptionStatus(p.userId, p.celebId));
            long daysLeft = active ? Math.max(0, (expiry(p.userId, p.celebId) - System.currentTimeMillis()) / 86400000L) : 0;
            data.add(map("transaction_id", p.id, "transaction_status", "Failed".equals(p.status) ? "0" : "1", "status", active ? "1" : "0",
                    "name", p.name, "date", format(p.time, "yyyy-MM-dd HH:mm:ss") + " UTC", "days_left", String.valueOf(daysLeft),
                    "payment_mode", p.mode, "payment_mode_code", "3", "payment_type", p.kind, "pack_id", p.packId,
                    "subscription_type", coins ? "" : "subscription".equals(p.kind) ? "1" : "5".equals(p.contentType) ? "3" : "2",
                    "is_coins_credited", coins ? "1" : "0", "content_type", p.contentType, "content_id", p.contentId,
                    "paid_price", p.price, "validity", st.packs.containsKey(p.packId) ? st.packs.get(p.packId).validity : "0", "is_auto_renew", "0", "payment_desc", p.desc));
        }
        Map<String, Object> m = map("data", data, "current_count", count(offset + data.size()), "total_count", count(mine.size()));
        if (mine.isEmpty()) m.put("user_message", "No transactions yet.");
        return m;
    }

    // ---- wake-up-call videos ----

    private Map<String, Object> videoBean(Request r, WakeupVideo w) {
        return map("content_id", w.id, "title", w.title, "description", w.description, "celeb_id", w.celebId,
                "content_type", "5", "image_url", r.url(w.image), "image_url_thumbnail", r.url(w.image),
                "video_url", r.url(w.video), "content_price", w.price, "video_duration", w.duration,
                "creation_date", date(w.created), "category_type", w.category, "pack_id", w.packId,
                "pack_purchase_type", w.purchaseType, "cli", w.cli, "alert_message", w.alertMessage, "short_code", w.shortCode);
    }

    private Map<String, Object> wakeupVideos(Request r) {
        Map<String, List<Map<String, Object>>> byCategory = new LinkedHashMap<>();
        for (WakeupVideo w : st.wakeupVideos.values()) {
            if (!byCategory.containsKey(w.category)) byCategory.put(w.category, new ArrayList<>());
            byCategory.get(w.category).add(videoBean(r, w));
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byCategory.entrySet())
            data.add(map("name", e.getKey(), "wakeup_data", e.getValue()));
        // The app's last tab always lists the user's own downloads (downloaded_content).
        data.add(map("name", "Downloaded", "wakeup_data", new ArrayList<>()));
        return map("data", data);
    }

    private Map<String, Object> downloaded(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        Set<String> mine = st.downloads.get(r.user.id);
        if (mine != null) for (String id : mine) if (st.wakeupVideos.containsKey(id)) list.add(videoBean(r, st.wakeupVideos.get(id)));
        Map<String, Object> m = map("wakeup_data", list);
        if (list.isEmpty()) m.put("user_message", "No downloaded videos yet.");
        return m;
    }

    private WakeupVideo video(Request r) throws Request.ApiException {
        WakeupVideo w = st.wakeupVideos.get(require(r, "content_id", "No video given"));
        if (w == null) throw fail("This video is not available.");
        return w;
    }

    private boolean owns(User u, WakeupVideo w) {
        return "0".equals(w.price) || w.price.isEmpty() || st.purchases.contains(u.id + ":" + w.id);
    }

    private Map<String, Object> wakeupPurchased(Request r) throws Request.ApiException {
        return map("has_already_purchased", owns(r.user, video(r)) ? "1" : "0");
    }

    private Map<String, Object> confirmDownload(Request r) throws Request.ApiException {
        WakeupVideo w = video(r);
        if (!owns(r.user, w)) throw fail("Please buy this video first.");
        Set<String> mine = st.downloads.get(r.user.id);
        if (mine == null) st.downloads.put(r.user.id, mine = new java.util.LinkedHashSet<>());
        mine.add(w.id);
        return ok("\"" + w.title + "\" is ready for your alarms.");
    }
}
