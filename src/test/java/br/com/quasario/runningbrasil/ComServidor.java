/*
 * JUnit runs iniciaServidor before every test and paraServidor after it, so each test gets a new
 * server and an empty servidor.enviadas list. Port 0 lets the system pick a free port, which
 * porta() reads back for the proxy property. The SSL factory is set on HttpsURLConnection so its
 * connections trust the server's certificate.
 */
package br.com.quasario.runningbrasil;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;

import wsrunning.ServidorRunning;

/**
 * Sobe o web service substituto com as corridas de stubs/ numa porta livre, aponta o proxy HTTPS
 * da JVM para ele, como o app o alcança (o endereço de WebserviceRunning não muda), e confia no
 * seu certificado.
 */
public abstract class ComServidor {

	protected ServidorRunning servidor;

	@Before
	public void iniciaServidor() throws Exception {
		servidor = new ServidorRunning(0, "stubs/corridas.tsv");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(servidor.porta()));
		HttpsURLConnection.setDefaultSSLSocketFactory(ServidorRunning.tls.getSocketFactory());
	}

	@After
	public void paraServidor() {
		servidor.para();
	}
}
