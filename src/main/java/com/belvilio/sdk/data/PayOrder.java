package com.belvilio.sdk.data;

/**
 * An SDK order as the store purchase needs it: the platform's order id and the game's goods.
 */
public class PayOrder {

    public String orderId;
    public String goodsId;
    public String thirdGoodsId;
    public String cpTradeSn;
    public String extData;

    /**
     * Values are kept as given: null stays null, and the public fields can be changed later.
     */
    public PayOrder(String orderId, String goodsId, String thirdGoodsId, String cpTradeSn, String extData) {
        this.orderId = orderId;
        this.goodsId = goodsId;
        this.thirdGoodsId = thirdGoodsId;
        this.cpTradeSn = cpTradeSn;
        this.extData = extData;
    }
}
