/*
 * Stand-in for the race web service (wsrunning.asmx), which can't be reached from here: a small
 * SOAP 1.2 server on this machine that answers GetRunning and SendRunning at
 * /wsrunning/wsrunning.asmx from the races in a data file (stubs/corridas.tsv).
 * It speaks HTTPS as www.runservice.example, with a certificate that keytool makes for each run
 * (the clients trust it through tls), and is reached through an HTTP CONNECT proxy on porta.
 * By itself: java -cp target/classes wsrunning.ServidorRunning [porta] [arquivo]
 */
package wsrunning;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServidorRunning implements HttpHandler {

	static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";
	static final String NAMESPACE = "http://www.runservice.example/";
	static final String HOST = "www.runservice.example";
	static final char[] SENHA = "runningbrasil".toCharArray();
	/* Guarda o certificado do servidor: quem o chama confia nele por este contexto */
	public static SSLContext tls;
	static final String[] CAMPOS = {"id", "name", "date", "city", "state", "distance",
			"registration", "prev_icon", "prev_description", "prev_max_temp", "prev_min_temp"};

	final List<String[]> corridas = new ArrayList<String[]>();
	/* As corridas enviadas por SendRunning, com os parâmetros na ordem recebida */
	public final List<Map<String, String>> enviadas = new ArrayList<Map<String, String>>();
	final HttpsServer http;
	final ServerSocket proxy;

	public ServidorRunning(int porta, String arquivo) throws IOException {
		for (String linha : Files.readAllLines(Paths.get(arquivo), StandardCharsets.UTF_8)) {
			if (!linha.isEmpty() && !linha.startsWith("#")) {
				corridas.add(linha.split("\t", -1));
			}
		}
		http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setHttpsConfigurator(new HttpsConfigurator(contexto()));
		http.createContext("/wsrunning/wsrunning.asmx", this);
		http.start();
		proxy = new ServerSocket(porta, 50, http.getAddress().getAddress());
		new Thread() {
			public void run() {
				try {
					while (true) {
						tunel(proxy.accept());
					}
				} catch (IOException fechado) {
				}
			}
		}.start();
	}

	public int porta() {
		return proxy.getLocalPort();
	}

	public void para() {
		try {
			proxy.close();
		} catch (IOException e) {
		}
		http.stop(0);
	}

	/* Um par de chaves e um certificado para HOST, feitos pelo keytool na primeira chamada */
	static synchronized SSLContext contexto() throws IOException {
		if (tls == null) {
			File arquivo = File.createTempFile("servidorrunning", ".p12");
			arquivo.delete();
			try {
				new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
						"-alias", "servidor", "-keyalg", "RSA", "-validity", "2", "-dname",
						"CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
						"-keystore", arquivo.getPath(), "-storepass", new String(SENHA))
						.inheritIO().start().waitFor();
				KeyStore chaves = KeyStore.getInstance("PKCS12");
				InputStream entrada = new FileInputStream(arquivo);
				chaves.load(entrada, SENHA);
				entrada.close();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				kmf.init(chaves, SENHA);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
				tmf.init(chaves);
				SSLContext contexto = SSLContext.getInstance("TLS");
				contexto.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
				tls = contexto;
			} catch (Exception e) {
				throw new IOException(e);
			} finally {
				arquivo.delete();
			}
		}
		return tls;
	}

	/* Atende um CONNECT: responde 200 e passa os bytes entre o cliente e o servidor HTTPS */
	void tunel(final Socket cliente) {
		new Thread() {
			public void run() {
				try {
					InputStream entrada = cliente.getInputStream();
					// O pedido termina numa linha vazia: os últimos quatro bytes são \r\n\r\n
					for (int ultimos = 0; ultimos != 0x0d0a0d0a; ) {
						int c = entrada.read();
						if (c < 0) {
							throw new IOException("pedido incompleto");
						}
						ultimos = (ultimos << 8) | c;
					}
					final Socket servidor = new Socket(http.getAddress().getAddress(),
							http.getAddress().getPort());
					cliente.getOutputStream().write(
							"HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
					new Thread() {
						public void run() {
							copia(servidor, cliente);
						}
					}.start();
					copia(cliente, servidor);
				} catch (IOException e) {
					fecha(cliente);
				}
			}
		}.start();
	}

	static void copia(Socket de, Socket para) {
		try {
			de.getInputStream().transferTo(para.getOutputStream());
		} catch (IOException e) {
		}
		fecha(de);
		fecha(para);
	}

	static void fecha(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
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
		System.out.println("Web service substituto em https://" + HOST
				+ "/wsrunning/wsrunning.asmx pelo proxy 127.0.0.1:" + servidor.porta() + " com "
				+ servidor.corridas.size() + " corridas");
	}
}
