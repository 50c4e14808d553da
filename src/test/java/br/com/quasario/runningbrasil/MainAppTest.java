/*
 * Tests mainApp's start against the stub server. inicia optionally saves a state to the
 * "RunningBrasil" preferences before building the activity. linha and linhas read rows and the row
 * count back from the list's adapter. The tests cover the full list, a saved state that filters
 * it, and the Oops dialog when a state has no races or the server is down.
 */
package br.com.quasario.runningbrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest extends ComServidor {

	/**
	 * commit() writes the state synchronously, so the new activity already finds it when it is
	 * created. With null, nothing is written and any state saved earlier in the test stays.
	 */
	static mainApp inicia(String estado) {
		if (estado != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("RunningBrasil",
					Context.MODE_PRIVATE).edit().putString("estado", estado).commit();
		}
		return Robolectric.buildActivity(mainApp.class).setup().get();
	}

	/**
	 * Each call inflates a new row for position i and returns "date title - place", the format
	 * every assertion here uses.
	 */
	static String linha(mainApp app, int i) {
		ListView lista = (ListView) app.findViewById(R.id.listMain);
		View v = lista.getAdapter().getView(i, null, lista);
		return ((TextView) v.findViewById(R.id.txtData)).getText() + " "
				+ ((TextView) v.findViewById(R.id.txtTitulo)).getText() + " - "
				+ ((TextView) v.findViewById(R.id.txtLocal)).getText();
	}

	static int linhas(mainApp app) {
		ListAdapter adaptador = ((ListView) app.findViewById(R.id.listMain)).getAdapter();
		// A list with no adapter counts as empty (0), which is how the test with the server
		// stopped ends.
		return adaptador == null ? 0 : adaptador.getCount();
	}

	@Test
	public void listaTodasAsCorridasAoIniciar() {
		mainApp app = inicia(null);
		assertEquals(6, linhas(app));
		assertEquals("14/03/2027 Maratona de São Paulo - São Paulo", linha(app, 0));
		assertEquals("26/09/2027 Maratona de Buenos Aires - Buenos Aires", linha(app, 4));
		ListView lista = (ListView) app.findViewById(R.id.listMain);
		// Checks that rows were laid out as child views of the list, not just held by the adapter.
		assertTrue(lista.getChildCount() > 0);
		View in = lista.getAdapter().getView(4, null, lista);
		assertEquals(Color.rgb(197, 194, 229),
				((TextView) in.findViewById(R.id.txtTitulo)).getCurrentTextColor());
	}

	@Test
	public void estadoSalvoFiltraAoIniciar() {
		mainApp app = inicia("sp");
		assertEquals(2, linhas(app));
		assertEquals("31/12/2027 Corrida de Fim de Ano - São Paulo", linha(app, 1));
	}

	@Test
	public void estadoSemCorridasMostraOops() {
		// The stub data has no race in "ac", so the start ends in the Oops dialog.
		inicia("ac");
		AlertDialog oops = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Oops", shadowOf(oops).getTitle());

		// Sem resposta do web service a lista começa vazia
		servidor.para();
		// With the server stopped, even the "br" start shows an empty list and another Oops.
		assertEquals(0, linhas(inicia("br")));
		assertEquals("Oops", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
