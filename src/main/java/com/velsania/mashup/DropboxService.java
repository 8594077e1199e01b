/*
 * Declares Dropbox connect, disconnect and download calls; connect and disconnect have empty
 * bodies, and downloadFile returns true for any file.
 */
package com.velsania.mashup;

import android.content.Context;

import java.io.File;

public class DropboxService {

    public void connect(Context context){

    }

    public void disconnect(){

    }

    //Bajar un archivo desde Dropbox
    public boolean downloadFile(File file){
        return true;
    }

}
