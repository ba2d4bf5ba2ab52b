package app.stickers;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerPacksActivity;
import com.briralor.wavideostickers.StickerPackManager;
import com.briralor.wavideostickers.billing.BillingDataSource;
import common.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The fields primary and secondary hold different types depending on which callback is invoked,
 * and for i also on kind.
 */
public final class ObserverDispatcher implements androidx.lifecycle.Observer, u2.a_2.a_3, t2.s_2.a_2, u4.n_2.a_2, m8.a_2.a_3 {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public ObserverDispatcher(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void f(Object o) {
        ((y2.b_2) o).n();
    }

    @Override
    public Object a() {
        s2.l_2 target = (s2.l_2) primary;
        Iterable items = (Iterable) secondary;
        target.c.e(items);
        return null;
    }

    @Override
    public Object apply(Object o) {
        t2.s_2 store = (t2.s_2) primary;
        m2.q_2 context = (m2.q_2) secondary;
        SQLiteDatabase db = (SQLiteDatabase) o;
        Objects.requireNonNull(store);
        List<t2.j_2> events = new ArrayList<>();
        // A null id means the context is not stored, so events stays empty.
        Long context_id = store.k(db, context);
        if (context_id != null)
            t2.s_2.r(db.query("events",
                    new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"}, "context_id = ?",
                    new String[]{context_id.toString()}, null, null, null, String.valueOf(store.p.c())), new r2.b_2(store, events, context));
        Map<Long, Set<t2.s_2.b_2>> metadata = new HashMap<>();
        // Builds the IN list from the collected ids. For example, ids 3, 7 and 9 give "event_id IN
        // (3,7,9)". With no events the list is empty, which SQLite accepts and which matches no
        // rows.
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            sb.append(events.get(i).b());
            // A comma goes only between ids, never after the last one.
            if (i < events.size() - 1)
                sb.append(',');
        }
        sb.append(')');
        t2.s_2.r(db.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null),
                new DispatchingListener(metadata, 5));
        // ListIterator.set replaces each event in place, so the list keeps the order the query
        // returned.
        for (final ListIterator<t2.j_2> it = events.listIterator(); it.hasNext(); ) {
            t2.j_2 storedEvent = it.next();
            // Events that have no metadata rows are kept unchanged.
            if (!metadata.containsKey(storedEvent.b()))
                continue;
            m2.m_2.a_2 e = storedEvent.a().j();
            for (t2.s_2.b_2 entry : metadata.get(storedEvent.b()))
                e.b(entry.a, entry.b);
            it.set(new t2.b_2(storedEvent.b(), storedEvent.c(), e.c()));
        }
        return events;
    }

    @Override
    public void d(m8.b_2 result) {
        // The same result goes to both listeners, primary first.
        m8.a_2.a_3 primaryListener = (m8.a_2.a_3) primary, secondaryListener = (m8.a_2.a_3) secondary;
        k2.b_2 defaultLogger = q7.q_2.c;
        primaryListener.d(result);
        secondaryListener.d(result);
    }

    @Override
    public void i(Object result) {
        switch (kind) {
            case 0:
                PremiumManager premiumManager = (PremiumManager) primary;
                Application application = (Application) secondary;
                Objects.requireNonNull(premiumManager);
                // A null result is skipped and does not count as an attempt.
                if (result != null) {
                    // The counter goes up before logging, so the first reported attempt is 1.
                    premiumManager.checkoutAttempts++;
                    Bundle bundle = new Bundle();
                    bundle.putString("checkout_complete_result", Integer.toString((Integer) result));
                    bundle.putString("checkout_complete_attempt", Integer.toString(premiumManager.checkoutAttempts));
                    bundle.putString("billing_setup_attempt", Integer.toString(premiumManager.billingSetupAttempts));
                    FirebaseAnalytics.getInstance(application).a("checkout_complete", bundle);
                }
                break;
            default:
                StickerPacksActivity activity = (StickerPacksActivity) primary;
                ImportStickerPackTask task = (ImportStickerPackTask) secondary;
                StickerPack stickerPack = (StickerPack) result;
                Objects.requireNonNull(activity);
                // A null or empty pack means nothing was added. task.imported chooses between the
                // duplicate message and the failure message.
                if (stickerPack == null || stickerPack.isEmpty()) {
                    if (task.imported)
                        Utils.showToast(activity.getApplicationContext(), R.string.import_duplicate_pack, Toast.LENGTH_LONG);
                    else
                        Utils.showToast(activity.getApplicationContext(), R.string.failed_import_sticker_pack, Toast.LENGTH_LONG);
                } else {
                    StickerPackManager manager = activity.adapter.packManager;
                    // When packs are already loaded, the new pack goes to the top of the list
                    // directly. Otherwise the whole list is reloaded.
                    if (manager != null) {
                        manager.packs.add(0, stickerPack);
                        activity.adapter.d();
                    } else
                        activity.viewModel.loadPacks();
                    activity.addToWhatsApp(stickerPack);
                }
                break;
        }
    }

    public void handleConsumeResult(e1.e_2 consumeResult) {
        BillingDataSource dataSource = (BillingDataSource) primary;
        Purchase purchase = (Purchase) secondary;
        // The purchase leaves consumingPurchases whatever the outcome, including failure.
        dataSource.consumingPurchases.remove(purchase);
        // Only a code of 0 takes the success path. Each product then returns to
        // PRODUCT_STATE_UNPURCHASED.
        if (consumeResult.a == 0) {
            Utils.log("BillingDataSource", "consumption successful, delivering entitlement");
            dataSource.consumedProducts.j(purchase.a());
            for (String productId : purchase.a())
                dataSource.setProductState(productId, BillingDataSource.ProductState.PRODUCT_STATE_UNPURCHASED);
        } else
            Utils.error("BillingDataSource", "error while consuming: " + consumeResult.b);
        Utils.log("BillingDataSource", "end consumption flow");
    }
}
