/*
 * Carries six video properties, namely duration, file name, format, location, resolution and size,
 * all stored as strings and set one at a time through setters. Every field stays null until its
 * setter is called, so code reading them must handle values that were never set.
 */
package com.quanenix.hdvideoplayer.model;

/**
 * Video information object.
 *
 */
public class VideoInfo 
{
	private String duration;
	
	private String fileName;
	
	private String format;
	
	private String location;
	
	private String resolution;
	
	private String size;
	
	public String getDuration() 
	{
		return duration;
	}
	public String getFileName() 
	{
		return fileName;
	}
	
	public String getFormat() 
	{
		return format;
	}
	
	public String getLocation() 
	{
		return location;
	}
	
	public String getResolution() 
	{
		return resolution;
	}
	
	public String getSize() 
	{
		return size;
	}
	
	public void setDuration(String duration) 
	{
		this.duration = duration;
	}
	
	public void setFileName(String fileName) 
	{
		this.fileName = fileName;
	}
	
	public void setFormat(String format) 
	{
		this.format = format;
	}
	
	public void setLocation(String location) 
	{
		this.location = location;
	}
	
	public void setResolution(String resolution) 
	{
		this.resolution = resolution;
	}
	
	public void setSize(String size) 
	{
		this.size = size;
	}
}
