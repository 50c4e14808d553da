/*
 * Stand-in for ksoap2's HttpTransportSE (see org.ksoap2.SoapEnvelope): POSTs the SOAP 1.2 request
 * with HttpURLConnection and parses the answer into the envelope.
 */
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

	/* Com debug, a resposta fica em responseDump */
	public boolean debug;
	public String responseDump;
	final String url;
	String xmlVersionTag = "";

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		StringWriter escrita = new StringWriter();
		escrita.write(xmlVersionTag);
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(escrita);
		env.write(xml);
		byte[] pedido = escrita.toString().getBytes("UTF-8");

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\""
				+ soapAction + "\"");
		con.setFixedLengthStreamingMode(pedido.length);
		OutputStream saida = con.getOutputStream();
		saida.write(pedido);
		saida.close();
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + con.getResponseCode() + " de " + url);
		}
		InputStream entrada = con.getInputStream();
		byte[] resposta = entrada.readAllBytes();
		entrada.close();
		// Only the response is kept; with debug, ksoap2 also fills requestDump.
		if (debug) {
			responseDump = new String(resposta, "UTF-8");
		}

		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new ByteArrayInputStream(resposta), "UTF-8");
		env.parse(parser);
	}
}
