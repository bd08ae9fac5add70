package de.landalin.lm.spi.license.event;

/**
 * If a lock on another computer was found<br>
 * this event will be initiated.

 */
public class InvalidLockEvent extends BaseLicenseEvent {}
