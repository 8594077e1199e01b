package com.velsania.mashup;

import android.app.Activity;
import android.os.Bundle;

/**
 * Pantalla de opciones.
 */
public class options extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
