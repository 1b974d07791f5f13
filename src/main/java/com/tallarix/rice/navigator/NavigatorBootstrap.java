package com.tallarix.rice.navigator;

/**
 * Bootstrap class which creates the file navigator information on activation.
 */
public class NavigatorBootstrap
{

	/**
	 * Constructor
	 */
	public NavigatorBootstrap()
	{
	}
	
	
	public void activate()
	{
		// Called for its side effect of creating the navigator information and its restore thread.
		Activator.getDefault().getNavigatorInfo();
	}
	
}
