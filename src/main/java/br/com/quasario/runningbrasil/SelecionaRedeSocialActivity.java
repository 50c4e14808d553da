/*
 * Offers two ways to share the race held in DetalhamentoActivity.CorridaDet: one opens
 * FaceActivity, and the other sends a plain-text message through the system chooser. Both close
 * this screen after launching, so Back returns to the detail screen.
 */
package br.com.quasario.runningbrasil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SelecionaRedeSocialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seleciona_rede_social);
	}

	public void compartilhaFace(View v) {
		startActivity(new Intent(this, FaceActivity.class));
		finish();
	}

	public void compartilhaOutros(View v) {
		// Relies on the detail screen having stored a race. The date is seconds since the epoch,
		// converted to milliseconds as on that screen.
		String dataCorrida = DetalhamentoActivity.CorridaDet.getRunningDate();
		long datatmp = Long.valueOf(dataCorrida);
		String date = new SimpleDateFormat("dd/MM/yyyy")
				.format(new Date(datatmp * 1000));
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, "Eu vou correr a(o) "
				+ DetalhamentoActivity.CorridaDet.getRunningName() + " em "
				+ date + " . Vamos? #VemCorrerComAGente #RunningBrasil");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"#VemCorrerComAGente #RunningBrasil");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, "Eu vou correr a(o) "
				+ DetalhamentoActivity.CorridaDet.getRunningName() + " em "
				+ date + " . Vamos? #VemCorrerComAGente #RunningBrasil");
		// The chooser lets the user pick any app that accepts text/plain.
		startActivity(Intent.createChooser(intent, "Compartilhe:"));
		finish();
	}

}
