/*
 * Stand-in for the China Telecom pay SDK's trade-id response (com.ffcs.inapppaylib, not on Maven
 * Central).
 */
package com.ffcs.inapppaylib.bean.response;

public interface IValidatableResponse {
    String getTrade_id();

    boolean getLowTariff();

    String getRes_code();

    String getRes_message();
}
