/*
 * Saves a recording in two stages on an AsyncTask. SetRec hands over per-step sound numbers for
 * three groups (b, s and v), a noise flag per step, the step count, the sound names and an output
 * name. doInBackground copies every sound file those steps used into tmpsounds. onPostExecute then
 * writes a text file named after nombre into recordings, listing each step by sound name;
 * MenuUtils lists and replays this file.
 */
package com.velsania.mashup;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Record extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Per-step sound numbers for the b, s and v groups; 0 means that group has no sound in the
     * step.
     */
    int rregb[] = new int [500];
    int rregs[] = new int [500];
    int rregv[] = new int [500];
    String nombre;
    /**
     * Per-step noise flag; a value of 1 copies the background noise and is written out with the
     * step.
     */
    int rregn[] = new int[500];
    int jiji,jiji2,jiji3,errore;
    byte jijibyte;
    Context ctx;
    File folder,folder2;
    /**
     * Sound names shared by all three groups: b number n maps to names[n-1], s to names[n+7] and v
     * to names[n+15], so s number 3 reads names[10].
     */
    String names[] = new String[30];
    /**
     * Number of recorded steps; both loops cover indexes 0 to rregc-1 of the per-step arrays.
     */
    int rregc=0;
    int tamanete=0,error=0;

    public void SetRec(int temp1[],int temp2[],int temp3[],int temp4 [],int contador,String temp00[],Context applicationContext,String nombre){
        // The 350 fill writes only into the arrays built at construction. The assignments below
        // replace them with the caller's arrays by reference, so later changes by the caller show
        // up here.
        for(int i = 0; i < rregb.length; i++){//inicializar las pistas con 350
            rregb[i] = 350;
            rregv[i] = 350;
            rregs[i] = 350;
            rregn[i] = 350;
        }
        rregb=temp1;
        rregs=temp2;
        rregv=temp3;
        rregc=contador;
        names=temp00;
        ctx=applicationContext;
        this.nombre=nombre;
        rregn=temp4;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        /**Copia todos los sonidos que se utilizaron para grabar en tmpsounds*/
        int cont = 0;
        File folder = new File(ctx.getApplicationInfo().dataDir,"tmpsounds/");
        File folder2 = new File(ctx.getApplicationInfo().dataDir, "recordings/");


        if(!folder.exists()){//Si no existe la creamos
            folder.mkdir();
        }
        // mkdir does nothing when recordings already exists, so no existence check is needed.
        folder2.mkdir();
        while(cont != rregc){
            int pista = 0;
            // Sound numbers 0 to 23 are compared against each group, and a match copies that
            // sound's files into tmpsounds under its name. Group b copies only the _1 file; s and
            // v copy both _1 and _2. A failed copy, such as a missing source or an index outside
            // names, is swallowed and skips only that sound.
            while(pista != 24){//Busca los sonidos que utilizó en la grabación y copia sus archivos nombre_1.mp3 y nombre_2.mp3
                if(pista == rregb[cont]){
                    try{
                        File Archivos = new File(ctx.getApplicationInfo().dataDir,"b"+rregb[cont]+"_1.mp3");
                        File Pistas_Grabadas = new File(ctx.getApplicationInfo().dataDir, "tmpsounds/"+names[pista-1]+"_1.mp3");
                        copy(Archivos, Pistas_Grabadas);
                    }catch(Exception e){
                    }
                }
                if(pista == rregs[cont]){
                    try{
                        File Archivos = new File(ctx.getApplicationInfo().dataDir,"s"+rregs[cont]+"_1.mp3");
                        File Pistas_Grabadas = new File(ctx.getApplicationInfo().dataDir, "tmpsounds/"+names[pista+7]+"_1.mp3");
                        copy(Archivos, Pistas_Grabadas);

                        Archivos = new File(ctx.getApplicationInfo().dataDir,"s"+rregs[cont]+"_2.mp3");
                        Pistas_Grabadas = new File(ctx.getApplicationInfo().dataDir, "tmpsounds/"+names[pista+7]+"_2.mp3");
                        copy(Archivos, Pistas_Grabadas);
                    }catch(Exception e){
                    }
                }
                if(pista == rregv[cont]){
                    try{
                        File Archivos = new File(ctx.getApplicationInfo().dataDir,"v"+rregv[cont]+"_1.mp3");
                        File Pistas_Grabadas = new File(ctx.getApplicationInfo().dataDir, "tmpsounds/"+names[pista+15]+"_1.mp3");
                        copy(Archivos, Pistas_Grabadas);

                        Archivos = new File(ctx.getApplicationInfo().dataDir,"v"+rregv[cont]+"_2.mp3");
                        Pistas_Grabadas = new File(ctx.getApplicationInfo().dataDir, "tmpsounds/"+names[pista+15]+"_2.mp3");
                        copy(Archivos, Pistas_Grabadas);
                    }catch(Exception e){
                    }
                }
                pista++;
            }
            // Every flagged step copies noise.mp3 again onto the same target, so the last copy
            // wins.
            if(rregn[cont]==1) {
                //sonido de ruido de fondo
                try {
                    File Archivos = new File(ctx.getApplicationInfo().dataDir, "noise.mp3");
                    File Pistas_Grabadas = new File(ctx.getApplicationInfo().dataDir, "tmpsounds/noise.mp3");
                    copy(Archivos, Pistas_Grabadas);//Copia el sonido de ruido de fondo
                } catch (Exception e) {
                }
            }
            cont++;
        }
        return true;
    }

    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(final Boolean success) {//CUANDO SE TERMINA DE GRABAR SE ESCRIBEN LOS DATOS DE LO HECHO
        //Crea el archivo
        try {
            File arch_i = new File(ctx.getApplicationInfo().dataDir, "recordings/"+nombre+".txt");
            // Reusing a name replaces the existing file.
            FileWriter fstream = new FileWriter(arch_i);
            BufferedWriter fbw = new BufferedWriter(fstream);

            //Escribe lo actuado
            String va,vb,vs;
            // The output has the step count on the first line, then one line per step with the b,
            // s and v names and the noise flag, using 0 for an empty group. For example, a step
            // with b=2, s=0, v=1 and n=1 becomes names[1] 0 names[16] 1.
            int cont = 0;fbw.write(rregc+"\n");
            while(cont != rregc){
                if(rregb[cont] != 0){vb=names[rregb[cont]-1];}else{vb="0";}
                if(rregv[cont] != 0){vs=names[rregv[cont]+15];}else{vs="0";}
                if(rregs[cont] != 0){va=names[rregs[cont]+7];}else{va="0";}
                fbw.write(vb+" "+va+" "+vs+" "+rregn[cont]);
                fbw.newLine();
                cont++;
            }
            fbw.close();
        }catch (IOException e){
            toast("error");
        }
    }
    public void toast(String string){
        /**Muestra un toast rapido*/
        Toast.makeText(ctx, string, Toast.LENGTH_LONG).show();
    }
    /**
     * Copies the whole source in one transferTo call, overwriting dst; the finally block closes
     * both streams even when the transfer throws.
     */
    public void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            inStream.close();
            outStream.close();
        }
    }
}
