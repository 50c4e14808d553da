/*
 * Stand-in for the race web service (wsrunning.asmx), which can't be reached from here: a small
 * SOAP 1.2 server on this machine that answers GetRunning and SendRunning at
 * /wsrunning/wsrunning.asmx from the races in a data file (stubs/corridas.tsv).
 * By itself: java -cp target/classes wsrunning.ServidorRunning [porta] [arquivo]
 */
package wsrunning;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServidorRunning implements HttpHandler {

	static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";
	static final String NAMESPACE = "http://www.runservice.example/";
	static final String[] CAMPOS = {"id", "name", "date", "city", "state", "distance",
			"registration", "prev_icon", "prev_description", "prev_max_temp", "prev_min_temp"};

	final List<String[]> corridas = new ArrayList<String[]>();
	/* As corridas enviadas por SendRunning, com os parâmetros na ordem recebida */
	public final List<Map<String, String>> enviadas = new ArrayList<Map<String, String>>();
	final HttpServer http;

	public ServidorRunning(int porta, String arquivo) throws IOException {
		for (String linha : Files.readAllLines(Paths.get(arquivo), StandardCharsets.UTF_8)) {
			if (!linha.isEmpty() && !linha.startsWith("#")) {
				corridas.add(linha.split("\t", -1));
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		http.createContext("/wsrunning/wsrunning.asmx", this);
		http.start();
	}

	public int porta() {
		return http.getAddress().getPort();
	}

	public void para() {
		http.stop(0);
	}

	public void handle(HttpExchange troca) throws IOException {
		String resposta;
		int status = 200;
		try {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setNamespaceAware(true);
			Element metodo = elemento(fabrica.newDocumentBuilder().parse(troca.getRequestBody())
					.getElementsByTagNameNS(ENV12, "Body").item(0).getFirstChild());
			Map<String, String> parametros = new LinkedHashMap<String, String>();
			for (Element p = elemento(metodo.getFirstChild()); p != null;
					p = elemento(p.getNextSibling())) {
				parametros.put(p.getLocalName(), p.getTextContent());
			}
			if ("GetRunning".equals(metodo.getLocalName())) {
				resposta = getRunning(parametros.get("stateFilter"));
			} else if ("SendRunning".equals(metodo.getLocalName())) {
				enviadas.add(parametros);
				System.out.println("SendRunning recebida: " + parametros);
				resposta = "<SendRunningResult>true</SendRunningResult>";
			} else {
				throw new IllegalArgumentException("método desconhecido: " + metodo.getLocalName());
			}
			resposta = "<" + metodo.getLocalName() + "Response xmlns=\"" + NAMESPACE + "\">"
					+ resposta + "</" + metodo.getLocalName() + "Response>";
		} catch (Exception e) {
			status = 500;
			resposta = "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code>"
					+ "<soap:Reason><soap:Text xml:lang=\"pt\">" + escapa(String.valueOf(e))
					+ "</soap:Text></soap:Reason></soap:Fault>";
		}
		byte[] corpo = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ ENV12 + "\"><soap:Body>" + resposta + "</soap:Body></soap:Envelope>")
				.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
		troca.sendResponseHeaders(status, corpo.length);
		OutputStream saida = troca.getResponseBody();
		saida.write(corpo);
		saida.close();
	}

	/* As corridas do estado pedido ("nothing": todas), num grupo dentro do resultado */
	String getRunning(String estado) {
		StringBuilder xml = new StringBuilder("<GetRunningResult><corridas>");
		for (String[] corrida : corridas) {
			if ("nothing".equals(estado) || corrida[4].equalsIgnoreCase(estado)) {
				xml.append("<corrida>");
				for (int i = 0; i < CAMPOS.length; i++) {
					xml.append('<').append(CAMPOS[i]).append('>').append(escapa(corrida[i]))
							.append("</").append(CAMPOS[i]).append('>');
				}
				xml.append("</corrida>");
			}
		}
		return xml.append("</corridas></GetRunningResult>").toString();
	}

	/* O primeiro elemento a partir de n, ele mesmo ou um irmão seguinte */
	static Element elemento(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	static String escapa(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		ServidorRunning servidor = new ServidorRunning(
				args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/corridas.tsv");
		System.out.println("Web service substituto em http://127.0.0.1:" + servidor.porta()
				+ "/wsrunning/wsrunning.asmx com " + servidor.corridas.size() + " corridas");
	}
}
