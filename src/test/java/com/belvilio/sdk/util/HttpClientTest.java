/*
 * Runs HttpClient pay requests against a local PlatformServer, then checks both what the server
 * received and how the SDK reads the answers. setUp starts the server, points ApiConfig at the
 * host string it returns and logs user "u1" in. tearDown stops the server and logs the user out.
 * createOrder posts a PayRequest and wraps the answer's data in a PayRequest.PayMethod. The tests
 * read the order id, pay type and pay URL from it, and use the order id in later order queries and
 * the pay result.
 */
package com.belvilio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvilio.sdk.config.ApiConfig;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.data.UserInfo;
import com.belvilio.sdk.server.api.OrderQueryResponse;
import com.belvilio.sdk.server.api.PayRequest;
import com.belvilio.sdk.server.api.ServerResponse;
import com.belvilio.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * JUnit makes a new instance of the class for each test method, so each test gets a
     * PlatformServer of its own.
     */
    private final PlatformServer server = new PlatformServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private String host;

    @Before
    public void setUp() throws Exception {
        // The returned host is used as a prefix with paths appended straight to it. The pay URL
        // check below builds host + "pay/third?..." with no separator added.
        host = server.start();
        ApiConfig.setApiHost(host);
        // The user id given here is the "user_id" the order request is expected to send.
        UserInfo.getInstance().login("u1", "t1", 1);
    }

    @After
    public void tearDown() {
        server.stop();
        // UserInfo is a shared instance, so logging out keeps this login from carrying into other
        // tests.
        UserInfo.getInstance().logout();
    }

    private PayRequest.PayMethod createOrder(String moneyType) {
        // Money "30" and goods description "60 gems" are sent as they are. The final false is
        // expected to arrive as is_game_currency "0".
        ServerResponse response = new ServerResponse(HttpClient.execute(new PayRequest(context, "30", moneyType,
                "game", "s1", "server 1", "r1", "role", "5", "g1", "gems", "60 gems", "sku1", "gems",
                "cp1", "ext", false)));
        // Fails the order helper if the server rejected the order, before any PayMethod is built
        // from its data.
        assertTrue(response.isSuccess());
        return new PayRequest.PayMethod(response.getData());
    }

    @Test
    public void orderRequestReachesItsEndpointAndItsAnswerIsRead() {
        PayRequest.PayMethod method = createOrder("TWD");

        // The parameters of the first request the server received on the "pay/order" path.
        Map<String, String> params = server.requests("pay/order").get(0);
        assertEquals("u1", params.get("user_id"));
        assertEquals("30", params.get("money"));
        assertEquals("TWD", params.get("money_type"));
        assertEquals("60 gems", params.get("goods_desc"));
        assertEquals("0", params.get("is_game_currency"));
        assertEquals("third", method.getPayType());
        // The pay URL is the host, then "pay/third?order_id=", then the order id. For order id X
        // it is host + "pay/third?order_id=X".
        assertEquals(host + "pay/third?order_id=" + method.getOrderId(), method.getPayUrl());
    }

    @Test
    public void orderQueryFailsWithTheServersStateUntilThePayResultArrives() {
        String orderId = createOrder("USD").getOrderId();

        // The order has been created but not yet paid, so the query is expected to fail.
        ServerResponse unpaid = new ServerResponse(HttpClient.execute(
                new PayRequest.OrderQueryRequest(context, orderId, "u1")));
        assertFalse(unpaid.isSuccess());
        assertEquals(PlatformServer.ORDER_NOT_PAID, unpaid.getError().getCode());
        // The server's error code and message reach ServerResponse.getError() unchanged, message
        // text included.
        assertEquals("order not paid: " + orderId, unpaid.getError().getMessage());

        // Records the payment for the order. The answer is not checked, only its effect on the
        // next query.
        HttpClient.execute(new PayRequest.PayResultRequest(context, orderId, "sku1", "token1"));
        String paid = HttpClient.execute(new PayRequest.OrderQueryRequest(context, orderId, "u1"));
        // After the pay result, the same query's answer is parsed by OrderQueryData and reads as a
        // success.
        assertTrue(new OrderQueryResponse.OrderQueryData(paid).isSuccess());
    }

    @Test
    public void unreachableHostGivesAnEmptyAnswerAndNoResponse() {
        // Stopping the server before the request leaves nothing listening on the host.
        server.stop();

        String answer = HttpClient.execute(new PayRequest.OrderQueryRequest(context, "order1", "u1"));
        // With no server, execute returns an empty string instead of throwing. A ServerResponse
        // built from "" reports ErrorCodes.NO_RESPONSE.
        assertEquals("", answer);
        assertEquals(ErrorCodes.NO_RESPONSE, new ServerResponse(answer).getError());
    }
}
