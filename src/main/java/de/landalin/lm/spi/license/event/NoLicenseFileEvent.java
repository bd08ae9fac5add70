package de.landalin.lm.spi.license.event;

/**
 * If no license file could be located this event will be initiated.
 *
 */
public class NoLicenseFileEvent extends BaseLicenseEvent {}
