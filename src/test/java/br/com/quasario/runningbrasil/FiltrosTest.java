/*
 * Tests the filters and the sliding menu on mainApp against the stub server. escolheMes picks a
 * month from the month dialog, and a row click in listConfig picks a state. gesto sends a swipe
 * and rolagem lets the animated scroll finish, so the menu's open position (scroll 0) and closed
 * position (the menu's width) can be checked.
 */
package br.com.quasario.runningbrasil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FiltrosTest extends ComServidor {

	/**
	 * The dialog title is checked before clicking, so the item click never lands on some other
	 * dialog that happens to be the latest. mes is the item's position in the list.
	 */
	static void escolheMes(mainApp app, int mes) {
		app.findViewById(R.id.btnMes).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Selecione o mês desejado", shadowOf(menu).getTitle());
		shadowOf(menu).clickOnItem(mes);
	}

	/* Deixa a rolagem animada terminar e devolve a posição: 0 é o menu aberto */
	static int rolagem(mainApp app) {
		// Main-looper tasks due within one second run first. The whole window is then drawn on a
		// 320x470 bitmap, because the scroll view applies its animated scroll position only while
		// it draws.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		app.scrollView.getRootView().draw(new Canvas(
				Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		return app.scrollView.getScrollX();
	}

	/**
	 * Sends a swipe along y 100 from x de to x ate over 40 ms, with one move halfway. For example,
	 * 250 to 50 passes x 150 and swipes leftward.
	 */
	static void gesto(View lista, float de, float ate) {
		long t = SystemClock.uptimeMillis();
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, de, 100, 0));
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (de + ate) / 2, 100, 0));
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, ate, 100, 0));
	}

	@Test
	public void mesFiltraAsCorridasDoEstado() {
		mainApp app = MainAppTest.inicia("sp");
		escolheMes(app, 3);
		assertEquals("  Março", ((TextView) app.findViewById(R.id.txtLabelMes)).getText().toString());
		assertEquals(1, MainAppTest.linhas(app));
		assertEquals("14/03/2027 Maratona de São Paulo - São Paulo", MainAppTest.linha(app, 0));
	}

	@Test
	public void mesSemCorridasMostraOopsEVoltarMostraTudo() {
		mainApp app = MainAppTest.inicia(null);
		escolheMes(app, 3);
		// Month item 1 has no races in the stub data, so this second choice shows the Oops dialog.
		escolheMes(app, 1);
		AlertDialog oops = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Oops", shadowOf(oops).getTitle());
		// A lista que ficou na tela ainda desenha as suas linhas
		assertEquals("21/03/2027 Corrida da Ponte - Niterói", MainAppTest.linha(app, 1));

		// Its positive button resets the filters. idleMainLooper lets any work posted by the click
		// run before the label, the six rows and ViewUtils.Estado are checked.
		oops.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("  Todos os meses", ((TextView) app.findViewById(R.id.txtLabelMes)).getText().toString());
		assertEquals(6, MainAppTest.linhas(app));
		assertEquals("br", ViewUtils.Estado);
	}

	@Test
	public void estadoEscolhidoFiltraESalva() {
		mainApp app = MainAppTest.inicia(null);
		ListView locais = (ListView) app.findViewById(R.id.listConfig);
		assertEquals(28, locais.getAdapter().getCount());
		View sp = locais.getAdapter().getView(25, null, locais);
		assertEquals("São Paulo", ((TextView) sp.findViewById(R.id.option_text)).getText().toString());

		locais.performItemClick(sp, 25, 25);
		assertEquals("São Paulo", ShadowToast.getTextOfLatestToast());
		assertEquals(2, MainAppTest.linhas(app));
		assertEquals("sp", RuntimeEnvironment.getApplication().getSharedPreferences(
				"RunningBrasil", Context.MODE_PRIVATE).getString("estado", null));

		// A new mainApp with no preset state still lists two rows, so the state choice was read
		// back from the preferences at start.
		mainApp proximo = MainAppTest.inicia(null);
		assertEquals(2, MainAppTest.linhas(proximo));
	}

	@Test
	public void menuAbreEFechaPorBotaoEGesto() {
		mainApp app = MainAppTest.inicia(null);
		// The closed position equals the menu's width, which is expected to be the scroll view's
		// width minus the slide button's width minus 40. The screen starts scrolled to that
		// position, with the menu hidden.
		int fechado = app.menu.getMeasuredWidth();
		assertEquals(app.scrollView.getWidth() - app.btnSlide.getWidth() - 40, fechado);
		assertEquals(fechado, app.scrollView.getScrollX());

		// A leftward swipe on the main list opens the menu (scroll 0); a rightward swipe on the
		// menu list closes it again.
		gesto(app.findViewById(R.id.listMain), 250, 50);
		assertEquals(0, rolagem(app));
		gesto(app.findViewById(R.id.listConfig), 50, 250);
		assertEquals(fechado, rolagem(app));
		app.btnSlide.performClick();
		assertEquals(0, rolagem(app));

		ListView locais = (ListView) app.findViewById(R.id.listConfig);
		// Choosing a location (entry 19) also closes the menu; the slide button then toggles it
		// open and closed.
		locais.performItemClick(null, 19, 19);
		assertEquals(fechado, rolagem(app));
		app.btnSlide.performClick();
		assertEquals(0, rolagem(app));
		app.btnSlide.performClick();
		assertEquals(fechado, rolagem(app));
	}
}
