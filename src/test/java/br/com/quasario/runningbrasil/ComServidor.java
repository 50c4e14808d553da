package br.com.quasario.runningbrasil;

import org.junit.After;
import org.junit.Before;

import wsrunning.ServidorRunning;

/**
 * Sobe o web service substituto com as corridas de stubs/ numa porta livre e aponta o proxy HTTP
 * da JVM para ele, como o app o alcança (o endereço de WebserviceRunning não muda).
 */
public abstract class ComServidor {

	protected ServidorRunning servidor;

	@Before
	public void iniciaServidor() throws Exception {
		servidor = new ServidorRunning(0, "stubs/corridas.tsv");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.porta()));
	}

	@After
	public void paraServidor() {
		servidor.para();
	}
}
