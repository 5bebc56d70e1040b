/*
 * Plain mutable holder for one purchase's goods, order, price and signature fields. Each field is
 * written and read only through its own accessor. No accessor checks its value, and no field is
 * derived from another, so amount, count and unitAmount each stay 0 until they are set.
 */
package com.rennovel.framework;

/**
 * One purchase as the game hands it to requestPay; RennoVelComImpl.getOrderId and the channel
 * plugin read it.
 */
public class RennoVelPayInfo {
    private String gameGoodsID;
    private String goodsName;
    private String goodsDesc;
    private String goodsID;
    private String cpOrderID;
    private String extrasParams;
    /**
     * amount is a double, so decimal prices carry binary floating-point rounding; nothing in this
     * class rounds or checks the value.
     */
    private double amount;
    private int count;
    private String amountType;
    private double unitAmount;
    /**
     * unitAmountString is kept apart from unitAmount and is not computed from it; the two can
     * disagree if set differently.
     */
    private String unitAmountString;
    /**
     * The signature is stored exactly as given; this class neither computes nor checks it.
     */
    private String sign;

    public String getGameGoodsID() {
        return gameGoodsID;
    }

    public void setGameGoodsID(String gameGoodsID) {
        this.gameGoodsID = gameGoodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public void setUnitAmount(double unitAmount) {
        this.unitAmount = unitAmount;
    }

    public String getUnitAmountString() {
        return unitAmountString;
    }

    public void setUnitAmountString(String unitAmountString) {
        this.unitAmountString = unitAmountString;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
