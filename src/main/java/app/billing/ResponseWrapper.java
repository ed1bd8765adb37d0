package app.billing;

import java.util.List;

public final class ResponseWrapper {
    /**
     * Receives the SKU details list of a query.
     */
    public interface Listener {
        void onResponse(BillingResult result, List items);
    }

    public final Listener listener;

    public ResponseWrapper(Listener listener) {
        this.listener = listener;
    }
}
