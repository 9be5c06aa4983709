/*
 * Plain latitude and longitude pair, both defaulting to 0.0.
 */
package com.tendcloud.tenddata.event;

public class GeoLocation {
	public double latitude = 0.0;			// latitude
	public double longitude = 0.0;		    // longitude
}
