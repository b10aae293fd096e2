/*
 * Shows details of the connected Wi-Fi network and lists the hosts found on its local subnet.
 * onCreate fills the header labels through getcurrentwifi and, when Wi-Fi is on, starts
 * AsyncTaskRunner. Its background step calls getLocalIpAddress, which finds the device's IPv4
 * address and, on a connected Wi-Fi network, sweeps the /24 through getConnectedDevices, storing
 * each responding host in DbScanWiFiHelper under ssid. onPostExecute builds the list from the
 * stored rows, and tapping a row opens an in-layout rename panel whose OK button saves the name
 * and reloads the list. onResume drives the ad consent flow, and back navigation saves the host
 * count before finishing, possibly after an interstitial.
 */
package com.dornelio.wifisignalstrength;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dornelio.wifisignalstrength.db.DbScanWiFiHelper;
import com.dornelio.wifisignalstrength.model.ClientScanResult;
import com.dornelio.wifisignalstrength.model.wifigetset;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

public class ActivityConnectedWifi extends AppCompatActivity {
	/**
	 * Set in onResume before AdMobConsent runs, because the consent process receives it.
	 */
	public static Activity activity;
	TextView txt_ssid,txt_head,txt_freq,txt_rssi,txt_netid,txt_con;
	/**
	 * The device's own IPv4 string, set by getLocalIpAddress. getConnectedDevices reads it to mark
	 * the "My Device" row, and isConnectedToServer compares against it.
	 */
	String actualConnectedToNetwork = null;
	ListView list_network;
	CustomAdapter adapter;
	ArrayList<InetAddress> connectedDevices;
	DbScanWiFiHelper databaseHelper;
	ArrayList<String>savedata;
	InetAddress currentPingAddr;
	/**
	 * ssid keeps the value exactly as getSSID returns it, unlike the name shown in getcurrentwifi,
	 * and every database row for this screen is keyed by it.
	 */
	String addressText="",ip,ip_name,ip_addr,ssid,name;
	WifiManager wifi;
	/**
	 * Row id of the last tapped list row; the OK button renames this row.
	 */
	int id_;
	private ImageView animationView;
	private LottieAnimationView animation_view_ripple;
	Button btn_ok;
	EditText edt_name;
	RelativeLayout rel_dialog;
	ProgressDialog pd;
	ActionBar actionBar;
	AdRequest banner_adRequest, interstitial_adRequest;
	AdView admob_banner_view;
	InterstitialAd admob_interstitial;
	RelativeLayout rel_ad_layout;
	boolean is_back = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connected_wifi);
		// Allows network calls on the main thread without a NetworkOnMainThreadException under the
		// thread policy.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		ImageView iv_back = findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		rel_dialog= (RelativeLayout) findViewById(R.id.rel_dialog);
		// The rename panel stays hidden until a row is tapped; tapping its backdrop closes it
		// without saving.
		rel_dialog.setVisibility(View.GONE);
		rel_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rel_dialog.setVisibility(View.GONE);
			}
		});
		edt_name=(EditText)findViewById(R.id.edt_name);
		 btn_ok=(Button)findViewById(R.id.btn_ok);
		databaseHelper=new DbScanWiFiHelper(this);
		savedata=new ArrayList<>();

		final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		ssid=wifiInfo.getSSID();
		Log.e("ssid",""+ssid);
		// OK stores the typed name for row id_, closes the dialog and rebuilds the list from the
		// stored rows for the current ssid.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				databaseHelper.updatewifiname(id_, edt_name.getText().toString());
				rel_dialog.setVisibility(View.GONE);
				list_network = (ListView) findViewById(R.id.list_network);
				// Reloading from the database, rather than editing the adapter, makes the renamed
				// row appear.
				adapter = new CustomAdapter(ActivityConnectedWifi.this, databaseHelper.getwifilist(ssid));
				list_network.setAdapter(adapter);
			}});

		Typeface typeface=Typeface.createFromAsset(getAssets(),"Arimo-Bold.ttf");
		
		txt_head= (TextView) findViewById(R.id.txt_head);
		
		txt_head.setTypeface(typeface);
		txt_ssid = (TextView) findViewById(R.id.txt_ssid);
		txt_freq = (TextView) findViewById(R.id.txt_freq);
		txt_rssi = (TextView) findViewById(R.id.txtrssi);
		txt_netid = (TextView) findViewById(R.id.txt_netid);
		txt_con = (TextView) findViewById(R.id.txtcon);

		txt_ssid.setTypeface(typeface);
		txt_freq.setTypeface(typeface);
		txt_rssi.setTypeface(typeface);
		txt_netid.setTypeface(typeface);
		// With Wi-Fi off, no scan runs and the labels keep their layout defaults.
		if (wifiManager.isWifiEnabled()) {
			getcurrentwifi();
			new AsyncTaskRunner()
					.execute();
		} else {
			Toast.makeText(ActivityConnectedWifi.this, "Wifi is not enabled.", Toast.LENGTH_SHORT).show();
		}
	 }

	public void getcurrentwifi(){
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi.isConnected()) {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
				// The SSID is reported wrapped in quotes
				String name=wifiInfo.getSSID().substring(1,wifiInfo.getSSID().length()-1);
				int freq = wifiInfo.getFrequency();
				int rssi = wifiInfo.getRssi();
				int netid=wifiInfo.getNetworkId();
				txt_ssid.setText(""+name);
				txt_freq.setText("Frequency : "+freq);
				txt_rssi.setText("RSSI : "+rssi);
				txt_netid.setText("Network Id : "+netid);
			}
		}
	}
	/**
	 * Runs the ARP check and discards its boolean result.
	 */
	public void getwificonnectedlist(){
		isConnectedToServer();
	}

	/**
	 * Reads the ARP table without reachability filtering and returns true on the first entry whose
	 * IP matches actualConnectedToNetwork. matches treats that value as a regular expression, so
	 * each dot matches any character. getLocalIpAddress must run first, because a null pattern
	 * throws.
	 */
	public boolean isConnectedToServer() {
		ArrayList<ClientScanResult> data=getClientList(false);
		for (int i=0;i<data.size();i++) {
			Log.e("IP Address56", data.get(i).getIpAddr());
			if(data.get(i).getIpAddr().matches(actualConnectedToNetwork)){
				return true;
			}
			}

		return false;
	}
		/**
		 * Tries three sources in order: the Wi-Fi address, then the first non-loopback IPv4
		 * interface address, then 127.0.0.1. The result is never empty. The subnet sweep runs only
		 * in the first branch, on the Wi-Fi address.
		 */
		public String getLocalIpAddress() {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager != null && connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
				actualConnectedToNetwork= getWifiIp();
				Log.e("Ipaddress",""+actualConnectedToNetwork);
				getConnectedDevices(actualConnectedToNetwork);
			}
			if (TextUtils.isEmpty(actualConnectedToNetwork)) {
				actualConnectedToNetwork = getNetworkInterfaceIpAddress();
				Log.e("Ipaddress123",""+actualConnectedToNetwork);

			}
			if (TextUtils.isEmpty(actualConnectedToNetwork)) {
				actualConnectedToNetwork = "127.0.0.1";
			}
			return actualConnectedToNetwork;
		}

		@Nullable
		private String getWifiIp() {
			final WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
			if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
				// The address is stored little-endian in an int
				int ip = mWifiManager.getConnectionInfo().getIpAddress();
				return String.format(Locale.ENGLISH,"%d.%d.%d.%d", (ip & 0xff),
						(ip >> 8 & 0xff),
						(ip >> 16 & 0xff),
						(ip >> 24 & 0xff));
			}
			return null;
		}

	@Nullable
	public String getNetworkInterfaceIpAddress() {
		try {
			// Returns the first match in enumeration order, from whatever interface comes first.
			// Any exception is logged and results in null.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							String ip = inetAddress.getHostAddress();
							if (!TextUtils.isEmpty(ip)) {
								return ip;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			Log.e("IP Address", "getLocalIpAddress", ex);
		}
		return null;
	}

	/**
	 * Uses a reachability timeout of 300 ms for each ARP entry.
	 */
	public ArrayList<ClientScanResult> getClientList(boolean onlyReachables) {
		return getClientList(onlyReachables, 300);
	}
	public ArrayList<ClientScanResult> getClientList(boolean onlyReachables, int reachableTimeout) {
		BufferedReader br = null;
		ArrayList<ClientScanResult> result = null;

		try {
			String line;
			try {
				result = new ArrayList<ClientScanResult>();
				br = new BufferedReader(new FileReader("/proc/net/arp"));
				while ((line = br.readLine()) != null) {
					String[] splitted = line.split(" +");

					if ((splitted != null) && (splitted.length >= 4)) {
						String mac = splitted[3];

						if (mac.matches("..:..:..:..:..:..")) {
							boolean isReachable = InetAddress.getByName(splitted[0]).isReachable(reachableTimeout);

							if (!onlyReachables || isReachable) {
								result.add(new ClientScanResult(splitted[0], splitted[3], splitted[5], isReachable));
							}
						}
					}

				}
			}catch (Exception e){
				Log.e("clientlist",""+e);
			}
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				Log.e(this.getClass().toString(), e.getMessage());
			}
		}
		Log.e("resultdata",""+result);
		return result;
	}
    /**
     * Checks the active network of any type, not Wi-Fi specifically. It returns null when there is
     * no active network, or when it is not connected or WifiManager gives no connection info;
     * otherwise it returns the raw getSSID value.
     */
    public static String getCurrentSsid(Context context) {
        String ssid = null;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            return null;
        }

        if (networkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                ssid = connectionInfo.getSSID();
				Log.e("ssid",connectionInfo.getRssi()+"::::::"+connectionInfo.getSupplicantState());
            }
        }
        return ssid;
    }
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("App", "OnActivity Result.");
		if (requestCode == 101) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Settings.canDrawOverlays(this);
			}
		}
	}
	// Probes every address of the local /24 subnet and stores the reachable ones
	public ArrayList<InetAddress> getConnectedDevices(final String myInetAdd) {

		// connectedDevices starts empty on every call, but savedata is never cleared and keeps
		// growing across scans.
		connectedDevices = new ArrayList<InetAddress>();
		String ip[] = myInetAdd.split("\\.");
		for(int i=0; i<=255 ; i++) {
			try{
				currentPingAddr = InetAddress.getByName(ip[0] + "." + ip[1] + "." + ip[2] + "." + i);
				addressText=currentPingAddr.toString();
				wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
				// Formatter produces the same low-byte-first dotted form as getWifiIp, so the two
				// strings are comparable.
				String gateway = Formatter.formatIpAddress(wifi.getDhcpInfo().gateway);
				try {
					// Waits at most 10 ms per address, so timeouts alone can take about 2.56 s,
					// before reverse lookups are counted.
					if (currentPingAddr.isReachable(10)) {
						 ip_addr=currentPingAddr.getCanonicalHostName();
						// The numeric address is compared, whatever name the reverse lookup gives.
						if(currentPingAddr.getHostAddress().equals(gateway)){
							// The gateway is labelled "Unknown Device", the phone's own address
							// "My Device", and every other responder "Android Device".
							ip_name="Unknown Device";
							savedata.add(currentPingAddr.getCanonicalHostName() + " Unkonwn Device");

						}else if(currentPingAddr.getHostAddress().equals(actualConnectedToNetwork)){
							ip_name="My Device";
							savedata.add(currentPingAddr.getCanonicalHostName() + " My Device");

						}else{
							ip_name="Android Device";
							savedata.add(currentPingAddr.getCanonicalHostName() + " Android Device");
						}
						// Deduplicates by canonical host name and ssid, so a rescan adds no second
						// row and a renamed host keeps its stored name.
						if((databaseHelper.getwifi(currentPingAddr.getCanonicalHostName(), ssid)).size()==0){
							databaseHelper.addwifidata(ip_name,currentPingAddr.getCanonicalHostName(),ssid);
						}
						connectedDevices.add(currentPingAddr);
						addressText=currentPingAddr.toString();

						Log.d("MyApp", addressText);
						Log.e("hostname", currentPingAddr.getCanonicalHostName()+"::"+currentPingAddr.getAddress() +"::"+ currentPingAddr.getHostAddress() +"::"+currentPingAddr.getHostName());
					}
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
			catch(IOException e){}
		}
		Log.e("retsize",""+connectedDevices.size());
		Log.e("wifilistsize",""+databaseHelper.getwifilist(ssid).size());

		return connectedDevices;
	}

	/**
	 * Binds stored wifigetset rows to data_item views. getItem returns the position, not the row,
	 * so the click handler reads the row from the database itself.
	 */
	public class CustomAdapter extends BaseAdapter {
		private Activity activity;
		private ArrayList<wifigetset> data;
		private LayoutInflater inflater = null;
		int i=0;


		public CustomAdapter(Activity a, ArrayList<wifigetset> d) {
			activity = a;
			data = d;

			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles views through ViewHolder tags. Each bind hides the scanning animations, which
		 * requires onPreExecute to have looked them up first.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.data_item, null);

				holder = new ViewHolder();

				holder.text_ip = (TextView) convertView.findViewById(R.id.item_data);
				holder.text_name = (TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text_ip.setText(data.get(position).getIp());

			holder.text_name.setText(data.get(position).getName());

			animationView.setVisibility(View.GONE);
			animation_view_ripple.setVisibility(View.GONE);
			return convertView;
		}
		public class ViewHolder {

			public TextView text_ip;
			public TextView text_name;

		}
	}

	/**
	 * onPreExecute shows the scanning animations on the UI thread. doInBackground runs the address
	 * lookup and subnet sweep off it, and onPostExecute reads the database back on the UI thread.
	 */
	private class AsyncTaskRunner extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			animationView = (ImageView) findViewById(R.id.animation_view_plus);
			animation_view_ripple = findViewById(R.id.animation_view_ripple);
			animationView.setVisibility(View.VISIBLE);
			animation_view_ripple.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... params) {

			getLocalIpAddress();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			list_network = (ListView) findViewById(R.id.list_network);

			adapter = new CustomAdapter(ActivityConnectedWifi.this, databaseHelper.getwifilist(ssid));
			list_network.setAdapter(adapter);

			// Counts every stored row for this ssid, including hosts from earlier scans that did
			// not respond this time.
			txt_con.setText("Connected: "+databaseHelper.getwifilist(ssid).size());


			animationView.setVisibility(View.GONE);
			animation_view_ripple.setVisibility(View.GONE);

			// position indexes a fresh getwifilist(ssid) result, which matches the adapter only
			// while both calls return rows in the same order.
			list_network.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parentView, View v,final int position, long id) {
					rel_dialog.setVisibility(View.VISIBLE);
					edt_name.setText(""+databaseHelper.getwifilist(ssid).get(position).name);
					edt_name.setCursorVisible (true);
					edt_name.setFocusable(true);
					edt_name.setSelection(edt_name.getText().toString().length());
					ip=databaseHelper.getwifilist(ssid).get(position).getIp();
					// id_ is kept for the OK button, which writes the edited name to that row.
					id_=databaseHelper.getwifilist(ssid).get(position).getId();
				}
			});
		}
	}

	/**
	 * Any exception from super.onResume or the ad flow is swallowed, so the screen keeps running.
	 */
	@Override
	public void onResume() {
		try {
			super.onResume();
			activity = ActivityConnectedWifi.this;
			AdMobConsent();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Hides the ad area when ads are removed or the device is offline. An EEA user without
	 * recorded consent goes through the consent process, and every other case loads ads.
	 */
	private void AdMobConsent() {
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
			if (eu_consent_Class.isOnline(this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER")) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
						LoadAd();
					} else {
						eu_consent_Class.DoConsentProcess(this, activity);
					}
				} else {
					LoadAd();
				}
			} else {
				rel_ad_layout = findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}
		} else {
			rel_ad_layout = findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.GONE);
		}
	}

	private void LoadAd() {
		try {


			Bundle extras = new Bundle();
			// The npa=1 extra asks AdMob for non-personalized ads and is attached only when
			// SHOW_NON_PERSONALIZE_ADS is set.
			extras.putString("npa", "1");


			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
				banner_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

				interstitial_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			} else {
				banner_adRequest = new AdRequest.Builder()

						.build();

				interstitial_adRequest = new AdRequest.Builder()

						.build();
			}


			admob_banner_view = findViewById(R.id.banner_ad);
			admob_banner_view.loadAd(banner_adRequest);


			admob_interstitial = new InterstitialAd(this);
			admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
			admob_interstitial.loadAd(interstitial_adRequest);
			// Closing the interstitial finishes the screen through BackScreen.
			admob_interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {

				}

				public void onAdFailedToLoad(int errorCode) {
				}

				public void onAdClosed() {
					super.onAdClosed();
					BackScreen();
				}
			});


		} catch (Exception error) {
			error.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first; the count is still saved, and the ad or BackScreen
		// follows.
		super.onBackPressed();
		is_back = true;

		SharedPreferences pref = getSharedPreferences("boost", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The count is stored as a string under "connected" in the "boost" preferences.
		editor.putString("connected", ""+databaseHelper.getwifilist(ssid).size());
		editor.apply();
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
			ShowInterstitialAd();
		} else {
			BackScreen();
		}
	}

	/**
	 * Falls back to BackScreen when no interstitial exists or it has not loaded yet.
	 */
	private void ShowInterstitialAd() {
		if (admob_interstitial != null) {
			if (admob_interstitial.isLoaded()) {
				admob_interstitial.show();
			} else {
				BackScreen();
			}
		} else {
			BackScreen();
		}
	}


	private void BackScreen() {
		finish();
		// Passing 0 for both animations closes the screen without a transition.
		overridePendingTransition(0, 0);
	}
}
