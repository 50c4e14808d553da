/*
 * Takes the race held in the static DetalhamentoActivity.CorridaDet, formats its date and puts its
 * name, date and registration link, together with DetalhamentoActivity.applicationId, into the
 * query of a Facebook feed-dialog URL. It then hands that URL to any app that can view it and
 * closes at once, so nothing of its own is ever shown.
 */
package br.com.quasario.runningbrasil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Compartilha no Facebook a corrida mostrada por último (DetalhamentoActivity.CorridaDet): abre o
 * diálogo de feed da web com o id do aplicativo, o link de inscrição e o texto, e fecha.
 */
public class FaceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The race comes from a static field, not from an intent extra, so DetalhamentoActivity
		// must have set it before this screen starts.
		corridas corrida = DetalhamentoActivity.CorridaDet;
		// The date is read as seconds since the epoch and multiplied by 1000 to get the
		// milliseconds Date needs; for example, "86400" becomes 86,400,000 ms. Text that is not a
		// number makes Long.valueOf throw.
		long datatmp = Long.valueOf(corrida.getRunningDate());
		String date = new SimpleDateFormat("dd/MM/yyyy")
				.format(new Date(datatmp * 1000));
		Uri feed = Uri.parse("https://www.facebook.com/dialog/feed").buildUpon()
				.appendQueryParameter("app_id", DetalhamentoActivity.applicationId)
				.appendQueryParameter("display", "touch")
				.appendQueryParameter("link", corrida.getRunningRegistration())
				.appendQueryParameter("description", "Eu vou correr a(o) "
						+ corrida.getRunningName() + " em " + date
						+ " . Vamos? #VemCorrerComAGente #RunningBrasil")
				.build();
		startActivity(new Intent(Intent.ACTION_VIEW, feed));
		// Finishing right after startActivity takes this empty screen off the back stack.
		finish();
	}
}
