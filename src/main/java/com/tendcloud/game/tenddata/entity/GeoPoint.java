/*
 * Plain latitude and longitude pair, both defaulting to zero.
 */
package com.tendcloud.game.tenddata.entity;

public class GeoPoint
{	
	public double latitude = 0d;
	public double longitude = 0d;
}
