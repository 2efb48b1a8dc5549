/*
 * Nested commerce types: a product model bundling id, name, price, quantity, discount, currency,
 * category and a JSON object of extra attributes, a holder for an ordered list of category names,
 * and a currency enum whose string form drops the region prefix.
 */
package com.igaworks.v2.core;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Commerce models that AdBrixUtils turns into purchase items.
 */
public class AdBrixRm {

    /**
     * No setters: the constructor fixes every value as given, nulls included, with no range check
     * on price, quantity or discount.
     */
    public static class CommerceProductModel {
        private String productID;
        private String productName;
        private double price;
        private int quantity;
        private double discount;
        private Currency currency;
        private CommerceCategoriesModel category;
        private JSONObject attrs;

        public CommerceProductModel(String productID, String productName, double price, int quantity, double discount,
                                    Currency currency, CommerceCategoriesModel category, JSONObject attrs) {
            this.productID = productID;
            this.productName = productName;
            this.price = price;
            this.quantity = quantity;
            this.discount = discount;
            this.currency = currency;
            this.category = category;
            // attrs keeps the caller's JSONObject reference, so later edits to that object show
            // through getAttrs.
            this.attrs = attrs;
        }

        public String getProductID() {
            return productID;
        }

        public String getProductName() {
            return productName;
        }

        public double getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public double getDiscount() {
            return discount;
        }

        public Currency getCurrency() {
            return currency;
        }

        public CommerceCategoriesModel getCategory() {
            return category;
        }

        public JSONObject getAttrs() {
            return attrs;
        }
    }

    public static class CommerceCategoriesModel {
        /**
         * Public and mutable, starting empty; callers add names in order straight into the list.
         */
        public LinkedList<String> categoriesLinkedList = new LinkedList<>();
    }

    public enum Currency {
        KR_KRW, US_USD, JP_JPY, EU_EUR, UK_GBP, CH_CNY, TW_TWD, HK_HKD;

        /**
         * The code after the underscore, for example "KRW".
         */
        @Override
        public String toString() {
            // For US_USD, indexOf('_') is 2 and substring(3) yields USD; every constant has
            // exactly one underscore.
            return name().substring(name().indexOf('_') + 1);
        }
    }
}
