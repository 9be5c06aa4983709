/*
 * Collects key-value pairs in a raw HashMap and serializes them as one JSON object. put returns
 * the builder for chaining, and a repeated key overwrites the earlier value.
 */
package com.tendcloud.game.tenddata.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class JsonBuilder
{
	Map map;
	
	public JsonBuilder()
	{
		initMap();
	}
	
	public JsonBuilder(String key, Object value)
	{
		initMap();
		map.put(key, value);
	}			
	
	private void initMap()
	{
		map = new HashMap();
	}
	
	public JsonBuilder put(String key, Object value)
	{
		map.put(key, value);
		return this;
	}
	
	public String toJson()
	{		
		return new JSONObject(map).toString();
	}	    
}
