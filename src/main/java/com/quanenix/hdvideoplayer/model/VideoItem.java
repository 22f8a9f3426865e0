package com.quanenix.hdvideoplayer.model;

import java.io.Serializable;

/**
 * One video of the media store, as the folder list groups it. It travels to the video list in
 * an Intent, so it is Serializable.
 */
public class VideoItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int id;

	private long size;

	/** In milliseconds, as the media store gives it. */
	private int duration;

	private String fileName;

	private String path;

	private String folderPath;

	private String folderName;

	public int getId() 
	{
		return id;
	}

	public long getSize() 
	{
		return size;
	}

	public int getDuration() 
	{
		return duration;
	}

	public String getFileName() 
	{
		return fileName;
	}

	public String getPath() 
	{
		return path;
	}

	public String getFolderPath() 
	{
		return folderPath;
	}

	public String getFolderName() 
	{
		return folderName;
	}

	public void setId(int id) 
	{
		this.id = id;
	}

	public void setSize(long size) 
	{
		this.size = size;
	}

	public void setDuration(int duration) 
	{
		this.duration = duration;
	}

	public void setFileName(String fileName) 
	{
		this.fileName = fileName;
	}

	public void setPath(String path) 
	{
		this.path = path;
	}

	public void setFolderPath(String folderPath) 
	{
		this.folderPath = folderPath;
	}

	public void setFolderName(String folderName) 
	{
		this.folderName = folderName;
	}
}
