/*
 * Carries one integer result field, readable directly or through getResult.
 */
package net.tortara.runtopia.app.iab.model;

/**
 * 验证返回的结果
 */
public class VerifyIabResultBean {
    /**
     * 订单结果
     */
    public int result;

    public int getResult() {
        return result;
    }
}
