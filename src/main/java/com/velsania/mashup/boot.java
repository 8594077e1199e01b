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
		File jiji = new File(context.getApplicationContext().getApplicationInfo().dataDir,"options.txt");
		 try {
	            FileInputStream fstream2 = new FileInputStream(jiji);
	            DataInputStream in2 = new DataInputStream (fstream2);
	            BufferedReader  br2 = new BufferedReader(new InputStreamReader(in2));
	            	String linea=br2.readLine();	           
	            	if ("true".equals(linea)) { 
	            		Intent startServiceIntent = new Intent(context, UpdateService.class);
	                    context.startService(startServiceIntent);
	            	}
	            	in2.close();
	        } catch (Exception e) {
	        }
	}
}
