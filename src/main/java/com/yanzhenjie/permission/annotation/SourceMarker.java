package com.yanzhenjie.permission.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 源码注解。
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceMarker {}
