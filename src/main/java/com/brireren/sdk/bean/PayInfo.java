/*
 * Holds one purchase that the game fills in and hands to XmSdk.pay, which passes it to
 * RequestHelper.pay and, once the order is paid, to EventCountUtils.pay. It has plain fields with
 * getters and setters, and it does no checks.
 */
package com.brireren.sdk.bean;

/**
 * 支付信息
 */
public class PayInfo {
    /**
     * A plain int whose unit this class does not fix; it reads 0 until it is set.
     */
    private int amount;
    private String productId;
    private String productName;
    /**
     * It is not checked against amount, and it defaults to 0.
     */
    private int count;
    private String productDesc;
    private String extraInfo;
    /**
     * The role that made the purchase; it stays null unless setRoleInfo is called.
     */
    private RoleInfo roleInfo;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
