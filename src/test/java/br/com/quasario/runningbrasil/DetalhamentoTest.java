/*
 * Tests the race detail screen as a user reaches it: abre starts mainApp against the stub server,
 * taps a list row and builds the activity from the intent captured by Robolectric. segue follows a
 * button to the next screen, asserting the class of the started intent. texto and mostra read a
 * TextView's text and compare an ImageView's pixels with a drawable. The tests cover the shown
 * fields and forecast, the hidden forecast block, the registration link, a race that is not found,
 * and the two sharing paths.
 */
package br.com.quasario.runningbrasil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetalhamentoTest extends ComServidor {

	/**
	 * This is the share text expected for list row 0. It must match FaceActivity's text exactly,
	 * including the space before the period.
	 */
	static final String TEXTO = "Eu vou correr a(o) Maratona de São Paulo em 14/03/2027 . Vamos? "
			+ "#VemCorrerComAGente #RunningBrasil";

	/* Toca na linha da lista de mainApp e abre a tela que ela pede */
	static DetalhamentoActivity abre(int posicao) {
		// A new mainApp is started with no preset state (null), so the list holds every race of
		// the stub data.
		mainApp app = MainAppTest.inicia(null);
		ListView lista = (ListView) app.findViewById(R.id.listMain);
		// A null view is enough here: performItemClick still calls the list's item click listener
		// with this position and id.
		lista.performItemClick(null, posicao, posicao);
		Intent it = shadowOf(app).getNextStartedActivity();
		// setup() drives the activity through create, start and resume to visible, so its views
		// are filled and can be queried.
		return Robolectric.buildActivity(DetalhamentoActivity.class, it).setup().get();
	}

	/**
	 * If the click started nothing, getNextStartedActivity gives null and the assertion line fails
	 * with an exception. If it started another screen, assertEquals fails.
	 */
	static <T extends Activity> T segue(Activity de, int botao, Class<T> tela) {
		de.findViewById(botao).performClick();
		Intent it = shadowOf(de).getNextStartedActivity();
		assertEquals(tela.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(tela, it).setup().get();
	}

	static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The two bitmaps are compared pixel by pixel, because the view's drawable and a freshly
	 * decoded resource are never the same object. The cast assumes the ImageView holds a
	 * BitmapDrawable.
	 */
	static boolean mostra(Activity a, int id, int drawable) {
		ImageView iv = (ImageView) a.findViewById(id);
		return ((BitmapDrawable) iv.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeResource(a.getResources(), drawable));
	}

	@Test
	public void mostraACorridaComPrevisao() {
		// Row 0 is expected to be the São Paulo marathon, which has forecast data: temperatures,
		// the state icon sp and forecast icon t113.
		DetalhamentoActivity det = abre(0);
		assertEquals("Maratona de São Paulo", texto(det, R.id.edt_nomeDaCorrida));
		assertEquals("São Paulo", texto(det, R.id.edtCidadeNova));
		assertEquals("14/03/2027", texto(det, R.id.edtDataNova));
		assertEquals("42 km", texto(det, R.id.edtdistancia));
		assertEquals("28ºC", texto(det, R.id.edtTempMax));
		assertEquals("19ºC", texto(det, R.id.edtTempMin));
		assertEquals(View.VISIBLE, det.findViewById(R.id.prevTempo).getVisibility());
		assertTrue(mostra(det, R.id.iv_detEstado, R.drawable.sp));
		assertTrue(mostra(det, R.id.ivPrevisao, R.drawable.t113));

		assertTrue(mostra(abre(3), R.id.ivPrevisao, R.drawable.x));
	}

	@Test
	public void semPrevisaoEscondeOBloco() {
		// Row 2 has no forecast, so both the forecast block and its label must be GONE, which
		// takes up no space, not merely INVISIBLE.
		DetalhamentoActivity det = abre(2);
		assertEquals("Meia Maratona do Rio", texto(det, R.id.edt_nomeDaCorrida));
		assertEquals(View.GONE, det.findViewById(R.id.prevTempo).getVisibility());
		assertEquals(View.GONE, det.findViewById(R.id.txtLabelPrevisao).getVisibility());
	}

	@Test
	public void inscricaoAbreOEndereco() {
		DetalhamentoActivity det = abre(0);
		det.findViewById(R.id.btnInscricao).performClick();
		Intent it = shadowOf(det).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://inscricoes.runservice.example/maratona-sp", it.getDataString());

		// Uma corrida que a consulta não acha: os botões não abrem nada
		det = Robolectric.buildActivity(DetalhamentoActivity.class,
				new Intent().putExtra("ID", "0")).setup().get();
		// Both buttons are clicked before one check, so the null next intent shows that neither of
		// them started anything.
		det.findViewById(R.id.btnInscricao).performClick();
		det.findViewById(R.id.btnCompartilha).performClick();
		assertNull(shadowOf(det).getNextStartedActivity());
	}

	@Test
	public void compartilhaComOutros() {
		// The share button first opens the screen where the user picks a network.
		SelecionaRedeSocialActivity rede = segue(abre(0), R.id.btnCompartilha,
				SelecionaRedeSocialActivity.class);
		rede.findViewById(R.id.btnOutros).performClick();
		// The "others" choice wraps a plain-text ACTION_SEND intent in a chooser; the inner intent
		// travels in EXTRA_INTENT.
		Intent escolha = shadowOf(rede).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		assertEquals("Compartilhe:", escolha.getStringExtra(Intent.EXTRA_TITLE));
		Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("text/plain", envio.getType());
		assertEquals(TEXTO, envio.getStringExtra(Intent.EXTRA_TEXT));
		// The selection screen finishes itself after starting the chooser.
		assertTrue(rede.isFinishing());
	}

	@Test
	public void compartilhaNoFacebook() {
		SelecionaRedeSocialActivity rede = segue(abre(0), R.id.btnCompartilha,
				SelecionaRedeSocialActivity.class);
		// Building FaceActivity runs its onCreate, which already started the feed intent and
		// finished; the shadow still holds that intent for the checks below.
		FaceActivity face = segue(rede, R.id.btnFacebook, FaceActivity.class);
		assertTrue(rede.isFinishing());
		Intent it = shadowOf(face).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		Uri feed = it.getData();
		// clearQuery drops the parameters, so only the scheme, host and path of the feed URL are
		// compared.
		assertEquals("https://www.facebook.com/dialog/feed", feed.buildUpon().clearQuery().toString());
		assertEquals(DetalhamentoActivity.applicationId, feed.getQueryParameter("app_id"));
		assertEquals("http://inscricoes.runservice.example/maratona-sp", feed.getQueryParameter("link"));
		assertEquals(TEXTO, feed.getQueryParameter("description"));
		assertTrue(face.isFinishing());
	}
}
