/*
 * Immutable record of a price in one country and currency, set by the constructor and only read
 * through the getters.
 */
package com.peldabex.home;

public class Products {
    private String country, currency;
    private double price;

    public Products(String country, String currency, double price) {
        this.country = country;
        this.currency = currency;
        this.price = price;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public double getPrice() {
        return price;
    }
}
