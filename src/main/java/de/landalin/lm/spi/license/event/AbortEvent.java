package de.landalin.lm.spi.license.event;

/**
 * If a serial number was not entered this event will be called
 *
 */
public class AbortEvent extends BaseLicenseEvent {}
