package com.velsania.mashup;

import android.app.Activity;
import android.os.Bundle;

/**
 * Pantalla del tutorial: como se usa la app.
 */
public class tutorial extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
    }
}
