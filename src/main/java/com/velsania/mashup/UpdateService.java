package com.velsania.mashup;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Background service that, while alerts are enabled, fetches an alerts text every ten minutes and
 * raises a notification when its first line differs from the stored one.
 */
public class UpdateService extends Service {

	File archivoAlertas;
	/**
	 * Poll interval in milliseconds: 600000 ms = 10 minutes.
	 */
	int latencia = 600000;
	private Handler handler = new Handler();
	int contador = 0;
	String alertas = "";
	String alertas_old = "";
	int q = 0;
	boolean checkeado = true;

	/** Called when the service is being created. */
	@Override
	public void onCreate() {

	}

	/** The service is starting, due to a call to startService() */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The first check runs at once, and the runnable then reschedules itself; a pending run
		// from an earlier start is dropped so only one loop polls. START_STICKY asks the system to
		// recreate the service if it is killed.
		handler.removeCallbacks(updateTimerThread);
		handler.postDelayed(updateTimerThread, 0);
		return START_STICKY;
	}

	/** A client is binding to the service with bindService() */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Called when the service is no longer used and is being destroyed */
	@Override
	public void onDestroy() {
		handler.removeCallbacks(updateTimerThread);
	}

	public void notificacion() {

		// No notification when the stored line has 5 characters or fewer (as on the first run) or
		// is unchanged.
		if (alertas_old.length() > 5) {
			if (!alertas_old.equals(alertas)) {
				try {

					// The ID is fixed, so a newer alert replaces the previous notification.
					int NOTIF_ALERTA_ID = 1;
					int icon;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
						icon = R.drawable.ic_launcher;
					else
						icon = R.drawable.ic_launcher_white;
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							this)
							.setSmallIcon(icon)
							.setLargeIcon(
									((BitmapDrawable) this.getResources()
											.getDrawable(R.drawable.ic_launcher))
											.getBitmap())
							.setContentTitle("New songs available!")
							.setContentText(alertas).setTicker("New songs!");

					// Creamos un Intent con el Activity
					Intent notIntent = new Intent(this, MainActivity.class);

					PendingIntent contIntent = PendingIntent.getActivity(this,
							0, notIntent, 0);
					// Añadimos el Intent anterior
					mBuilder.setContentIntent(contIntent);
					// Obtenemos instancia de NotificationManager
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.notify(NOTIF_ALERTA_ID,
							mBuilder.build());

					// Stores the announced text so the same alert is not notified again on the
					// next poll. An exception before this point skips the save.
					guardarAlarma();

					return;
				} catch (Exception e) {
					toast("error1");
				}

			}
		}

	}

	public void guardarAlarma() {

		if (!alertas.equals("") && !alertas.equals(null)) {
			// Delete first so the append below starts on an empty file, leaving only the latest
			// text.
			archivoAlertas.delete();
			// Ahora escribimos la alarma
			try {
				FileWriter fstream = new FileWriter(archivoAlertas, true);
				BufferedWriter fbw = new BufferedWriter(fstream);
				fbw.write(alertas);
				fbw.close();
			} catch (IOException e) {
				// Uy un error
				toast("error1");
			}
		}
	}

	public void cargarAlarmOld() {
		try {
			File archivoAlertas = new File(this.getApplicationInfo().dataDir,
					"alerts_old.txt");
			FileInputStream fstream = new FileInputStream(archivoAlertas);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			q = 0;
			// Only the first line is compared. If the file is missing, alertas_old keeps its
			// earlier value.
			alertas_old = br.readLine();

			in.close();
		} catch (Exception e) {
			toast("error1");
		}
	}

	public void comprobar_nuevo() {

		// Writes only when the file is absent, and leaves an existing file as it is.
		if (!archivoAlertas.exists()) {
			try {
				FileWriter fstream = new FileWriter(archivoAlertas, true);
				BufferedWriter fbw = new BufferedWriter(fstream);
				fbw.write(alertas);
				fbw.close();
			} catch (IOException e) {
				// Uy un error
				toast("error1");
			}
		}

	}

	public void mirar() { // Lee si las alertas estan activadas
		File archivo = new File(this.getApplicationInfo().dataDir, "options.txt");
		try {
			FileInputStream fstream = new FileInputStream(archivo);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			// Only an exact first line "true" enables alerts. If the file is missing, checkeado
			// keeps its previous value, which starts as true.
			String linea = br.readLine();
			in.close();
			if (linea.equals("true")) {
				checkeado = true;
			} else {
				checkeado = false;
			}
		} catch (Exception e) {
			toast("error1");
		}
	}

	/**
	 * Does nothing, so every toast call in this service is silent.
	 */
	public void toast(String s) {
	}

	public class newSongs extends AsyncTask<Void, Integer, Boolean> {
		String linea = "";

		@Override
		public Boolean doInBackground(Void... params) {

			try {
				URL url;

				url = new URL(System.getProperty("mashup.alerts", "https://alerts.example/alerts.txt"));

				/* Abro la conexion. */
				URLConnection ucon = url.openConnection();

				/* Defino el InputStream a partir de la conexion. */
				InputStream is = ucon.getInputStream();
				// The whole response is buffered and written over alerts_old.txt, the same file
				// cargarAlarmOld reads.
				BufferedInputStream bis = new BufferedInputStream(is);

				/* Creo el buffer para el array de bytes. */
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;

				/*
				 * Leo del InputStream y lo guardo en el buffer, byte a byte.
				 */
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();
				FileOutputStream fos = new FileOutputStream(archivoAlertas);
				fos.write(baf.toByteArray());
				fos.close();

				try {
					FileInputStream fstream = new FileInputStream(archivoAlertas);
					DataInputStream in = new DataInputStream(fstream);
					BufferedReader br = new BufferedReader(
							new InputStreamReader(in));

					q = 0;
					// linea stays empty if the download or the read fails, and onPostExecute then
					// does nothing.
					linea = br.readLine();
					in.close();
				} catch (Exception e) {
					toast("error1");
				}
			} catch (Exception e) {
				toast("error1");
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			try {

				if (!linea.equals("") && !linea.equals(null)) {

					alertas = linea;

					comprobar_nuevo();

					notificacion();
				}

			} catch (Exception e) {
				toast("error1");
			}

		}

		@Override
		protected void onPreExecute() {
			// Must read the stored line before doInBackground overwrites alerts_old.txt with the
			// download. Otherwise old and new would always match.
			cargarAlarmOld();

		}
	}

	// Funcion Update
		public Runnable updateTimerThread = new Runnable() {

			public void run() {

				archivoAlertas = new File(UpdateService.this.getApplicationInfo().dataDir,
						"alerts_old.txt");

				mirar();
				// The loop is rescheduled even while alerts are off, so switching them on takes
				// effect at the next tick.
				if (checkeado) {
					try {
						newSongs al = new newSongs();
						al.execute();
					} catch (Exception e) {
						toast("error1");
					}
				}

				// Repetir tras "latencia" milisegundos
				handler.postDelayed(this, latencia);
			}
		};
}
