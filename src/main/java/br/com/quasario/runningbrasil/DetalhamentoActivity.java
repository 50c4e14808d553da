/*
 * Shows one race's details. onCreate takes the "ID" string extra from the launching Intent,
 * fetches the race through WebserviceRunning.DetalhaCorrida, and fills the name, city, formatted
 * date, distance, a state flag image and, when present, a weather forecast block. The fetched race
 * is kept in the static CorridaDet, which the registration and sharing handlers read later and
 * which SelecionaRedeSocialActivity reads directly, so it must be set before those screens open.
 * All the loading runs inside onCreate, with the title-bar progress indicator shown from start to
 * end.
 */
package br.com.quasario.runningbrasil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DetalhamentoActivity extends Activity {
	/**
	 * Shared with the sharing screen. The only assignment is in onCreate, and it stores null when
	 * the lookup finds nothing, so this holds the race of the detail screen created last.
	 */
	public static corridas CorridaDet;
	static final String applicationId = "YOUR_FACEBOOK_APP_ID";
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; without this request the later
		// setProgressBarIndeterminateVisibility calls have no indicator to show.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Static reference to the most recently created instance of this screen, until destroyed.
		activity = this;
		setContentView(R.layout.activity_detalhamento);
		activity.setProgressBarIndeterminateVisibility(true);
		Intent it = getIntent();
		// A missing extra gives null here, and that null is passed to DetalhaCorrida as is.
		String ID = it.getStringExtra("ID");
		System.out.println("ID DA CORRIDA :" + ID);
		// May return null. Every read of CorridaDet below sits behind a null check, and the two
		// handlers at the bottom check again.
		CorridaDet = WebserviceRunning.DetalhaCorrida(ID);
		if(CorridaDet!=null) {
			// Each view is looked up by id in the layout just set. The fields are filled only when
			// the race exists, so a failed lookup leaves the layout's own text in place.
			TextView nomeCorrida = (TextView) findViewById(R.id.edt_nomeDaCorrida);
			nomeCorrida.setText(CorridaDet.getRunningName());
			TextView cidadeCorrida = (TextView) findViewById(R.id.edtCidadeNova);
			cidadeCorrida.setText(CorridaDet.getRunningCity());
			String dataCorrida = CorridaDet.getRunningDate();
			// The date arrives as a string holding a count of seconds since the epoch;
			// Long.valueOf throws NumberFormatException if it is not a whole number.
			long datatmp = Long.valueOf(dataCorrida);
			// Multiplying by 1000 turns seconds into the milliseconds Date expects. For example,
			// "86400" becomes 86400000 ms, one day after the epoch, formatted as day/month/year in
			// the device's default time zone.
			String date = new SimpleDateFormat("dd/MM/yyyy")
		    .format(new Date(datatmp * 1000));
			TextView corridaData = (TextView) findViewById(R.id.edtDataNova);
			corridaData.setText(date);
			TextView corridaDistancia = (TextView) findViewById(R.id.edtdistancia);
			corridaDistancia.setText(CorridaDet.getRunningDistance());
			TextView edtTempMax = (TextView) findViewById(R.id.edtTempMax);
			// The degree suffix is appended to whatever text getPrevMax returns, so an empty value
			// shows just "ºC".
			edtTempMax.setText(CorridaDet.getPrevMax() + "ºC");
			TextView edtTempMin = (TextView) findViewById(R.id.edtTempMin);
			edtTempMin.setText(CorridaDet.getPrevMin() + "ºC");
			ImageView imgEstado = (ImageView) findViewById(R.id.iv_detEstado);
			String img = CorridaDet.getRunningState();
			int stateband;
			// State codes are compared ignoring case, so "SP" and "sp" pick the same flag. Any
			// code not listed, including an empty string, falls through to R.drawable.br.
			if (img.equalsIgnoreCase("ac")) {
				stateband = R.drawable.ac;
			} else if (img.equalsIgnoreCase("al")) {
				stateband = R.drawable.al;
			} else if (img.equalsIgnoreCase("am")) {
				stateband = R.drawable.am;
			} else if (img.equalsIgnoreCase("ap")) {
				stateband = R.drawable.ap;
			} else if (img.equalsIgnoreCase("ba")) {
				stateband = R.drawable.ba;
			} else if (img.equalsIgnoreCase("ce")) {
				stateband = R.drawable.ce;
			} else if (img.equalsIgnoreCase("df")) {
				stateband = R.drawable.df;
			} else if (img.equalsIgnoreCase("es")) {
				stateband = R.drawable.es;
			} else if (img.equalsIgnoreCase("go")) {
				stateband = R.drawable.go;
			} else if (img.equalsIgnoreCase("ma")) {
				stateband = R.drawable.ma;
			} else if (img.equalsIgnoreCase("mg")) {
				stateband = R.drawable.mg;
			} else if (img.equalsIgnoreCase("ms")) {
				stateband = R.drawable.ms;
			} else if (img.equalsIgnoreCase("mt")) {
				stateband = R.drawable.mt;
			} else if (img.equalsIgnoreCase("pa")) {
				stateband = R.drawable.pa;
			} else if (img.equalsIgnoreCase("pb")) {
				stateband = R.drawable.pb;
			} else if (img.equalsIgnoreCase("pe")) {
				stateband = R.drawable.pe;
			} else if (img.equalsIgnoreCase("pi")) {
				stateband = R.drawable.pi;
			} else if (img.equalsIgnoreCase("pr")) {
				stateband = R.drawable.pr;
			} else if (img.equalsIgnoreCase("rj")) {
				stateband = R.drawable.rj;
			} else if (img.equalsIgnoreCase("rn")) {
				stateband = R.drawable.rn;
			} else if (img.equalsIgnoreCase("ro")) {
				stateband = R.drawable.ro;
			} else if (img.equalsIgnoreCase("rr")) {
				stateband = R.drawable.rr;
			} else if (img.equalsIgnoreCase("rs")) {
				stateband = R.drawable.rs;
			} else if (img.equalsIgnoreCase("sc")) {
				stateband = R.drawable.sc;
			} else if (img.equalsIgnoreCase("se")) {
				stateband = R.drawable.se;
			} else if (img.equalsIgnoreCase("sp")) {
				stateband = R.drawable.sp;
			} else if (img.equalsIgnoreCase("to")) {
				stateband = R.drawable.to;

			} else if (img.equalsIgnoreCase("in")) {
				stateband = R.drawable.in;
			} else {
				stateband = R.drawable.br;
			}
			// The chosen resource is decoded to a Bitmap and set directly on the view.
			Bitmap bMap = BitmapFactory.decodeResource(this.getResources(),
					stateband);
			imgEstado.setImageBitmap(bMap);
		}
		TextView LabelPrevisao = (TextView) findViewById(R.id.txtLabelPrevisao);
		LinearLayout prevTempo = (LinearLayout)findViewById(R.id.prevTempo);
		// The null test comes first, so the || short-circuits and getPrevIcon is never called on a
		// missing race. A race whose icon is "0" also hides both the label and the forecast
		// layout.
		if(CorridaDet == null || CorridaDet.getPrevIcon().equalsIgnoreCase("0")){
			
			prevTempo.setVisibility(View.GONE);
			LabelPrevisao.setVisibility(View.GONE);
			
		} else {
			prevTempo.setVisibility(View.VISIBLE);
			LabelPrevisao.setVisibility(View.VISIBLE);
			
			// These set the same text the first block did, but this branch runs only when a race
			// with a forecast icon other than "0" exists.
			TextView edtTempMax = (TextView) findViewById(R.id.edtTempMax);
			edtTempMax.setText(CorridaDet.getPrevMax() + "ºC");
			TextView edtTempMin = (TextView) findViewById(R.id.edtTempMin);
			edtTempMin.setText(CorridaDet.getPrevMin() + "ºC");
			
			String img = CorridaDet.getPrevIcon();
			
			int iconeTempo;
			
		     
				// Icon codes must equal one of the listed strings apart from case. "113" selects
				// t113, while "0113" or " 113" match nothing and show R.drawable.x.
				if (img.equalsIgnoreCase("113")) {
					iconeTempo = R.drawable.t113;
				} else if (img.equalsIgnoreCase("116")) {
					iconeTempo = R.drawable.t116;
				} else if (img.equalsIgnoreCase("119")) {
					iconeTempo = R.drawable.t119;
				} else if (img.equalsIgnoreCase("122")) {
					iconeTempo = R.drawable.t122;
			    } else if (img.equalsIgnoreCase("143")) {
					iconeTempo = R.drawable.t143;
				} else if (img.equalsIgnoreCase("176")) {
					iconeTempo = R.drawable.t176;
				} else if (img.equalsIgnoreCase("179")) {
					iconeTempo = R.drawable.t179;
				} else if (img.equalsIgnoreCase("182")) {
					iconeTempo = R.drawable.t182;
				} else if (img.equalsIgnoreCase("185")) {
					iconeTempo = R.drawable.t185;
				} else if (img.equalsIgnoreCase("200")) {
					iconeTempo = R.drawable.t200;
				} else if (img.equalsIgnoreCase("227")) {
					iconeTempo = R.drawable.t227;
				} else if (img.equalsIgnoreCase("230")) {
					iconeTempo = R.drawable.t230;
				} else if (img.equalsIgnoreCase("248")) {
					iconeTempo = R.drawable.t248;
				} else if (img.equalsIgnoreCase("260")) {
					iconeTempo = R.drawable.t260;
				} else if (img.equalsIgnoreCase("263")) {
					iconeTempo = R.drawable.t263;
				} else if (img.equalsIgnoreCase("266")) {
					iconeTempo = R.drawable.t266;
				} else if (img.equalsIgnoreCase("281")) {
					iconeTempo = R.drawable.t281;
				} else if (img.equalsIgnoreCase("284")) {
					iconeTempo = R.drawable.t284;
				} else if (img.equalsIgnoreCase("293")) {
					iconeTempo = R.drawable.t293;
				} else if (img.equalsIgnoreCase("296")) {
					iconeTempo = R.drawable.t296;
				} else if (img.equalsIgnoreCase("299")) {   
					iconeTempo = R.drawable.t299;
				} else if (img.equalsIgnoreCase("302")) {
					iconeTempo = R.drawable.t302;
				} else if (img.equalsIgnoreCase("305")) {
					iconeTempo = R.drawable.t305;
				} else if (img.equalsIgnoreCase("308")) {
					iconeTempo = R.drawable.t308;
				} else if (img.equalsIgnoreCase("311")) {
					iconeTempo = R.drawable.t311;
				} else if (img.equalsIgnoreCase("314")) {
					iconeTempo = R.drawable.t314;
				} else if (img.equalsIgnoreCase("317")) {
					iconeTempo = R.drawable.t317;
				} else if (img.equalsIgnoreCase("320")) {
					iconeTempo = R.drawable.t320;
				} else if (img.equalsIgnoreCase("323")) {
					iconeTempo = R.drawable.t323;
				} else if (img.equalsIgnoreCase("326")) {
					iconeTempo = R.drawable.t326;
				} else if (img.equalsIgnoreCase("329")) {
					iconeTempo = R.drawable.t329;
				} else if (img.equalsIgnoreCase("332")) {
					iconeTempo = R.drawable.t332;
				} else if (img.equalsIgnoreCase("335")) {
					iconeTempo = R.drawable.t335;
				} else if (img.equalsIgnoreCase("338")) {
					iconeTempo = R.drawable.t338;
				} else if (img.equalsIgnoreCase("350")) {
					iconeTempo = R.drawable.t350;
				} else if (img.equalsIgnoreCase("353")) {
					iconeTempo = R.drawable.t353;
				} else if (img.equalsIgnoreCase("356")) {
					iconeTempo = R.drawable.t356;
				} else if (img.equalsIgnoreCase("359")) {
					iconeTempo = R.drawable.t359;
				} else if (img.equalsIgnoreCase("362")) {
					iconeTempo = R.drawable.t362;
				} else if (img.equalsIgnoreCase("365")) {
					iconeTempo = R.drawable.t365;
				} else if (img.equalsIgnoreCase("368")) {
					iconeTempo = R.drawable.t368;
				} else if (img.equalsIgnoreCase("371")) {
					iconeTempo = R.drawable.t371;
				} else if (img.equalsIgnoreCase("374")) {
					iconeTempo = R.drawable.t374;
				} else if (img.equalsIgnoreCase("386")) {
					iconeTempo = R.drawable.t386;
				} else if (img.equalsIgnoreCase("389")) {
					iconeTempo = R.drawable.t389;
				} else if (img.equalsIgnoreCase("392")) {
					iconeTempo = R.drawable.t392;
				} else if (img.equalsIgnoreCase("395")) {
					iconeTempo = R.drawable.t395;
				} else {
					iconeTempo = R.drawable.x;
				}
			
			ImageView ivTempo = (ImageView)findViewById(R.id.ivPrevisao);
			Bitmap bMap = BitmapFactory.decodeResource(this.getResources(),
					iconeTempo);
			ivTempo.setImageBitmap(bMap);
		}
				
		
		// Hidden only after all views are filled, since everything above runs synchronously inside
		// onCreate.
		activity.setProgressBarIndeterminateVisibility(false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference to this screen, unless a newer one has taken its place.
		if (activity == this) {
			activity = null;
		}
	}
	
	
	/**
	 * Opens the new-race form on top of this screen, which stays on the back stack.
	 */
	public void cadastre(View v){
		startActivity(new Intent(this, NovaCorridaActivity.class));
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		// Fills the context menu from R.layout.activity_seleciona_rede_social and gives it a
		// title; it only appears for views registered for a context menu.
		inflater.inflate(R.layout.activity_seleciona_rede_social, menu);
		menu.setHeaderTitle("Escolha uma opção : ");
	}

	/**
	 * Opens the registration address in whatever app handles ACTION_VIEW for it; does nothing when
	 * no race was found. startActivity throws ActivityNotFoundException when no app accepts the URI.
	 */
	public void AbreInscricao(View v) {
		if (CorridaDet == null) {
			return;
		}
		// The registration text is parsed as given, and its scheme decides which app can take the
		// Intent.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(CorridaDet.getRunningRegistration()));
		startActivity(browserIntent);

	}

	/**
	 * The sharing screen reads CorridaDet statically, so it only opens when a race was found.
	 */
	public void compartilha(View v) {
		if (CorridaDet == null) {
			return;
		}
		startActivity(new Intent(this, SelecionaRedeSocialActivity.class));
	}

}
