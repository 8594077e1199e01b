/*
 * Shows one checkbox whose state is stored as the text true or false on the first line of
 * options.txt in the app's data directory. The box is loaded from that file when the screen opens,
 * and every change rewrites the file.
 */
package com.velsania.mashup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Pantalla de opciones: activa o desactiva las alertas de canciones nuevas (options.txt).
 */
public class options extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options);
        final File archivo = new File(getApplicationInfo().dataDir, "options.txt");
        CheckBox alertas = (CheckBox) findViewById(R.id.auto);
        // If the file is missing or unreadable, the exception is dropped and the box keeps its
        // layout state.
        try {
            BufferedReader buffer = new BufferedReader(new FileReader(archivo));
            // Only a first line exactly equal to "true" checks the box; an empty file yields null
            // here and unchecks it.
            alertas.setChecked("true".equals(buffer.readLine()));
            buffer.close();
        } catch (Exception e) {
        }
        alertas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton boton, boolean activado) {
                try {
                    // FileWriter without append truncates first, so the file holds only the latest
                    // value and a newline.
                    BufferedWriter fbw = new BufferedWriter(new FileWriter(archivo));
                    fbw.write("" + activado);
                    fbw.newLine();
                    fbw.close();
                } catch (Exception e) {
                }
            }
        });
    }
}
