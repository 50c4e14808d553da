/*
 * Tests the new-race form, reached from the detail screen of row 0. envia fills the seven fields
 * from parallel arrays and taps send. enviaEEspera also waits for the dialog that the background
 * send shows later, and alerta checks the latest dialog's title and message. The tests check the
 * parameters the stub server records, the thank-you dialog, an empty field, and failure with no
 * network or no server.
 */
package br.com.quasario.runningbrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NovaCorridaTest extends ComServidor {

	/**
	 * CAMPOS and VALORES are parallel arrays: field i receives value i, and index 5 is the e-mail
	 * field.
	 */
	static final int[] CAMPOS = {R.id.extNomeDaCorrida, R.id.edtDataNova, R.id.edtDistancia,
			R.id.edtEstado, R.id.edtCidadeNova, R.id.edtEmail, R.id.edtSite};
	static final String[] VALORES = {"Corrida do Farol", "10/10/2027", "5 km", "BA", "Salvador",
			"org@farol.example", "http://farol.example/inscricao"};

	/* O formulário, aberto pelo botão da tela de detalhe */
	static NovaCorridaActivity abre() {
		// The form opens from the btnCadastre button on the detail screen of row 0.
		return DetalhamentoTest.segue(DetalhamentoTest.abre(0), R.id.btnCadastre,
				NovaCorridaActivity.class);
	}

	static void envia(NovaCorridaActivity nova, String[] valores) {
		for (int i = 0; i < CAMPOS.length; i++) {
			((EditText) nova.findViewById(CAMPOS[i])).setText(valores[i]);
		}
		nova.findViewById(R.id.btnEnviar).performClick();
	}

	/* O clique volta antes da resposta, que chega depois à tela com um alerta novo */
	static void enviaEEspera(NovaCorridaActivity nova, String[] valores) throws Exception {
		// The click must return before any new dialog appears, which shows that the send runs in
		// the background. The same dialog object is then the marker for "no answer yet".
		AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
		envia(nova, valores);
		assertSame(antes, ShadowAlertDialog.getLatestAlertDialog());
		// Polls at most 200 times, 50 ms apart (about 10 s), idling the main looper so the posted
		// result can show its dialog. On timeout the loop just ends, and the caller's alerta check
		// then fails.
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == antes; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	static AlertDialog alerta(String titulo, String mensagem) {
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(titulo, shadowOf(alerta).getTitle());
		assertEquals(mensagem, shadowOf(alerta).getMessage());
		return alerta;
	}

	@Test
	public void enviaACorridaEAgradece() throws Exception {
		NovaCorridaActivity nova = abre();
		enviaEEspera(nova, VALORES);
		// The server keeps each SendRunning call's parameters in arrival order; exactly one call
		// must have reached it.
		assertEquals(1, servidor.enviadas.size());
		Map<String, String> enviada = servidor.enviadas.get(0);
		assertEquals("YOUR_SERVICE_KEY", enviada.get("key"));
		assertEquals("Corrida do Farol", enviada.get("name"));
		assertEquals("Salvador", enviada.get("city"));
		assertEquals("BA", enviada.get("state"));
		assertEquals("org@farol.example", enviada.get("email"));
		assertEquals("http://farol.example/inscricao", enviada.get("link"));
		assertEquals("10/10/2027", enviada.get("runDate"));
		assertEquals("5 km", enviada.get("distance"));

		// Pressing OK on the thank-you dialog closes the form.
		alerta("Obrigado", "A corrida foi enviada com sucesso! Por favor aguarde a verificação das "
				+ "informações enviadas!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(nova.isFinishing());
	}

	@Test
	public void campoVazioNaoEnvia() {
		// The array is cloned so the shared VALORES stays intact for other tests; index 5 blanks
		// the e-mail field.
		String[] valores = VALORES.clone();
		valores[5] = "";
		NovaCorridaActivity nova = abre();
		// Checking the fields happens synchronously, so the error dialog is there right after the
		// click, without waiting.
		envia(nova, valores);
		alerta("Erro", "Verifique os dados digitados e tente novamente!")
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, servidor.enviadas.size());
		// After an error the form stays open and keeps what was typed.
		assertFalse(nova.isFinishing());
		assertEquals("Corrida do Farol", DetalhamentoTest.texto(nova, R.id.extNomeDaCorrida));
	}

	@Test
	public void semConexaoOuSemServicoPedeDesculpas() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NovaCorridaActivity nova = abre();
		// The current network info is kept so it can be restored after the offline check.
		NetworkInfo ativa = cm.getActiveNetworkInfo();
		// With no active network, the app apologises at once without contacting the server, so
		// plain envia is enough.
		shadowOf(cm).setActiveNetworkInfo(null);
		envia(nova, VALORES);
		alerta("Desculpe", "Verifique sua conexão e tente novamente!");
		shadowOf(cm).setActiveNetworkInfo(ativa);

		// With the network back but the server stopped, the background send fails and shows the
		// second apology; nothing is recorded.
		servidor.para();
		enviaEEspera(nova, VALORES);
		alerta("Desculpe", "Desculpe, nao foi possivel enviar a corrida agora, tente mais tarde!");
		assertEquals(0, servidor.enviadas.size());
	}
}
