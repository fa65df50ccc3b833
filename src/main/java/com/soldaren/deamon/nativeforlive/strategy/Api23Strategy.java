package com.soldaren.deamon.nativeforlive.strategy;

/**
 * The strategy the factory picks for its devices; without the native daemon it wakes the pair as
 * DefaultStrategy does.
 */
public class Api23Strategy extends DefaultStrategy {
}
