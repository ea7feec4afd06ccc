/*
 * Stand-in for the device-id service's supplier (see core.MdidSdkHelper).
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
