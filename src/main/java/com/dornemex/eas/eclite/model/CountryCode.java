package com.dornemex.eas.eclite.model;

/**
 * A country or region with its calling code, and the letter it is listed under.
 */
public class CountryCode {

    public String name;
    public String code;
    public String letter;
}
