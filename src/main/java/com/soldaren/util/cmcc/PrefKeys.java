/*
 * Holds the preference key string under which a phone number is stored.
 */
package com.soldaren.util.cmcc;

public class PrefKeys {
    public static final String PHONE_NUM_KEY = "pref_phone_num";
}
