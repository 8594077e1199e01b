package com.velsania.mashup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

/**
 * Actividad principal: muestra el menu lateral de MenuUtils.
 */
public class MainActivity extends Activity {

    /** Hora en que se pulso "Rate!" en el menu FULL (la escribe MenuUtils). */
    long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuUtils menu = new MenuUtils(this);
        ListView lista = (ListView) menu.onCreateView(getLayoutInflater(), null, savedInstanceState);
        setContentView(lista);
        menu.Wizard(lista);
    }
}
