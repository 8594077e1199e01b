/*
 * Builds and drives the side menu of the main activity. Wizard first reads options.txt through
 * actualizar. It then fills an adapter with seven rows and maps each clicked position to one
 * action: options, replaying saved recordings, erasing the app data, sharing, help, a store search
 * or a rate dialog. Every click sends an analytics event through the tracker that Wizard creates
 * at its end. State lives in small text files in the app data directory: options.txt for automatic
 * updates and mixer.txt for the mixer flag.
 */
package com.velsania.mashup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/*
Utilidades del menu
 */
public class MenuUtils{
    /**MenuUtils es usado en el menu lateral de la actividad principal(MainActivity)*/

    private Tracker mTracker;
    ListView lista;
    /**
     * aut mirrors the first line of options.txt after actualizar runs and is passed to every menu
     * row; it stays true when the file cannot be read.
     */
    boolean aut = true,mixerb = false, nuevo = true;
    /**
     * Set to the current time when the user taps Rate! in the remove-ads dialog, and copied into
     * MainActivity.
     */
    long time;
    /**
     * Display names of the files in the recordings folder, kept as a field so the inner click
     * listener can rebuild a file path from the clicked position.
     */
    String[] nombres;
    PackageInfo pInfo = null;
    TextView r1,r2,r3,r4,r5,r6;
    Activity activity;

    public MenuUtils(Activity ac){
        this.activity=ac;
    }

    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {
        return i.inflate(R.layout.menu_list, container, false);
    }

    public void Wizard(ListView listView){
        /**Wizard indica el adaptador y las acciones del menu lateral*/
        try {
            // If the package lookup fails, the stack trace is printed, pInfo stays null and the
            // menu is still built.
            pInfo = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SampleAdapter adapter = new SampleAdapter(activity);
        // Runs before the rows are created, so every row receives the aut value just read from
        // options.txt.
        actualizar();
        // Rows are added in a fixed order, and positions 0 to 6 in the click listener refer to
        // this order, so inserting or moving a row shifts every action. tipo 1 keeps the row's
        // icon and title visible.
        adapter.add(new SampleItem(activity.getString(R.string.options), R.drawable.ic_library_music_white_48dp, 1,aut));
        adapter.add(new SampleItem(activity.getString(R.string.open_rec), R.drawable.ic_perm_camera_mic_white_48dp, 1, aut));
        adapter.add(new SampleItem(activity.getString(R.string.restore), R.drawable.ic_delete_white_48dp, 1, aut));
        adapter.add(new SampleItem(activity.getString(R.string.share), R.drawable.ic_share_white_48dp, 1, aut));
        adapter.add(new SampleItem(activity.getString(R.string.faq), R.drawable.ic_help_outline_white_48dp, 1, aut));
        adapter.add(new SampleItem(activity.getString(R.string.more), R.drawable.ic_whatshot_white_48dp, 1, aut));
        adapter.add(new SampleItem(activity.getString(R.string.full), R.drawable.ic_thumb_up_white_48dp, 1, aut));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*Switch de las opciones*/
                if (position == 0){//OPCIONES
                    sendTrack("Songs");
                    Intent in = new Intent(activity, options.class);
                    activity.startActivity(in);
                }
                if (position == 1) {//ABRIR GRABACION
                    try {
                        sendTrack("Recordings");
                        final AlertDialog.Builder alerta = new AlertDialog.Builder(activity);
                        alerta.setTitle("Recordings");

                        View layout = activity.getLayoutInflater().inflate(R.layout.list, null);
                        lista = (ListView) layout.findViewById(R.id.ListView_listado);

                        layout.findViewById(R.id.coso).setVisibility(View.GONE);


                        // Recordings live in the recordings folder of the app data directory,
                        // where Record writes them.
                        File file = new File(activity.getApplicationContext().getApplicationInfo().dataDir,"/recordings");
                        File[] archivos = file.listFiles();
                        // If that folder does not exist, listFiles returns null and the length
                        // access throws; the empty catch below then drops the whole dialog without
                        // a message.
                        nombres = new String[archivos.length];
                        for (int i=0;i<archivos.length;i++){
                            nombres[i]=archivos[i].getName();
                            if(nombres[i].endsWith(".txt") || nombres[i].endsWith(".TXT")) {
                                nombres[i]=nombres[i].replace(".txt","");
                            }
                        }
                        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, nombres);
                        lista.setAdapter(adaptador);

                        alerta.setView(layout);

                        lista.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                            public void onItemClick(AdapterView<?> pariente, View view, int posicion, long id){
                                // The shown names had their .txt suffix removed above, so it is
                                // appended again to reach the file Record wrote.
                                File file = new File(activity.getApplicationContext().getApplicationInfo().dataDir,"/recordings/"+nombres[posicion]+".txt");

                                reproducir rp = new reproducir();
                                rp.SetFile(file,activity,activity.getBaseContext());
                                rp.execute();

                            }

                        });
                        alerta.show();

                    } catch (Exception e) {
                    }
                }
                if (position == 2){//ELIMINAR DATOS
                    sendTrack("Erase");
                    AlertDialog.Builder confirmar = new AlertDialog.Builder(activity);
                    confirmar.setTitle(activity.getString(R.string.erase));
                    confirmar.setPositiveButton(activity.getString(R.string.yes),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogo1, int id) {
                            // Deletes the entire app data directory, including options.txt,
                            // mixer.txt, recordings and tmpsounds, then sends the user to the
                            // tutorial screen.
                            File folder = new File(activity.getApplicationContext().getApplicationInfo().dataDir);
                            deleteDirectory(folder);
                            try {
                                Intent in = new Intent(activity, tutorial.class);
                                activity.startActivity(in);
                            }catch (Exception e){
                            }
                        }
                        // Works depth-first: files are deleted and subfolders recursed before the
                        // folder itself, because a folder must be empty for delete to succeed. It
                        // returns true early, without deleting, when listFiles yields null. A path
                        // that does not exist falls through to delete and returns false. Failures
                        // on individual entries are ignored.
                        private boolean deleteDirectory(File path) {
                            if( path.exists() ) {
                                File[] files = path.listFiles();
                                if (files == null) {
                                    return true;
                                }
                                for(int i=0; i<files.length; i++) {
                                    if(files[i].isDirectory()) {
                                        deleteDirectory(files[i]);
                                    }
                                    else {
                                        files[i].delete();
                                    }
                                }
                            }
                            return( path.delete() );
                        }
                    });
                    confirmar.setNegativeButton(activity.getString(R.string.no),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogo1, int id) {
                            dialogo1.cancel();
                        }
                    });
                    confirmar.show();
                }
                if (position == 3){//COMPARTIR
                    sendTrack("Share");
                    // Opens the system chooser with a plain-text share of the app's store page.
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.sharedes));
                    i.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.velsania.mashup");
                    activity.startActivity(Intent.createChooser(i, "Share URL"));
                }
                if (position == 4) {//DUDAS
                    sendTrack("FAQ");

                    try {

                        final AlertDialog.Builder alerta = new AlertDialog.Builder(activity);

                        View layout = activity.getLayoutInflater().inflate(R.layout.help, null);
                        r1 = (TextView) layout.findViewById(R.id.textView2);
                        r2 = (TextView) layout.findViewById(R.id.textView4);
                        r3 = (TextView) layout.findViewById(R.id.textView6);
                        r4 = (TextView) layout.findViewById(R.id.textView8);
                        r5 = (TextView) layout.findViewById(R.id.textView10);
                        r6 = (TextView) layout.findViewById(R.id.textView13);
                        alerta.setView(layout);
                        alerta.show();

                    } catch (Exception e) {
                    }
                }
                if (position == 5){//DESARROLLADOR
                    sendTrack("Developer");
                    try {
                        // The market: scheme needs a store app; when none can handle it,
                        // ActivityNotFoundException leads to the same search opened as a web page.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=exampledev")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=exampledev")));
                    }
                }//FULL
                if(position == 6){
                    sendTrack("RemoveAds");
                    AlertDialog.Builder confirmar = new AlertDialog.Builder(activity);
                    confirmar.setTitle(activity.getString(R.string.erase));
                    // This title replaces the one set on the line above, so only remove_xplain is
                    // shown.
                    confirmar.setTitle(activity.getString(R.string.remove_xplain));
                    confirmar.setMessage(activity.getString(R.string.remove_xplain2));
                    confirmar.setPositiveButton("Rate!",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogo1, int id) {
                            time = System.currentTimeMillis();
                            ((MainActivity)activity).time = time;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velsania.mashup"));
                            activity.startActivity(browserIntent);
                        }
                    });
                    confirmar.setNegativeButton("No!",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogo1, int id) {
                            dialogo1.cancel();
                        }
                    });
                    // show() builds and displays the dialog, and only after that does the
                    // android.R.id.message view exist to be centered; the later show() acts on the
                    // dialog already on screen.
                    AlertDialog dialog = confirmar.show();

                    TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
                    messageText.setGravity(Gravity.CENTER);
                    dialog.show();
                }
            }
        });
        // The tracker is assigned after the listener is registered but before any click can
        // arrive, so sendTrack finds it set.
        mTracker = getDefaultTracker();
    }

    private class SampleItem{
        /**Opciones del menu lateral*/
        public String tag;
        public int iconRes;
        public int tipo;
        public boolean bol;

        public SampleItem(String tag, int iconRes, int tipo,boolean bol) {
            this.tag = tag;
            this.iconRes = iconRes;
            this.tipo = tipo;
            this.bol = bol;
        }

    }

    public class SampleAdapter extends ArrayAdapter<SampleItem> {
        /**Adaptador para los elementos del menu lateral*/
        public SampleAdapter(Context context) {
            // The layout resource given here is never inflated, because getView below is
            // overridden and inflates menu_row itself.
            super(context, 1);
        }

        /**
         * Reuses convertView when the list recycles a row and only rebinds the icon and the title.
         * Rows with tipo 0 or 2 hide both views; tipo 1 leaves them as inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_row, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
            icon.setImageResource(getItem(position).iconRes);
            TextView title = (TextView) convertView.findViewById(R.id.row_title);
            title.setText(getItem(position).tag);


            if(getItem(position).tipo != 1){
                if(getItem(position).tipo == 0){
                    View r = convertView.findViewById(R.id.row_icon);
                    r.setVisibility(View.GONE);
                    r = convertView.findViewById(R.id.row_title);
                    r.setVisibility(View.GONE);

                }else if(getItem(position).tipo == 2){
                    View r = convertView.findViewById(R.id.row_icon);
                    r.setVisibility(View.GONE);
                    r = convertView.findViewById(R.id.row_title);
                    r.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

    }

    public void toast(String string){
        /**Mostrar un toast rápido*/
        Toast.makeText(activity.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the first line counts: "true" sets aut and starts UpdateService, and any other text
     * clears aut. A missing file throws, leaves aut unchanged and is then created with "true", so
     * the service first starts on the next call. An empty file makes readLine return null, which
     * throws into the same empty catch.
     */
    public void actualizar(){
        /**Observar estado de actualizaciones esta en options.txt*/
        File archivo = new File(activity.getApplicationContext().getApplicationInfo().dataDir, "options.txt");

        try {
            FileInputStream fs = new FileInputStream(archivo);
            DataInputStream entrada = new DataInputStream(fs);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(entrada));
            String strLinea = buffer.readLine();
            entrada.close();

            if(strLinea.equals("true")){
                aut = true;
                Intent intent = new Intent(activity.getApplicationContext(), UpdateService.class);
                activity.getApplicationContext().startService(intent);
            }else{
                aut = false;
            }

        } catch (Exception E) {
        }

        if ( ! archivo.exists() ) {//Creación por defecto
            try {
                // Append mode changes nothing here, since this branch runs only when the file is
                // absent.
                FileWriter fstream = new FileWriter(archivo, true);
                BufferedWriter fbw = new BufferedWriter(fstream);
                fbw.write("true");
                fbw.newLine();
                fbw.close();
            } catch (IOException e) {
                toast("error");
            }
        }
    }

    /**
     * Reads only the first line of mixer.txt and returns true just for the exact text "true"; any
     * other text, a missing file or an empty one gives false.
     */
    public boolean cargar_mixer(){
        /**Estado de bloqueo del mixer*/
        boolean mix = false;
        File arch = new File(activity.getApplicationContext().getApplicationInfo().dataDir, "mixer.txt");
        try {
            FileInputStream fs = new FileInputStream(arch);
            DataInputStream entrada = new DataInputStream(fs);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(entrada));
            String strLinea = buffer.readLine();
            entrada.close();
            if(strLinea.equals("true")){
                mix = true;
            }
        }catch(Exception e){
        }
        return mix;
    }

    /**
     * Overwrites mixer.txt with "true" or "false" plus a newline, the format cargar_mixer reads
     * back; a null argument writes "null", which reads back as false.
     */
    public void escribirMixer(Boolean bol){
        File archivo = new File(activity.getApplicationContext().getApplicationInfo().dataDir, "mixer.txt");
        try {
            FileWriter fstream = new FileWriter(archivo);
            BufferedWriter fbw = new BufferedWriter(fstream);
            fbw.write(""+bol);
            fbw.newLine();
            fbw.close();

        } catch (IOException e) {
            toast("error");
        }
    }
    //Google Analytics
    public synchronized Tracker getDefaultTracker(){
        /**SEGUIMIENTO*/
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * Uses mTracker directly rather than getDefaultTracker, so it relies on Wizard having assigned
     * the tracker. Every event goes under the MashuperMenu category, with the menu option as the
     * action.
     */
    private void sendTrack(String event){
        /**Datos a enviar*/
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("MashuperMenu")
                .setAction(event)
                .build());
    }
}
