package br.com.quasario.runningbrasil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

/**
 * Form for submitting a new race. Every outcome ends in a dialog whose OK button closes the
 * screen, except the validation error, which keeps the form to be corrected.
 */
@SuppressLint("NewApi")
public class NovaCorridaActivity extends Activity {
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_nova_corrida);
		activity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference to this screen, unless a newer one has taken its place.
		if (activity == this) {
			activity = null;
		}
	}

	@SuppressLint("NewApi")
	public void cadastra(View v) {
		// Without a connection the form is not read and no request is sent; only the alert is
		// shown.
		if (HasConnection()) {
			activity.setProgressBarIndeterminateVisibility(true);

			EditText edtnome = (EditText) findViewById(R.id.extNomeDaCorrida);
			String nome = edtnome.getText().toString();
			EditText edtdata = (EditText) findViewById(R.id.edtDataNova);
			String data = edtdata.getText().toString();
			EditText edtdistancia = (EditText) findViewById(R.id.edtDistancia);
			String distancia = edtdistancia.getText().toString();
			EditText edtestado = (EditText) findViewById(R.id.edtEstado);
			String estado = edtestado.getText().toString();
			EditText edtcidade = (EditText) findViewById(R.id.edtCidadeNova);
			String cidade = edtcidade.getText().toString();
			EditText edtemail = (EditText) findViewById(R.id.edtEmail);
			String email = edtemail.getText().toString();
			EditText edtlink = (EditText) findViewById(R.id.edtSite);
			String link = edtlink.getText().toString();

			// All seven fields are required. isEmpty only rejects zero length, so a field holding
			// just spaces passes.
			if (nome.isEmpty() || data.isEmpty() || distancia.isEmpty()
					|| estado.isEmpty() || cidade.isEmpty() || email.isEmpty()
					|| link.isEmpty()) {

				sendAlert("Verifique os dados digitados e tente novamente!",
						"Erro");
				// Reached right after the dialog appears, since show() does not wait for the user.
				activity.setProgressBarIndeterminateVisibility(false);
			} else {

				// The request runs on its own thread, so the screen keeps responding; the answer is
				// shown back on the UI thread, unless the form was closed meanwhile.
				new Thread() {
					public void run() {
						final boolean enviada = WebserviceRunning.EnviaCorrida(nome, data, distancia,
								estado, cidade, email, link);
						runOnUiThread(new Runnable() {
							public void run() {
								if (isFinishing() || isDestroyed()) {
									return;
								}
								if (enviada) {
									sendAlert(
											"A corrida foi enviada com sucesso! Por favor aguarde a verificação das informações enviadas!",
											"Obrigado");
								} else {
									sendAlert(
											"Desculpe, nao foi possivel enviar a corrida agora, tente mais tarde!",
											"Desculpe");
								}
								setProgressBarIndeterminateVisibility(false);
							}
						});
					}
				}.start();
			}
		} else {
			sendAlert("Verifique sua conexão e tente novamente!", "Desculpe");
		}

	}

	/**
	 * True only when there is an active network that is both available and connected. Any
	 * exception counts as offline.
	 */
	private boolean HasConnection() {
		boolean lblnRet = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Verifica se existe uma conexão ativa e pode fazer transferência
			// de dados
			if (cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isAvailable()
					&& cm.getActiveNetworkInfo().isConnected())
				lblnRet = true;

		} catch (Exception ex) {
			Log.d("erro", ex.getMessage());

		}
		return lblnRet;
	}

	public void sendAlert(String msg, String Titulo) {
		AlertDialog.Builder Alert = new AlertDialog.Builder(this);
		Alert.setTitle(Titulo);
		Alert.setMessage(msg);
		// OK finishes the screen after every message but the validation error ("Erro"), which
		// leaves the form open with what was typed, to be corrected and sent again.
		Alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!Titulo.equals("Erro")) {
					finish();
				}
			}
		});
		// Back dismisses the dialog without running the OK listener, so the form stays open.
		Alert.setCancelable(true);
		Alert.show();

	}
}
