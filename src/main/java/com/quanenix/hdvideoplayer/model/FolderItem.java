/*
 * Holds one folder's display name, path and media-file count. Both constructors start the count at
 * 1, and the no-argument constructor uses empty strings, so the getters return null only if a
 * setter was given null.
 */
package com.quanenix.hdvideoplayer.model;

public class FolderItem 
{
	private String displayName;
	
	private String path;

	private int numberOfMediaFiles;
	
	public FolderItem( String displayName, String path ) 
	{
		this.setDisplayName( displayName );
		this.setNumberOfMediaFiles( 1 );
		this.setPath( path );
	}

	public FolderItem() 
	{
		this.setDisplayName( "" );
		this.setNumberOfMediaFiles( 1 );
		this.setPath( "" );
	}

	public String getDisplayName() 
	{
		return displayName;
	}

	public int getNumberOfMediaFiles() 
	{
		return numberOfMediaFiles;
	}

	public String getPath() 
	{
		return path;
	}

	public void setDisplayName(String displayName) 
	{
		this.displayName = displayName;
	}

	public void setNumberOfMediaFiles(int numberOfMediaFiles) 
	{
		this.numberOfMediaFiles = numberOfMediaFiles;
	}

	public void setPath(String path) 
	{
		this.path = path;
	}
}
