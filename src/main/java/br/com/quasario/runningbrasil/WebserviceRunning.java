/*
 * Fetches and submits races through a SOAP web service using ksoap2, and filters the race list
 * held in ViewUtils.ListaCorridaCompleta. logarWebService turns each returned record into a
 * corridas object, and EnviaCorrida posts one race. AtualizaFiltroData and DetalhaCorrida make no
 * network call. They read the shared ViewUtils list, and ViewUtils.Estado for the filter, so both
 * must be set before these methods are called.
 */
package br.com.quasario.runningbrasil;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebserviceRunning {
	
	/*CONEXÃO COM O WEBSERVICE*/
	
	private static final String KEY = "YOUR_SERVICE_KEY";
	private static final String NAMESPACE = "http://www.runservice.example/";
	private static final String URL_Run = "https://www.runservice.example/wsrunning/wsrunning.asmx";
	private static final String METHOD_NAME = "GetRunning";
	private static final String METHOD_NAME_SEND = "SendRunning";
	private static final String SOAP_ACTION = "http://www.runservice.example/GetRunning";
	private static final String SOAP_ACTION_SEND = "http://www.runservice.example/SendRunning";
	
	public static void main(String[] args) {}
	
	
	/**
	 * Filters by month and ViewUtils.Estado, where "br" means every state and mes "00" means every
	 * month. A null mes, or "00" with "br", returns the shared list object itself. Every other
	 * case returns a new list in the shared list's order.
	 */
	public static List<corridas> AtualizaFiltroData (String mes,String estado) {
		
		List<corridas> ListaCorridaToReturn = new ArrayList<corridas>();
		
		if (mes!=null) { 
			List<corridas> ListCorridaTMP = ViewUtils.ListaCorridaCompleta;
		  	for (int i = 0; i < ListCorridaTMP.size(); i++) {
		  		corridas corridaItem = ListCorridaTMP.get(i);
		  		//Vai pegar a data e formatar
		  		String mesCorrida = corridaItem.getRunningDate();
		  		// runningDate is epoch seconds as text, so it is multiplied by 1000 for Date's
		  		// milliseconds and formatted in the default time zone. substring(3, 5) then takes
		  		// the MM of dd/MM/yyyy, for example "07" for a July race, so mes must be two
		  		// digits. A non-numeric date throws NumberFormatException out of the method.
		  		long datatmp = Long.valueOf(mesCorrida);
		  		String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(datatmp*1000));
		  		String mesSeparado = date.substring(3, 5);
		  		Log.i("Local testado",corridaItem.getRunningState());
		  		if (!mes.equalsIgnoreCase("00")) {
		  			if (!ViewUtils.Estado.equalsIgnoreCase("br")) {
		  				if (mes.equals(mesSeparado) && ViewUtils.Estado.equalsIgnoreCase(corridaItem.getRunningState())) {
		  					Log.d("Corrida Add",date);
		  					ListaCorridaToReturn.add(corridaItem);
		  				}
		  			}
		  			else {
			  			if (mes.equals(mesSeparado)) {
			  				Log.d("Corrida Add",date);
			  				ListaCorridaToReturn.add(corridaItem);
			  			}			  				
		  			}
		  		}
		  		else {
		  			if (ViewUtils.Estado.equalsIgnoreCase("br")) {
		  				ListaCorridaToReturn = ViewUtils.ListaCorridaCompleta;
		  			}
		  			else { 
		  				if (ViewUtils.Estado.equalsIgnoreCase(corridaItem.getRunningState())) {
		  					Log.d("Corrida Add",date);
		  					ListaCorridaToReturn.add(corridaItem);
		  				}
		  			}
		  		}
		    }
		  	
		  	return ListaCorridaToReturn;		  	
		}
		
		return ViewUtils.ListaCorridaCompleta;
	}

	/**
	 * Returns true whenever transport.call returns without throwing, because the response envelope
	 * is never read. Any exception is printed and turns the result into false.
	 */
	public static boolean EnviaCorrida(String nome, String data, String distancia,
			String estado, String cidade, String email, String link) {
		// Define SOAP objects and properties we want to pass to our soap server
		// Init SOAP Objects
		SoapObject soap = new SoapObject(NAMESPACE, METHOD_NAME_SEND);
		
		soap.addProperty("key", KEY);
		soap.addProperty("name", nome);
		soap.addProperty("city", cidade);
		soap.addProperty("state", estado);
		soap.addProperty("email", email);
		soap.addProperty("link", link);
		soap.addProperty("runDate", data);
		soap.addProperty("distance", distancia);

		// Define the SOAP envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		// dotNet makes ksoap2 write namespace-qualified properties in the form .NET services
		// expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soap);

		HttpTransportSE transport = new HttpTransportSE(URL_Run);
		transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// debug keeps the raw request and response text on the transport, which is what makes
		// responseDump available for logging.
		transport.debug = true;

		boolean retorno = true;
		
		try {

			transport.call(SOAP_ACTION_SEND, envelope);// Call the soap server
			
		} catch (Exception e) {
			e.printStackTrace();
			retorno = false;
		}
		return retorno;
	}


	// Consulta as corridas no webservice, filtradas por estado
	public static List<corridas> logarWebService(String filter ) {
		
		// Definir objetos a serem passados no webservice
		// Objetos SOAP
		SoapObject soap = new SoapObject(NAMESPACE, METHOD_NAME);
		soap.addProperty("key", KEY);
		// An empty filter is sent as "nothing", and a null filter is passed through unchanged.
		filter = "".equals(filter) ? "nothing" : filter;
		soap.addProperty("stateFilter", filter);

		// Define o pacote SOAP
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soap);

		HttpTransportSE transport = new HttpTransportSE(URL_Run);
		transport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		transport.debug = true;
		
		// A failure of the call or of any parsing step sets the result to null and drops the races
		// already read. An empty list means the server returned no races, so callers must tell the
		// two apart.
		List<corridas> ListaDeCorridas = new ArrayList<corridas>();
		try {

			transport.call(SOAP_ACTION, envelope);// Chamada para o servidor SOAP
			
			Log.d("Response->",transport.responseDump);
			
			// The response nests twice: each top-level property is a group whose children are race
			// records, and all of them are flattened into one list. A child that is not a
			// SoapObject, or a missing field name, throws and ends in the null result.
			SoapObject response = (SoapObject) envelope.getResponse();
			for (int i = 0; i < response.getPropertyCount(); ++i) {
				SoapObject obj = (SoapObject) response.getProperty(i);
				for (int j = 0; j < obj.getPropertyCount(); ++j) {
					SoapObject resp = (SoapObject) obj.getProperty(j);
					
					corridas corridasResponse = new corridas();

					//*Start: Propriedades de trabalho
					corridasResponse.setRunningID 		(resp.getProperty("id").toString());
					corridasResponse.setRunningName		(resp.getProperty("name").toString());
					corridasResponse.setRunningDate		(resp.getProperty("date").toString()); 
					corridasResponse.setRunningCity		(resp.getProperty("city").toString());
					corridasResponse.setRunningState	(resp.getProperty("state").toString()); 
					corridasResponse.setRunningDistance	(resp.getProperty("distance").toString());
					corridasResponse.setRunningRegistration(resp.getProperty("registration").toString());
					
					//*Start: Previsão do tempo
					corridasResponse.setPrevIcon	(resp.getProperty("prev_icon").toString());
					corridasResponse.setPrevDesc 	(resp.getProperty("prev_description").toString());
					corridasResponse.setPrevMax		(resp.getProperty("prev_max_temp").toString());
					corridasResponse.setPrevMin		(resp.getProperty("prev_min_temp").toString());
					
					ListaDeCorridas.add(corridasResponse);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			ListaDeCorridas = null;
		}
		
		return ListaDeCorridas;
	}
	
	/**
	 * Linear search for the first race with an equal ID, returning null when none matches.
	 * getRunningID() is the receiver of equals, so every stored race needs a non-null ID.
	 */
	public static corridas DetalhaCorrida(String id) {
		
		for (int i=0;i<ViewUtils.ListaCorridaCompleta.size();i++) {
			corridas corridaItem = ViewUtils.ListaCorridaCompleta.get(i);
			if (corridaItem.getRunningID().equals(id)) {
				return corridaItem;
			}
		}
		return null;
	}
}
