/*
 * Holds one recharge package. Only diamonds and selected have setters, so the other values are
 * fixed once the object is filled.
 */
package com.android.app.bean;

/**
 * One recharge package of commodityInfo (custom: the user enters the diamond count).
 */
public class CommodityInfo {

    private String commodityId;
    private String title;
    private String label;
    private int diamonds;
    /**
     * minDiamonds and maxDiamonds are only stored. Nothing here checks diamonds against them, so
     * any range check has to happen where the count is set.
     */
    private int minDiamonds;
    private int maxDiamonds;
    private double realPrice;
    private double originalPrice;
    private boolean custom;
    /**
     * selected is independent per object, and nothing here keeps only one package selected.
     */
    private boolean selected;

    public String getCommodityId() {
        return commodityId;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public int getDiamonds() {
        return diamonds;
    }

    /**
     * Lets a custom package take the count the user enters.
     */
    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getMinDiamonds() {
        return minDiamonds;
    }

    public int getMaxDiamonds() {
        return maxDiamonds;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
