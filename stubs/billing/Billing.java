/*
 * Billing stand-in for WeChat Pay and Alipay, which are not rebuilt here. It takes an order from the
 * backend and answers on the main thread; its cashier answers unpaid. Only a test may put in a
 * cashier of its own.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

public final class Billing {
    public interface Cashier {
        boolean pay(String channel, String order);
    }

    public interface PayCallback {
        void onPaid();

        void onUnpaid();
    }

    public static Cashier cashier = (channel, order) -> false;

    private Billing() {
    }

    public static void pay(String channel, String order, PayCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cashier.pay(channel, order)) {
                callback.onPaid();
            } else {
                callback.onUnpaid();
            }
        });
    }
}
