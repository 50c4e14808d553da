/*
 * Stand-in for the ksoap2 SOAP client library (org.ksoap2), which no package registry here serves.
 * Written for this project from what WebserviceRunning calls; only SOAP 1.2 is needed.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER12 = 120;
	/* Namespace do envelope SOAP 1.2 */
	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	/* O objeto enviado no corpo do pedido e o que veio no corpo da resposta */
	public Object bodyOut;
	public Object bodyIn;

	/**
	 * The version is ignored here, unlike ksoap2; only SOAP 1.2 is ever written.
	 */
	public SoapEnvelope(int version) {
	}
}
