/*
 * Static fields that the screens read and assign directly. Nothing here initialises them, so each
 * stays null until some screen sets it.
 */
package br.com.quasario.runningbrasil;

import java.util.List;

/**
 * Estado compartilhado entre as telas: o filtro escolhido (mês e estado), a lista completa de
 * corridas vinda do webservice, a lista filtrada que aparece na tela e os locais do menu.
 */
public class ViewUtils {

	public static String Mes;
	public static String Estado;
	public static List<corridas> ListaCorridaCompleta;
	public static List<corridas> ListaManipulada;
	public static List<configlocais> ListaConfig;
}
