package com.galvonex.location;

/**
 * Why locating failed: no permission, or the provider is switched off.
 */
public enum LocationErrorType {
    NO_PERMISSION, PROVIDER_DISABLED
}
