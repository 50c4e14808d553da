/*
 * Serializable record of one race and its weather forecast, with every value kept as the String
 * the web service returned. WebserviceRunning.logarWebService fills it through the setters, and
 * the filtering and lookup there read the ID, date and state back.
 */
package br.com.quasario.runningbrasil;

import java.io.Serializable;

public class corridas implements Serializable{

	private static final long serialVersionUID = 1L;

	private String runningName;
	/**
	 * Holds epoch seconds as text, which AtualizaFiltroData parses with Long.valueOf and
	 * multiplies by 1000.
	 */
	private String runningDate;
	private String runningCity;
	private String runningState;
	private String runningDistance;
	private String runningRegistration;
	/**
	 * Icon, description and max/min temperatures come from the prev_* response fields, and
	 * prevPreview is set only through its own setter.
	 */
	private String prevIcon, prevDesc, prevMax, prevMin, prevPreview;
	/**
	 * DetalhaCorrida calls equals on this ID, so it must not be null for any race in the shared
	 * list.
	 */
	private String runningID;
	
	public String getPrevIcon() {
		return prevIcon;
	}

	public void setPrevIcon(String prevTodayIcon) {
		this.prevIcon = prevTodayIcon;
	}
	public String getPrevDesc() {
		return prevDesc;
	}

	public void setPrevDesc(String prevTodayDesc) {
		this.prevDesc = prevTodayDesc;
	}
	
	public String getPrevMax() {
		return prevMax;
	}

	public void setPrevMax(String prevTodayMax) {
		this.prevMax = prevTodayMax;
	}
	
	public String getPrevMin() {
		return prevMin;
	}

	public void setPrevMin(String prevTodayMin) {
		this.prevMin = prevTodayMin;
	}
	
	public String getRunningName() {
		return runningName;
	}

	public void setRunningName(String txtRunningName) {
		this.runningName = txtRunningName;
	}	
	
	public String getRunningDate() {
		return runningDate;
	}

	public void setRunningDate(String txtRunningDate) {
		this.runningDate = txtRunningDate;
	}
	
	public String getRunningCity() {
		return runningCity;
	}

	public void setRunningCity(String txtRunningCity) {
		this.runningCity = txtRunningCity;
	}

	public String getRunningState() {
		return runningState;
	}

	public void setRunningState(String txtRunningState) {
		this.runningState = txtRunningState;
	}
	
	public String getRunningDistance() {
		return runningDistance;
	}

	public void setRunningDistance(String txtRunningDistance) {
		this.runningDistance = txtRunningDistance;
	}
	
	public String getRunningRegistration() {
		return runningRegistration;
	}

	public void setRunningRegistration(String txtRunningRegistration) {
		this.runningRegistration = txtRunningRegistration;
	}

	/**
	 * Static accessor for the serialization version constant, not tied to any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getRunningID() {
		return runningID;
	}

	public void setRunningID(String runningID) {
		this.runningID = runningID;
	}

	public String getPrevPreview() {
		return prevPreview;
	}

	public void setPrevPreview(String PrevPreview) {
		this.prevPreview = PrevPreview;
	}	
}//Fim class
