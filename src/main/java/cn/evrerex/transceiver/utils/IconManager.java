/*
 * Stores bitmaps as PNG files in a fixed folder under external storage and reads them back, naming
 * each file after the last segment of a URL with its extension removed. Each public method except
 * getInstance calls getPath first, which creates the folder when storage is mounted and otherwise
 * returns an empty string; in that case saves do nothing and lookups yield an empty string or
 * null. setIcon writes files without an extension, and getIcon and getIconName look up that same
 * extensionless name, so those three work as a set, while the two saveMyBitmap methods append
 * ".png".
 */
package cn.evrerex.transceiver.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IconManager {
	
	private static IconManager instance = null;
	public static IconManager getInstance() {
		if (instance == null) {
			instance = new IconManager();
		}
		return instance;
	}
	/**
	 * Folder relative to the external storage root.
	 */
	private String SDIconPath="xczs/loanding";
	/**
	 * Result of the most recent getPath call; it is empty when storage was not mounted.
	 */
	private String iconPath="";
	
	public   void saveMyBitmap(String bitName,Bitmap mBitmap) throws IOException {
		String path =getPath();
	    if(path.trim().length()>0){
	    	String name= path+"/"+bitName + ".png";
	    	File f = new File(name);
	    	// A failure to create the file is thrown to the caller, while later stream errors are
	    	// only logged.
	    	f.createNewFile(); 
	    	FileOutputStream fOut = null;
		    try { 
			   fOut = new FileOutputStream(f);
		    } catch (FileNotFoundException e) { 
			   e.printStackTrace(); 
		    } 
		    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut); 
		    try { 
		    	fOut.flush(); 
		    } catch (IOException e) { 
		    	e.printStackTrace(); 
		    } 
		    try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
	    }
    }
	
	/**
	 * Returns the full file path on success, an empty string when flush or close fails, and the
	 * empty path from getPath when storage is not mounted.
	 */
	public  String saveMyBitmap1(String bitName,Bitmap mBitmap)
			throws IOException {
		String path =getPath();
	    if(path.trim().length()>0){
	    	String name= path+"/"+bitName + ".png";
	    	File f = new File(name);
	    	f.createNewFile(); 
	    	FileOutputStream fOut = null;
		    try { 
			   fOut = new FileOutputStream(f);
		    } catch (FileNotFoundException e) { 
			   e.printStackTrace(); 
		    } 
		    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut); 
		    try { 
		    	fOut.flush(); 
		    } catch (IOException e) { 
		    	e.printStackTrace(); 
		    	return "";
		    } 
		    try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
				name="";
			} 
		    return  name;
	    }
	    return  path;
    }
	
	public void setIcon(String url,Bitmap mBitmap) {
		if(url.length()>0){
			// For a URL ending in /img/pic.jpg, the name becomes "pic.jpg" here and "pic" after
			// the next step.
			String iconName=url.substring(url.lastIndexOf("/") + 1);
			try {
				// A segment with no dot makes indexOf return -1, so substring throws; the
				// exception is caught and the whole segment is kept as the name.
				iconName=iconName.substring(0,iconName.indexOf("."));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String path =getPath();
		    if(path.trim().length()>0){
		    	try {
		    		File file = new File(path+"/"+iconName);
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					// The finally block closes the stream even if compressing fails, and any
					// IOException is logged rather than thrown.
					try {
						mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
					} finally {
						fos.close();
					}
		    	} catch (IOException e) {
					e.printStackTrace();
				}
		    }
		}
	}
	 
	/**
	 * Returns the full path only when the file already exists, and an empty string otherwise.
	 */
	public String getIconName(String url){
		if(url.length()>0){
			String iconName=url.substring(url.lastIndexOf("/") + 1);
			try {
				iconName=iconName.substring(0,iconName.indexOf("."));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String path =getPath();
		    if(path.length()>0){
		    	return fileIsExists(path+"/"+iconName)?path+"/"+iconName:"";
		    }
		}
		return "";
	}
	
	/**
	 * Returns null when the URL is empty, storage is missing or the file is absent, and also when
	 * decodeFile cannot read the file.
	 */
	public Bitmap getIcon(String url){
		Bitmap bitmap=null;
		if(url.length()>0){
			String iconName=url.substring(url.lastIndexOf("/") + 1);
			try {
				iconName=iconName.substring(0,iconName.indexOf("."));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String path =getPath();
		    if(path.length()>0){
		    	 if(fileIsExists(path+"/"+iconName)){
		    		 bitmap=BitmapFactory.decodeFile(path+"/"+iconName);
		    	 }
		    	
		    }
		}
		return bitmap;
	}
	
	private boolean fileIsExists(String path){
        File f=new File(path);
        return f.exists();
	}
	
	private String getPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File SDFile = Environment
					.getExternalStorageDirectory();
			File destDir = new File(SDFile.getAbsolutePath() + "/"+SDIconPath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			iconPath=SDFile.getAbsolutePath() + "/"+SDIconPath;
		}else{
			iconPath ="";
		}
		return iconPath;
	}

}
