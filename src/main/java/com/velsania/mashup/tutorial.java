package com.velsania.mashup;

import android.app.Activity;
import android.os.Bundle;

/**
 * Pantalla del tutorial.
 */
public class tutorial extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
