/*
 * Exposes an event's short hash; ExceptionEvent returns its trace digest.
 */
package com.tendcloud.tenddata.event;

public interface HashCodeProvider {
    String getShortHashCode();
}
