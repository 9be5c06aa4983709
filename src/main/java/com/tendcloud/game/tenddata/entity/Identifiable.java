/*
 * Contract for objects that expose a string identifier through getIdentifier.
 */
package com.tendcloud.game.tenddata.entity;

public interface Identifiable
{
	public String getIdentifier();
}
