/*
 * Plain data holder grouping an event's type, name and channel details as strings.
 */
package com.caltetec.android.aovivona;

public class Event
{
	public String eventType;
	public String eventName;
	public String channelDetails;
}
