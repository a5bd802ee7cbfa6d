package com.zenvono.pay.entity;

/**
 * One entry of an order's pay_methods: the type (layout tag), the API path that starts the
 * payment, and the provider's pay type.
 */
public class PayMethod {

    private final String type;
    private final String api;
    private final int payType;

    public PayMethod(String type, String api, int payType) {
        this.type = type;
        this.api = api;
        this.payType = payType;
    }

    public String getType() {
        return type;
    }

    public String getApi() {
        return api;
    }

    public int getPayType() {
        return payType;
    }
}
