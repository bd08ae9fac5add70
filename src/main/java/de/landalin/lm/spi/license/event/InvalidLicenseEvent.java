package de.landalin.lm.spi.license.event;

/**
 * If an exception during the load of the current license file was thrown this event will be initiated.
 *
 */
public class InvalidLicenseEvent extends BaseLicenseEvent {}
