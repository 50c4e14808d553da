/*
 * Serializable holder for a race location, its location icon and a state abbreviation, whose
 * setters store each string without any checks.
 */
package br.com.quasario.runningbrasil;

import java.io.Serializable;

/**
 * Guarda o local de corrida, o ícone de localização
 * e a sigla do estado.
 */
public class configlocais implements Serializable {

	/**
	 * Java serialization compares this fixed value when an instance is read back.
	 */
	private static final long serialVersionUID = 1L;

	private String localCorrida;
	private String iconeCorrida;
	private String sigla;

	public String getLocalCorrida() {
		return localCorrida;
	}

	public void setLocalCorrida(String txtLocalCorrida) {
		this.localCorrida = txtLocalCorrida;
	}

	public String getIconeCorrida() {
		return iconeCorrida;
	}

	public void setIconeCorrida(String txtIconeCorrida) {
		this.iconeCorrida = txtIconeCorrida;
	}

	public String getSigla() {
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}
}//Fim Class
