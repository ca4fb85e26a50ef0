package com.nx.main.utils;

/** The key the engine needs for a named script. No key ships, so every script's key is empty. */
public class ScriptKey {

	public static String get(String name)
	{
		return "";
	}
}
