/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (see org.ksoap2.SoapEnvelope): writes the
 * outgoing SoapObject as a SOAP 1.2 envelope and reads the answer's body back into SoapObjects.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/* Com dotNet, os parâmetros vão no namespace do método, como os serviços .NET esperam */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/* O primeiro filho do elemento de resposta: o resultado do método */
	public Object getResponse() {
		// Always the first child here, while ksoap2 returns null when there is none and a Vector
		// when there are several.
		return ((SoapObject) bodyIn).getProperty(0);
	}

	public void write(XmlSerializer xml) throws IOException {
		SoapObject metodo = (SoapObject) bodyOut;
		xml.setPrefix("soap", ENV12);
		xml.setPrefix("n0", metodo.namespace);
		xml.startTag(ENV12, "Envelope");
		xml.startTag(ENV12, "Body");
		xml.startTag(metodo.namespace, metodo.name);
		String ns = dotNet ? metodo.namespace : "";
		for (int i = 0; i < metodo.getPropertyCount(); i++) {
			xml.startTag(ns, metodo.nomes.get(i));
			xml.text(String.valueOf(metodo.getProperty(i)));
			xml.endTag(ns, metodo.nomes.get(i));
		}
		xml.endTag(metodo.namespace, metodo.name);
		xml.endTag(ENV12, "Body");
		xml.endTag(ENV12, "Envelope");
		xml.flush();
	}

	/* Lê o corpo da resposta; o parser deve tratar namespaces */
	public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
		while (!(xml.next() == XmlPullParser.START_TAG && "Body".equals(xml.getName())
				&& ENV12.equals(xml.getNamespace()))) {
			if (xml.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("resposta sem corpo SOAP");
			}
		}
		xml.nextTag();
		bodyIn = le(xml);
	}

	/* Um elemento com filhos vira SoapObject; sem filhos, o seu texto */
	static Object le(XmlPullParser xml) throws IOException, XmlPullParserException {
		SoapObject obj = new SoapObject(xml.getNamespace(), xml.getName());
		StringBuilder texto = new StringBuilder();
		boolean temFilhos = false;
		while (xml.next() != XmlPullParser.END_TAG) {
			if (xml.getEventType() == XmlPullParser.START_TAG) {
				String nome = xml.getName();
				obj.addProperty(nome, le(xml));
				temFilhos = true;
			} else if (xml.getEventType() == XmlPullParser.TEXT) {
				texto.append(xml.getText());
			}
		}
		// Leaves become plain Strings here, where ksoap2 gives SoapPrimitive objects.
		return temFilhos ? obj : texto.toString();
	}
}
