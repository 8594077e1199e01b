/*
 * Plays a song built from rows of a text file, one row per timed tick inside a dialog; each row
 * names a base, synth and vocal sample plus a noise flag. SetFile must be called before execute,
 * because onPreExecute reads the file and onPostExecute builds the dialog from the activity and
 * context it stores. The background step does nothing, so parsing and playback both run on the UI
 * thread. The dialog's button stops or restarts the tick loop, and cancelling the dialog stops
 * sound and resets the counters.
 */
package com.velsania.mashup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

public class reproducir extends AsyncTask<Void, Integer, Boolean> {

	SoundManager sonidos;
	Activity act;
	Context ctt;
	MainActivity activity;
	File archivo;
	/**
	 * Ticks run on the looper of the thread that constructs the task, and they update dialog
	 * views, so that thread must be the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * 1496 * 5 = 7480 ms between ticks.
	 */
	int latencia = 1496 * 5;
	int contador = 1;
	Button boton;
	SeekBar sek;
	boolean playing = true;
	AlertDialog dlg;
	View wait, sekV, botonV;
	int tiempo_espera = 2500;
	AlertDialog.Builder alert;

	public void SetFile(File file, Activity ct, Context ctx) {
		this.archivo = file;
		this.act = ct;
		ctt = ctx;
	}

	/**
	 * Parallel arrays indexed by row: the first three hold the tokens used to build sample paths,
	 * and regn holds the noise flag. A row count above 500 overruns them in the read loop and ends
	 * in the error toast.
	 */
	String[] regb = new String[500];
	String[] regs = new String[500];
	String[] regv = new String[500];
	int regn[] = new int[500];
	int regc = 0;
	int tamanete = 0;
	String nombre = "";
	int error = 0;
	/**
	 * Suffix (1 or 2) for the next row's sample files.
	 */
	int cb = 1, cs = 1, cv = 1;

	public Boolean doInBackground(Void... arg0) {

		return true;
	}

	protected void onPreExecute() {
		FileInputStream fstream = null;
		try {

			sonidos = new SoundManager();
			sonidos.initSounds();

			fstream = new FileInputStream(archivo);

			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			// The first line is the row count, followed by that many lines of four space-separated
			// tokens, the last an integer. A short or missing line, or a bad number, ends in the
			// catch.
			regc = Integer.parseInt(br.readLine());
			
			for (int contador = 0; contador != regc; contador++) {
				String[] words = br.readLine().split(" ");
				regb[contador] = words[0];
				regs[contador] = words[1];
				regv[contador] = words[2];
				regn[contador] = Integer.parseInt(words[3]);
			}
			
			
			sonidos = new SoundManager();
			sonidos.initSounds();
			in.close();
		} catch (Exception e) {
			toast("error");
		} finally {
			try {
				if (fstream != null)
					fstream.close();
			} catch (IOException e) {
			}
		}
	}

	protected void onPostExecute(final Boolean result) {

		alert = new AlertDialog.Builder(act);

		View layout = act.getLayoutInflater().inflate(R.layout.reproductor,
				null);

		alert.setTitle(ctt.getResources().getString(R.string.loading));
		wait = layout.findViewById(R.id.progressBar1);
		sekV = layout.findViewById(R.id.seekBar1);
		botonV = layout.findViewById(R.id.boton);
		boton = (Button) layout.findViewById(R.id.boton);
		sek = (SeekBar) layout.findViewById(R.id.seekBar1);
		sek.setMax(regc);
		sekV.setVisibility(View.GONE);
		botonV.setVisibility(View.GONE);
		boton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Stopping removes the pending tick so the loop ends. The parsed rows stay in
				// place for a restart.
				if (playing == true) {

					boton.setText("Play");
					handler.removeCallbacks(updateTimerThread);
					playing = false;
					sonidos.stop();
					sek.setProgress(0);
					dlg.setTitle(ctt.getResources().getString(
							R.string.loading)
							+ nombre);

				} else {
					boton.setText("Stop");
					playing = true;
					// Restarts from the first row, with the _1 files, after the same 2500 ms wait
					// as the initial start.
					contador = 1;
					cs = 1;
					cb = 1;
					cv = 1;

					File base = new File(ctt.getApplicationInfo().dataDir,
							"/tmpsounds/" + regb[0] + "_1.mp3");
					File sinte = new File(ctt.getApplicationInfo().dataDir,
							"/tmpsounds/" + regs[0] + "_1.mp3");
					File vocal = new File(ctt.getApplicationInfo().dataDir,
							"/tmpsounds/" + regv[0] + "_1.mp3");

					sonidos.addSound(0, base.getAbsolutePath());
					sonidos.addSound(1, sinte.getAbsolutePath());
					sonidos.addSound(2, vocal.getAbsolutePath());
					File noise = new File(ctt.getApplicationInfo().dataDir,
							"/tmpsounds/" + "noise.mp3");
					sonidos.addSound(3, noise.getAbsolutePath());

					wait.setVisibility(View.VISIBLE);
					sekV.setVisibility(View.GONE);
					botonV.setVisibility(View.GONE);
					handler.postDelayed(updateTimerThread, tiempo_espera);
					dlg.setTitle(ctt.getResources().getString(R.string.loading));

				}

			}
		});
		alert.setView(layout);
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				// Without removing the tick, the loop would keep playing and rescheduling after
				// the dialog closes.
				contador = 1;
				handler.removeCallbacks(updateTimerThread);
				sonidos.stop();
				cs = 1;
				cb = 1;
				cv = 1;

			}
		});

		dlg = alert.create();

		dlg.show();

		// Row 0 is loaded before the first tick. Each tick then plays what is loaded and loads the
		// next row, so loading runs one row ahead.
		File base = new File(ctt.getApplicationInfo().dataDir, "/tmpsounds/"
				+ regb[0] + "_1.mp3");
		File sinte = new File(ctt.getApplicationInfo().dataDir, "/tmpsounds/"
				+ regs[0] + "_1.mp3");
		File vocal = new File(ctt.getApplicationInfo().dataDir, "/tmpsounds/"
				+ regv[0] + "_1.mp3");

		sonidos.addSound(0, base.getAbsolutePath());
		sonidos.addSound(1, sinte.getAbsolutePath());
		sonidos.addSound(2, vocal.getAbsolutePath());
		File noise = new File(ctt.getApplicationInfo().dataDir, "/tmpsounds/"
				+ "noise.mp3");
		sonidos.addSound(3, noise.getAbsolutePath());

		handler.postDelayed(updateTimerThread, tiempo_espera);

	}

	public void toast(String s) { // Mostrar mensaje corto
		Toast.makeText(act.getApplicationContext(), s,
				Toast.LENGTH_LONG).show();
	}

	// Funcion Update
	public Runnable updateTimerThread = new Runnable() {

		public void run() {

			dlg.setTitle(ctt.getResources().getString(R.string.playing) + " "
					+ nombre);

			wait.setVisibility(View.GONE);
			sekV.setVisibility(View.VISIBLE);
			botonV.setVisibility(View.VISIBLE);
			sek.setProgress(contador);
			// contador is 1-based: with regc = 3, ticks 1 to 3 play rows 0 to 2, and tick 4
			// dismisses the dialog without rescheduling.
			if (contador > regc) {
				dlg.dismiss();
				// Fin de la cancion: no se vuelve a programar
				return;
			}
			sonidos.playSound(0, 1);
			sonidos.playSound(1, 1);
			sonidos.playSound(2, 1);
			
			try{
			// The flag read is that of the row now sounding.
			if(regn[contador-1]==1){
				sonidos.playSound(3, 1);
			}
			}catch (Exception e){}
			
			// Compares row contador, the next to load, with the previous row: a repeated token
			// flips its suffix between 1 and 2, and a new token resets it to 1. Synth tokens x, x,
			// x load x_1, x_2, x_1. On the last row the index is past the read rows, so the
			// comparison throws and the empty catch leaves all three counters unchanged.
			try {
				if (regb[contador].equals(regb[contador - 1])) {
					if (cb == 1) {
						cb = 2;
					} else
						cb = 1;
				} else
					cb = 1;

				if (regs[contador].equals(regs[contador - 1])) {
					if (cs == 1) {
						cs = 2;
					} else
						cs = 1;
				} else
					cs = 1;

				if (regv[contador].equals(regv[contador - 1])) {
					if (cv == 1) {
						cv = 2;
					} else
						cv = 1;
				} else
					cv = 1;
			} catch (Exception e) {
			}

			// The base always loads its _1 file. The last row has no next row to load.
			if (contador < regc) {
				File base = new File(ctt.getApplicationInfo().dataDir,
						"/tmpsounds/" + regb[contador] + "_1.mp3");
				File sinte = new File(ctt.getApplicationInfo().dataDir,
						"/tmpsounds/" + regs[contador] + "_" + cs + ".mp3");
				File vocal = new File(ctt.getApplicationInfo().dataDir,
						"/tmpsounds/" + regv[contador] + "_" + cv + ".mp3");

				sonidos.addSound(0, base.getAbsolutePath());
				sonidos.addSound(1, sinte.getAbsolutePath());
				sonidos.addSound(2, vocal.getAbsolutePath());
			}

			contador++;

			handler.postDelayed(this, latencia);
		}
	};

	/**
	 * Copies the whole of src into dst through file channels, starting at byte 0. Opening dst
	 * without append truncates it first, and the finally block closes both streams even if the
	 * transfer throws.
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
