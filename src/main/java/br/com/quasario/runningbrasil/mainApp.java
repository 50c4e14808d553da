/*
 * Shows a list of races filtered by month and state, with a menu of places beside it inside a
 * horizontal scroll view. onCreate loads the full race list into ViewUtils, restores the saved
 * state code from preferences and filters by it. It then lays out the menu and main screens as
 * children 0 and 1 of the scroll view. The month context menu and the place list both write the
 * shared filter fields ViewUtils.Mes and ViewUtils.Estado, refresh ViewUtils.ListaManipulada and
 * call GeraView, which binds a new adapter or shows a reset dialog when the result is empty. The
 * slide button, a horizontal fling on either list and a place click all move the scroll view and
 * keep menuOut in step with it.
 */
package br.com.quasario.runningbrasil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({"NewApi", "CommitPrefEdits"})
public class mainApp extends Activity {


	// Place list screen, laid out as child 0 of scrollView; its measured width is the scroll
	// offset at which it is out of view.
	View menu;
	// Race list screen, child 1; GeraView and the reset dialog look up the list view inside it.
	View app;
	ImageView btnSlide;
	// Set to this in onCreate so the inner listeners can toggle the title bar progress indicator;
	// it holds the most recently created instance.
	public static Activity activity;
	// True after the scroll view was sent to offset 0 to show the menu; flipped by the slide
	// button and by flings, and cleared by a place click.
	boolean menuOut = false;
	Handler handler = new Handler();
	int btnWidth;

	public long dateepoch;
	private static final String NOME = "RunningBrasil";
	// Replaced by a new instance on every successful GeraView and in the reset dialog, because
	// each instance captures the list it was built from.
	AdaptadorCorridas adaptador = null;
	AdaptadorConfig adaptadorConfig = null;
	String flagseparador = "";

	// Root content view; initViews hands it menu and app to place side by side.
	MyHorizontalScrollView scrollView;
	protected AdView adView;
	// Swipe thresholds in pixels, set in onCreate from density-independent values so a swipe needs
	// the same physical length on every screen.
	private int REL_SWIPE_MIN_DISTANCE;
	private int REL_SWIPE_MAX_OFF_PATH;
	private int REL_SWIPE_THRESHOLD_VELOCITY;



	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activity = this;
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// Each value converts dp to px as dp * densityDpi / 160, rounded by adding 0.5 before
		// truncating; at 240 dpi this gives 120 * 240 / 160 = 180 px here, 375 px for the off-path
		// limit and 150 px/s for the velocity.
		REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT + 0.5);
		REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT + 0.5);
		REL_SWIPE_THRESHOLD_VELOCITY = (int) (100.0f * dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT + 0.5);
		// requestFeature has to come before setContentView, or the window throws; it enables the
		// indeterminate spinner toggled later.
		getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		LayoutInflater inflater = LayoutInflater.from(this);
		scrollView = (MyHorizontalScrollView) inflater.inflate(
				R.layout.main, null);
		setContentView(scrollView);
		// On API levels above Gingerbread the UI thread policy is set to permit everything, since
		// the web service calls below and in the click handlers run on the UI thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		ViewUtils.ListaCorridaCompleta = WebserviceRunning.logarWebService("");
		// Without an answer from the web service the list starts empty, and GeraView says so.
		if (ViewUtils.ListaCorridaCompleta == null) {
			ViewUtils.ListaCorridaCompleta = new ArrayList<corridas>();
		}


		/* Criando o Arquivo de preferencias */
		SharedPreferences pref = getSharedPreferences(NOME, MODE_PRIVATE);
		// The state code saved by a place click is restored here, falling back to "br" on first
		// launch; the month always starts at "00", the code mudaLabelMes uses for case 0.
		String estado = pref.getString("estado", "br");

		ViewUtils.Mes = "00";
		ViewUtils.Estado = estado;
		// ListaManipulada is the list the race adapter binds to, so it has to be set before
		// GeraView runs below.
		ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
				ViewUtils.Mes, ViewUtils.Estado);


		/* Carrega Telas de Visualização */
		menu = inflater.inflate(R.layout.screenconfig, null);
		app = inflater.inflate(R.layout.screenmain, null);

		// The banner is looked up inside the main screen and loaded once per onCreate with a
		// default request.
		AdView adView = (AdView) app.findViewById(R.id.adView2);
		AdRequest adreq = new AdRequest();
		adView.loadAd(adreq);


		// Spinner shown for the rest of setup and cleared at the end of onCreate.
		activity.setProgressBarIndeterminateVisibility(true);
		Button btnMes = (Button) app.findViewById(R.id.btnMes);
		// A long press on the month button opens the menu built in onCreateContextMenu; openMenu
		// opens the same menu for a given view.
		registerForContextMenu(btnMes);
		ViewGroup tabBar = (ViewGroup) app.findViewById(R.id.tabBar);
		final ListView listRunn = (ListView) app.findViewById(R.id.listMain);
		// Runs before the list listeners are attached; with an empty filter result the reset
		// dialog appears during onCreate.
		GeraView();

		/* Gesture Detection */
		final GestureDetector gestureDetector = new GestureDetector(
				new MyGestureDetector());
		View.OnTouchListener gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// Returns what the detector returns; MyGestureDetector answers false for taps and
				// flings and inherits false for the rest, so the list still gets the event for
				// scrolling and item clicks.
				return gestureDetector.onTouchEvent(event);
			}

		};
		// The same listener goes on the place list further down, so a horizontal fling on either
		// screen toggles the menu.
		listRunn.setOnTouchListener(gestureListener);

		/* Função click para abrir menu de Config */
		btnSlide = (ImageView) tabBar.findViewById(R.id.BtnSlide);
		btnSlide.setOnClickListener(new ClickListenerForScrolling(scrollView,
				menu));

		/* Click de listagem de corridas */
		listRunn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				// The row item is a corridas from the adapter; only its ID is passed on, under the
				// extra key "ID".
				corridas Corrida = (corridas) listRunn.getItemAtPosition(position);
				String corridaID = Corrida.getRunningID();
				Intent it = new Intent(mainApp.this, DetalhamentoActivity.class);
				it.putExtra("ID", corridaID);
				startActivity(it);

			}
		});

		/* Conteudo da Tela secundária */
		final ListView listaLocais = (ListView) menu
				.findViewById(R.id.listConfig);
		Resources res = getApplicationContext().getResources();
		String[] locais = res.getStringArray(R.array.locais_names);
		String[] icons = res.getStringArray(R.array.locais_icons);
		List<configlocais> listtmp = new ArrayList<configlocais>();
		// Builds one entry per place from two parallel string arrays; both need at least 28 items
		// or this loop throws, and entries past index 27 are ignored.
		for (int j = 0; j < 28; j++) {
			configlocais config = new configlocais();
			config.setLocalCorrida(locais[j]);
			config.setIconeCorrida(icons[j]);
			Log.d("Local", locais[j]);
			Log.d("Icon ", icons[j]);
			listtmp.add(config);
		}
		/* Funcão click de listagem de Locais que pega o Estado deles */
		listaLocais.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				configlocais config = (configlocais) listaLocais.getItemAtPosition(position);
				System.out.println(config.getLocalCorrida());
				Toast.makeText(mainApp.this, config.getLocalCorrida(),
						Toast.LENGTH_SHORT).show();
				// The icon code doubles as the filter value, so the same code picks the flag in
				// AdaptadorConfig and the state passed to AtualizaFiltroData; the current month is
				// kept.
				ViewUtils.Estado = config.getIconeCorrida();

				// The menu's width is the offset at which the main screen fills the view.
				int menuWidth = menu.getMeasuredWidth();
				ViewUtils.ListaManipulada = WebserviceRunning
						.AtualizaFiltroData(ViewUtils.Mes, ViewUtils.Estado);

				SharedPreferences pref = getSharedPreferences(NOME,
						MODE_PRIVATE);
				// commit writes the preference synchronously, so onCreate restores this place on
				// the next launch.
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("estado", ViewUtils.Estado);
				editor.commit();


				// Scroll to app when user selects an item
				scrollView.smoothScrollTo(menuWidth, 0);
				// Reset so the next slide-button press or fling opens the menu again instead of
				// scrolling to where the view already is.
				menuOut = false;

				GeraView();
			}
		});
		// Has to be set before AdaptadorConfig is built, since its constructor hands
		// ViewUtils.ListaConfig to ArrayAdapter.
		ViewUtils.ListaConfig = listtmp;
		listaLocais.setOnTouchListener(gestureListener);
		adaptadorConfig = new AdaptadorConfig();
		listaLocais.setAdapter(adaptadorConfig);

		// Add the views to the ScrollView
		View[] children = {menu, app};
		// Scroll to app (view[1]) as soon as the ScrollView is laid out
		int scrollToViewIdx = 1;
		// The callback passed here is the one whose getViewSize narrows child 0, the menu, by the
		// slide button width plus 40 px.
		scrollView.initViews(children, scrollToViewIdx,
				new SizeCallbackForMenu(btnSlide));
		activity.setProgressBarIndeterminateVisibility(false);
	}


	/* Abre o menu de seleção do mês */
	public void openMenu(View v) {
		// Opens the context menu registered for v; for the month button this is the month list.
		openContextMenu(v);
	}

	// Maps 0 to 12 to a month label and the two-digit code in ViewUtils.Mes, so 3 gives "03"; any
	// other value changes neither. It does not refilter; callers do that.
	public void mudaLabelMes(int i) {
		TextView txtlabel = (TextView) findViewById(R.id.txtLabelMes);
		switch (i) {
		case 0:
			txtlabel.setText("  Todos os meses");
			ViewUtils.Mes = "00";
			break;
		case 1:
			txtlabel.setText("  Janeiro");
			ViewUtils.Mes = "01";
			break;
		case 2:
			txtlabel.setText("  Fevereiro");
			ViewUtils.Mes = "02";
			break;
		case 3:
			txtlabel.setText("  Março");
			ViewUtils.Mes = "03";
			break;
		case 4:
			txtlabel.setText("  Abril");
			ViewUtils.Mes = "04";
			break;
		case 5:
			txtlabel.setText("  Maio");
			ViewUtils.Mes = "05";
			break;
		case 6:
			txtlabel.setText("  Junho");
			ViewUtils.Mes = "06";
			break;
		case 7:
			txtlabel.setText("  Julho");
			ViewUtils.Mes = "07";
			break;
		case 8:
			txtlabel.setText("  Agosto");
			ViewUtils.Mes = "08";
			break;
		case 9:
			txtlabel.setText("  Setembro");
			ViewUtils.Mes = "09";
			break;
		case 10:
			txtlabel.setText("  Outubro");
			ViewUtils.Mes = "10";
			break;
		case 11:
			txtlabel.setText("  Novembro");
			ViewUtils.Mes = "11";
			break;
		case 12:
			txtlabel.setText("  Dezembro");
			ViewUtils.Mes = "12";
			break;

		default:
			break;
		}
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Inflates the month items m00 to m12 that onContextItemSelected handles.
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.contextmenu, menu);
		menu.setHeaderTitle("Selecione o mês desejado");
	}

	/* Carrega as corridas na tela */
	public void GeraView() {

		// The new adapter captures the list as it is now; when the result is empty the old adapter
		// and its rows stay on screen under the dialog.
		if (!ViewUtils.ListaManipulada.isEmpty()) {
			ListView listRunn = (ListView) app.findViewById(R.id.listMain);

			adaptador = new AdaptadorCorridas();
			listRunn.setAdapter(adaptador);

		} else {
			AlertDialog.Builder Alert = new AlertDialog.Builder(this);
			Alert.setTitle("Oops");
			Alert.setMessage("Sua sele\u00e7\u00e3o n\u00e3o retornou nenhum resultado. Tente novamente! ");
			Alert.setPositiveButton("Voltar",
					new DialogInterface.OnClickListener() {
						// Resets the filter to every month and the "br" code and rebinds the full
						// list; this reset is not written to preferences, so the saved place still
						// comes back on the next launch.
						public void onClick(DialogInterface dialog, int which) {
							ListView listRunn = (ListView) app
									.findViewById(R.id.listMain);
							ViewUtils.Mes = "00";
							ViewUtils.Estado = "br";
							ViewUtils.ListaManipulada = ViewUtils.ListaCorridaCompleta;
							adaptador = new AdaptadorCorridas();
							mudaLabelMes(0);
							listRunn.setAdapter(adaptador);

						}
					});
			// Dismissing the dialog without the button leaves Mes and Estado at the empty
			// selection while the list keeps showing the earlier rows.
			Alert.setCancelable(true);
			Alert.show();
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each month item sets the label and Mes through mudaLabelMes, refilters with the same
		// code and the current Estado, then redraws; true marks the item handled, and unknown
		// items go to the superclass.
		boolean resposta = true;
		switch (item.getItemId()) {
		case R.id.m00:
			Log.d("Carregando Todos os Meses", "");
			mudaLabelMes(0);
			ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
					"00", ViewUtils.Estado);
			GeraView();
			break;
		case R.id.m01:
			Log.d("Carregando corridas de Janeiro", "");
			mudaLabelMes(1);
			ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
					"01", ViewUtils.Estado);
			GeraView();
			break;
		case R.id.m02:
			Log.d("Carregando corridas de Fevereiro", "");
			mudaLabelMes(2);
			ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
					"02", ViewUtils.Estado);
			GeraView();
			break;
		case R.id.m03:
			Log.d("Carregando corridas de Março", "");
			mudaLabelMes(3);
			ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
					"03", ViewUtils.Estado);
			GeraView();
			break;
		case R.id.m04:
			Log.d("Carregando corridas de Abril", "");
			mudaLabelMes(4);
			ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
					"04", ViewUtils.Estado);
			GeraView();
			break;
		case R.id.m05:
			Log.d("Carregando corridas de Maio", "");
			mudaLabelMes(5);
			ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
					"05", ViewUtils.Estado);
			GeraView();
			break;
		case R.id.m06:
			Log.d("Carregando corridas de Junho", "");
			mudaLabelMes(6);
			ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
					"06", ViewUtils.Estado);
			GeraView();
			break;

		case R.id.m07:
			Log.d("Carregando corridas de Julho", "");
			mudaLabelMes(7);
			ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
					"07", ViewUtils.Estado);
			GeraView();
			break;
		case R.id.m08:
			Log.d("Carregando corridas de Agosto", "");
			mudaLabelMes(8);
			ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
					"08", ViewUtils.Estado);
			GeraView();
			break;
		case R.id.m09:
			Log.d("Carregando corridas de Setembro", "");
			mudaLabelMes(9);
			ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
					"09", ViewUtils.Estado);
			GeraView();
			break;
		case R.id.m10:
			Log.d("Carregando corridas de Outubro", "");
			mudaLabelMes(10);
			ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
					"10", ViewUtils.Estado);
			GeraView();
			break;
		case R.id.m11:
			Log.d("Carregando corridas de Novembro", "");
			mudaLabelMes(11);
			ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
					"11", ViewUtils.Estado);
			GeraView();
			break;
		case R.id.m12:
			Log.d("Carregando corridas de Dezembro", "");
			mudaLabelMes(12);
			ViewUtils.ListaManipulada = WebserviceRunning.AtualizaFiltroData(
					"12", ViewUtils.Estado);
			GeraView();
			break;

		default:
			resposta = super.onContextItemSelected(item);
			break;
		}
		return resposta;
	}
	
	// Copies bitmap into a same-sized ARGB_8888 bitmap through a circular clip centred on the
	// image, so pixels outside the circle stay transparent. The radius is min(width, height / 2)
	// with integer division: a 100x100 flag gets radius 50, the square's inscribed circle, and a
	// 200x100 one also gets 50, a circle as tall as the image.
	public static Bitmap GetBitmapClippedCircle(Bitmap bitmap) {

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Bitmap outputBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        final Path path = new Path();
        path.addCircle(
                width / 2
                , height / 2
                , Math.min(width, height / 2)
                , Path.Direction.CCW
                );

        final Canvas canvas = new Canvas(outputBitmap);
        canvas.clipPath(path);
        // Drawn at 0,0 without a Paint or scaling; only the clip shapes the result.
        canvas.drawBitmap(bitmap, 0, 0, null);
        return outputBitmap;
    }

	/* Tela Secundária */
	public class AdaptadorConfig extends ArrayAdapter<configlocais> {

		/**
		 * Binds to ViewUtils.ListaConfig as it is at construction.
		 */
		AdaptadorConfig() {
			super(mainApp.this, R.layout.main_list_item, ViewUtils.ListaConfig);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so each call
			// also decodes and clips a new bitmap.
			View item = getLayoutInflater().inflate(R.layout.main_list_item,
					null);
			configlocais CONFIG = ViewUtils.ListaConfig.get(position);
			int stateband;
			
			
			// Any exception below is printed and the row is returned as far as it got filled.
			try{
			ImageView iv;
			TextView txtLocalCorrida = (TextView) item
					.findViewById(R.id.option_text);
			txtLocalCorrida.setTextColor(Color.WHITE);
			txtLocalCorrida.setText(CONFIG.getLocalCorrida());
			iv = (ImageView) item.findViewById(R.id.option_icon);
			String img = CONFIG.getIconeCorrida();

			// Codes match ignoring case; any code not listed, "br" included, falls through to the
			// br drawable.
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
			Bitmap bMap = BitmapFactory.decodeResource(
					getResources(), stateband);


			
			iv.setImageBitmap(GetBitmapClippedCircle(bMap));
			}catch(Exception erro){
				System.out.println("#######ERRO################################################");
				erro.printStackTrace();
				
			}
			return item;
		}

	}

	/* Listagem de todas as corridas na tela principal */
	public class AdaptadorCorridas extends ArrayAdapter<corridas> {

		AdaptadorCorridas() {
			// The row layout given to ArrayAdapter is not the one getView inflates; getView builds
			// each row from linhacorrida itself.
			super(mainApp.this, R.layout.linhaseparador, ViewUtils.ListaManipulada);
			
		}

		public View getView(int position, View convertView, ViewGroup parent) {
		    View linha = convertView;
			LayoutInflater inflater = getLayoutInflater();
			// Reads the row from the adapter's own list, which stays as it was when a filter
			// empties ViewUtils.ListaManipulada and GeraView keeps this adapter.
			corridas CORRIDAS = getItem(position);
			int stateband;
			ImageView imageView;
			
			try{
			if (CORRIDAS != null) {
				String dataCorrida = CORRIDAS.getRunningDate();
				// RunningDate holds seconds since the epoch; it is multiplied by 1000 for Date and
				// formatted in the device's default time zone, so "86400" shows 02/01/1970 in UTC.
				// A non-numeric value throws NumberFormatException, caught below.
				long datatmp = Long.valueOf(dataCorrida);
				final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String date = sdf.format(new Date(datatmp * 1000));
				

					// A new row is inflated each time instead of reusing linha, so text colours
					// set for one race never carry over to another row.
					linha = inflater.inflate(R.layout.linhacorrida, null);
					
					TextView txtData = (TextView) linha
							.findViewById(R.id.txtData);
					txtData.setText(date);

					TextView txtName = (TextView) linha
							.findViewById(R.id.txtTitulo);
					txtName.setText(CORRIDAS.getRunningName());

					TextView txtLocal = (TextView) linha
							.findViewById(R.id.txtLocal);
					txtLocal.setText(CORRIDAS.getRunningCity());

					
					String state = CORRIDAS.getRunningState();
					imageView = (ImageView) linha.findViewById(R.id.iv_preview);

					if (state.equalsIgnoreCase("ac")) {
						stateband = R.drawable.ac;
					} else if (state.equalsIgnoreCase("al")) {
						stateband = R.drawable.al;
					} else if (state.equalsIgnoreCase("am")) {
						stateband = R.drawable.am;
					} else if (state.equalsIgnoreCase("ap")) {
						stateband = R.drawable.ap;
					} else if (state.equalsIgnoreCase("ba")) {
						stateband = R.drawable.ba;
					} else if (state.equalsIgnoreCase("ce")) {
						stateband = R.drawable.ce;
					} else if (state.equalsIgnoreCase("df")) {
						stateband = R.drawable.df;
					} else if (state.equalsIgnoreCase("es")) {
						stateband = R.drawable.es;
					} else if (state.equalsIgnoreCase("go")) {
						stateband = R.drawable.go;
					} else if (state.equalsIgnoreCase("ma")) {
						stateband = R.drawable.ma;
					} else if (state.equalsIgnoreCase("mg")) {
						stateband = R.drawable.mg;
					} else if (state.equalsIgnoreCase("ms")) {
						stateband = R.drawable.ms;
					} else if (state.equalsIgnoreCase("mt")) {
						stateband = R.drawable.mt;
					} else if (state.equalsIgnoreCase("pa")) {
						stateband = R.drawable.pa;
					} else if (state.equalsIgnoreCase("pb")) {
						stateband = R.drawable.pb;
					} else if (state.equalsIgnoreCase("pe")) {
						stateband = R.drawable.pe;
					} else if (state.equalsIgnoreCase("pi")) {
						stateband = R.drawable.pi;
					} else if (state.equalsIgnoreCase("pr")) {
						stateband = R.drawable.pr;
					} else if (state.equalsIgnoreCase("rj")) {
						stateband = R.drawable.rj;
					} else if (state.equalsIgnoreCase("rn")) {
						stateband = R.drawable.rn;
					} else if (state.equalsIgnoreCase("ro")) {
						stateband = R.drawable.ro;
					} else if (state.equalsIgnoreCase("rr")) {
						stateband = R.drawable.rr;
					} else if (state.equalsIgnoreCase("rs")) {
						stateband = R.drawable.rs;
					} else if (state.equalsIgnoreCase("sc")) {
						stateband = R.drawable.sc;
					} else if (state.equalsIgnoreCase("se")) {
						stateband = R.drawable.se;
					} else if (state.equalsIgnoreCase("sp")) {
						stateband = R.drawable.sp;
					} else if (state.equalsIgnoreCase("to")) {
						stateband = R.drawable.to;
					} else if (state.equalsIgnoreCase("IN")) {
						stateband = R.drawable.in;
						txtLocal.setTextColor(Color.rgb(197, 194, 229));
						txtData.setTextColor(Color.rgb(197, 194, 229));
						txtName.setTextColor(Color.rgb(197, 194, 229));
					} else {
						stateband = R.drawable.br;
					}
					Bitmap bMap = BitmapFactory.decodeResource(
							getResources(), stateband);

					imageView.setImageBitmap(GetBitmapClippedCircle(bMap));

				

				
			} else {
			    System.out.println("ERRO################################################");
			    // A null item yields a null row.
			    linha = null;

			}
			} catch (Exception erro) {
				System.out.println("#######ERRO################################################");
				erro.printStackTrace();
			}

			return linha;
		}
		
	}

	// Toggles the menu from the slide button. It shares mainApp.menuOut with the swipe handler
	// and the menu's item click.
	class ClickListenerForScrolling implements View.OnClickListener {
		HorizontalScrollView scrollView;
		View menu;

		public ClickListenerForScrolling(HorizontalScrollView scrollView,
				View menu) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			activity.setProgressBarIndeterminateVisibility(true);
			// Read at click time, after layout, so it matches the current menu size.
			int menuWidth = menu.getMeasuredWidth();

			// Ensure menu is visible
			menu.setVisibility(View.VISIBLE);

			// menuOut picks the direction and is flipped afterwards, so it records the last scroll
			// this listener or its peers asked for.
			if (!menuOut) {
				// Scroll to 0 to reveal menu
				scrollView.smoothScrollTo(0, 0);
			} else {
				// Scroll to menuWidth so menu isn't on screen.
				scrollView.smoothScrollTo(menuWidth, 0);
			}
			menuOut = !menuOut;
			activity.setProgressBarIndeterminateVisibility(false);

		}
	}

	// Toggles the menu on any horizontal fling that is long and fast enough, and never consumes
	// the event.
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling that drifts vertically by more than REL_SWIPE_MAX_OFF_PATH is treated as a
			// list scroll and ignored.
			if (Math.abs(e1.getY() - e2.getY()) > REL_SWIPE_MAX_OFF_PATH)
				return false;

			// Swipe Left Gesture
			if (e1.getX() - e2.getX() > REL_SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {
				// Both branches toggle the same way, so direction only matters for the length
				// test: at 160 dpi a 130 px fling at 150 px/s toggles in either direction, and a
				// 110 px one does nothing.
				getCurrentFocus();
				activity.setProgressBarIndeterminateVisibility(true);
				int menuWidth = menu.getMeasuredWidth();

					menu.setVisibility(View.VISIBLE);

					if (!menuOut) {
						// Scroll to 0 to reveal menu
						scrollView.smoothScrollTo(0, 0);
					} else {
						scrollView.smoothScrollTo(menuWidth, 0);
					}
					menuOut = !menuOut;
					activity.setProgressBarIndeterminateVisibility(false);

				
			}// Swipe Right Gesture
			else if (e2.getX() - e1.getX() > REL_SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {
				getCurrentFocus();

				activity.setProgressBarIndeterminateVisibility(true);
				int menuWidth = menu.getMeasuredWidth();

					menu.setVisibility(View.VISIBLE);

					if (!menuOut) {
						// Scroll to 0 to reveal menu
						scrollView.smoothScrollTo(0, 0);
					} else {
						scrollView.smoothScrollTo(menuWidth, 0);
					}
					menuOut = !menuOut;
					activity.setProgressBarIndeterminateVisibility(false);

				}

			// Always false, so the list also receives the fling.
			return false;
		}
	}

	// Static, so it keeps no reference to the activity; it only holds the slide button.
	static class SizeCallbackForMenu implements
			MyHorizontalScrollView.SizeCallback {
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			super();
			this.btnSlide = btnSlide;
		}

		@Override
		public void onGlobalLayout() {
			// Recomputed on every global layout from the button's measured width plus a 40 px
			// margin; a 60 px button gives 100.
			btnWidth = btnSlide.getMeasuredWidth() + 40;
			System.out.println("btnWidth=" + btnWidth);

		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			// Each child keeps the offered size except the menu at index 0, which is narrowed by
			// btnWidth: on a 480 px wide view with btnWidth 100 the menu gets 380 px. Before
			// onGlobalLayout has run, btnWidth is 0 and the menu keeps the full width.
			dims[0] = w;
			dims[1] = h;
			final int menuIdx = 0;
			if (idx == menuIdx) {
				dims[0] = w - btnWidth;
			}
		}
	}
}
