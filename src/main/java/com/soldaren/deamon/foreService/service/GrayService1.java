/*
 * Pairs GrayService and its inner service with subclasses that add no members.
 */
package com.soldaren.deamon.foreService.service;

public class GrayService1 extends GrayService {
    public static class GrayInnerService1 extends GrayService.GrayInnerService {}
}
