package com.belvilio.sdk.server.api;

/**
 * The answer to {@link PayRequest.OrderQueryRequest}.
 */
public class OrderQueryResponse {

    /**
     * An order query answer; success means the order is paid and delivered to the game.
     */
    public static class OrderQueryData extends ServerResponse {

        /**
         * Null or unreadable JSON gives an answer that is never a success.
         */
        public OrderQueryData(String json) {
            super(json);
        }
    }
}
