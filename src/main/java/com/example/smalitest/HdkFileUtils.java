/*
 * Keeps a running count and a points value in a text file under external storage, in the form
 * "mtimes:N;points:P;". handleThefile must run first to create the folder if absent and set the
 * shared file handle that the write and read methods use. Writing adds to the in-memory count and
 * overwrites the file; reading parses both numbers back into the static fields.
 */
package com.example.smalitest;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HdkFileUtils {
	public static int mtimes = 0;
	public static int mpoints = 0;
	private static final String savePath = Environment.getExternalStorageDirectory()+File.separator+"sysRecord"+File.separator;  
	private static final String saveFileName = savePath +"syRecord"+".dat";  
    private static File mdataFile = null;


	public static void handleThefile(){
		File dir = new File(savePath);
		if (!dir.exists()){
			// mkdir creates only the final folder, so this relies on the storage root already
			// existing.
			dir.mkdir();
		}
		
		mdataFile = new File(saveFileName);
		
	}

	public static void writeThefile(int times, int points ){
		// The count accumulates across calls, while points is written as passed and mpoints is
		// left unchanged.
		mtimes += times;
		String recordstr = "mtimes:" + mtimes + ";"  + "points:" + points + ";";
		

		try {
			// Opening without append replaces earlier contents, so the file holds only the latest
			// record.
			FileOutputStream out = new FileOutputStream(mdataFile);
			try {
				out.write(recordstr.getBytes());
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void readThefile() {
		try {
			InputStream instream = new FileInputStream(mdataFile);
			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			try {
				while ((len = instream.read(buffer)) != -1) {
					outstream.write(buffer, 0, len); }
				instream.close();
				outstream.close();
				String readresult = outstream.toString();
				if(readresult.contains("mtimes")){
				int firstColon = readresult.indexOf(":");
				int firstSemicolon = readresult.indexOf(";");
				// For "mtimes:3;points:7;" the first colon is at 6 and the semicolon at 8, giving
				// "3"; searching on from 8 finds colon 15 and semicolon 17, giving "7".
				String stime = readresult.substring(firstColon+1, firstSemicolon);
				 mtimes = Integer.parseInt(stime);
				int secondColon = readresult.indexOf(":",firstSemicolon);
				int secondSemicolon= readresult.indexOf(";",secondColon);
				String sPoints = readresult.substring(secondColon+1, secondSemicolon);
				 mpoints = Integer.parseInt(sPoints);
				Log.d("HdkFileUtils", "mtimes:" + mtimes + " mpoints:" + mpoints);
				}
				Log.d("HdkFileUtils", "readresult:" + readresult);
			} catch (IOException e) {
				e.printStackTrace();

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
}
