package de.landalin.lm.spi.license.event;

/**
 * If the deactivation was successful then this event is created.
 * The application has to stop immediately.
 *
 */
public class LicenseDeactivatedEvent extends BaseLicenseEvent {}
