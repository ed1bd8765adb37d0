/*
 * Carries the result code and item list from a SKU query to its wrapper; items is null on failure.
 */
package app.billing;

import java.util.List;

public final class Response {
    public final int responseCode;
    public final List items;

    public Response(int responseCode, List items) {
        this.responseCode = responseCode;
        this.items = items;
    }
}
