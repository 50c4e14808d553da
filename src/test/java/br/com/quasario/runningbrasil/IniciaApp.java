/*
 * Asserts nothing. It asks the package manager for the package's launch intent, starts whatever
 * activity that intent names against the stub server from ComServidor, and prints each list row's
 * date, title, place and state separated by " | ".
 */
package br.com.quasario.runningbrasil;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inicia o app sob o Robolectric com o web service substituto e imprime as linhas da lista.
 * Fica fora da execução normal dos testes; roda com: mvn test -Dtest=IniciaApp
 */
@RunWith(RobolectricTestRunner.class)
public class IniciaApp extends ComServidor {

	@Test
	public void inicia() throws Exception {
		// The launcher class comes from the manifest, not from a fixed name. If the package has no
		// launcher, the intent is null and the test fails on the next line.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("br.com.quasario.runningbrasil");
		Activity app = Robolectric.buildActivity(Class.forName(launcher.getComponent()
				.getClassName()).asSubclass(Activity.class), launcher).setup().get();
		ListView lista = (ListView) app.findViewById(R.id.listMain);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			// With a null convertView, getView inflates a new row for each position, so every item
			// is printed, not only those on screen. The getItem cast requires the adapter's items
			// to be corridas.
			View linha = lista.getAdapter().getView(i, null, lista);
			System.out.println(((TextView) linha.findViewById(R.id.txtData)).getText() + " | "
					+ ((TextView) linha.findViewById(R.id.txtTitulo)).getText() + " | "
					+ ((TextView) linha.findViewById(R.id.txtLocal)).getText() + " | "
					+ ((corridas) lista.getAdapter().getItem(i)).getRunningState());
		}
	}
}
