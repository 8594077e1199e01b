/*
 * Reads the saved options file from the app's data directory whenever a broadcast arrives and may
 * start UpdateService from it. The intent's action is never checked, so every broadcast delivered
 * here triggers the same read.
 */
package com.velsania.mashup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Starts UpdateService only when the first line of options.txt is exactly "true". A missing or
 * empty file starts nothing.
 */
public class boot extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		File archivo = new File(context.getApplicationContext().getApplicationInfo().dataDir,"options.txt");
		 try {
	            FileInputStream fstream = new FileInputStream(archivo);
	            DataInputStream in = new DataInputStream (fstream);
	            BufferedReader  br = new BufferedReader(new InputStreamReader(in));
	            	String linea=br.readLine();	           
	            	// Putting the constant first makes the null line from an empty file compare
	            	// false instead of throwing.
	            	if ("true".equals(linea)) { 
	            		Intent startServiceIntent = new Intent(context, UpdateService.class);
	                    context.startService(startServiceIntent);
	            	}
	            	in.close();
	        } catch (Exception e) {
	        }
	}
}
