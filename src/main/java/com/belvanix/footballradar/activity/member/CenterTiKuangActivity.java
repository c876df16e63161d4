/*
 * Shows the user's withdrawable balance and a masked real name, checks the typed amount, and sends
 * a withdrawal request through CenterServer on a background AsyncTask. The click listener checks
 * the amount against ReaderConn.user's draw balance before calling sendTiKuang. sendTiKuang shows
 * the load mask, calls TiKuang with the string from getLocalIpAddress, and then reads the shared
 * static ReaderConn.ERROR on the UI thread to pick a success or error message. On success the
 * activity finishes and the draw balance held in ReaderConn.user is lowered by the amount sent.
 */
package com.belvanix.footballradar.activity.member;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Enumeration;
import java.util.HashMap;

public class CenterTiKuangActivity extends Activity {

	private TextView mBalanceView;
	private TextView mRealNameView;
	private EditText mMoneyView;
	private Button mCommintBtn;
	private CenterServer mCenterServer;
	private HashMap<String, Object> mBackMap;
	private String mRealName;
	private TextView mHeadTitleView;
	private Button mBackBtn;
	private LoadMask mLoad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_tikuang);
		init();
	}

	private void init()
	{
		mLoad = new LoadMask(this);
		mCenterServer = new CenterServer(this);
		// The launching intent must carry extras holding the real name under ReaderConn.REALNAME,
		// and the masking below needs that name to be non-empty.
		mRealName = getIntent().getExtras().getString(ReaderConn.REALNAME);
		mBalanceView = (TextView) findViewById(R.id.tv_balance);
		mRealNameView = (TextView) findViewById(R.id.tv_realname);
		mMoneyView = (EditText) findViewById(R.id.et_money);
		mCommintBtn = (Button) findViewById(R.id.btn_commit);
		mHeadTitleView = (TextView) findViewById(R.id.content_title);
		mBackBtn = (Button) findViewById(R.id.option_btn_back);
		
		// The balance comes from the shared ReaderConn.user object, the same value the amount
		// check and the success branch use.
		mBalanceView.setText(ReaderConn.user.getDrawBal().toString());
		
		// 只显示姓名首字，其余用*代替
		String name = mRealName.substring(0, 1);
		// Adds one '*' for each character after the first, so a four-character name shows as its
		// first character followed by "***".
		for(int i=0;i<mRealName.length(); i++)
		{
			if(i != 0)
			{
				name = name + "*";
			}
		}
		
		mHeadTitleView.setText(R.string.tikuang);
		mRealNameView.setText(name);
		mCommintBtn.setOnClickListener(onClickListener);
		mBackBtn.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.option_btn_back:
				finish();
				overridePendingTransition(R.anim.no_move, R.anim.right_out);
				break;
			case R.id.btn_commit:
				String money = mMoneyView.getText().toString();
				if(!money.equals(""))
				{
					// -1 marks an amount that could not be parsed, so the range check rejects it
					// together with negative input.
					float realMoney = -1;
					try {
						realMoney = Float.parseFloat(money);
					} catch (NumberFormatException e) {
						// A lone "." or "-" is no amount: it gets the wrong-amount message below.
					}
					// Accepts amounts from 0 up to and including the draw balance. With a balance
					// of 50, "50" passes, while "50.5" and "-3" get the wrong-amount message.
					if((realMoney < 0.0) || (realMoney > Float.parseFloat(ReaderConn.user.getDrawBal().toString())))
					{
						Toast.makeText(CenterTiKuangActivity.this, getResources().getString(R.string.edt_right_money), Toast.LENGTH_SHORT).show();
					}
					else
					{
						sendTiKuang(mRealName, realMoney);
					}
				}
				else
				{
					// An empty field gets the same message as an out-of-range amount.
					Toast.makeText(CenterTiKuangActivity.this, getResources().getString(R.string.edt_right_money), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	private void sendTiKuang(final String realName, final float amount)
	{
		
		// Both paths of doInBackground publish 0, and onProgressUpdate stops this mask before it
		// checks the outcome.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		
		AsyncTask<Integer, Integer, Integer> task = new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					mBackMap = new HashMap<String, Object>();
					// The address argument is the multi-line string built by getLocalIpAddress, not a
					// single IP; it opens a socket, so it is built here, off the UI thread.
					mBackMap = mCenterServer.TiKuang(realName, getLocalIpAddress(), amount);
					// publishProgress hands the result to the UI thread, also when TiKuang throws.
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				mLoad.stopLoad();
				switch (values[0]) {
				case 0:
					// The outcome comes from the static ReaderConn.ERROR, not from mBackMap, so
					// after an exception the message depends on whatever value ERROR holds.
					if(ReaderConn.ERROR == 0)
					{
						Toast.makeText(CenterTiKuangActivity.this, getResources().getString(R.string.hint_tikuang_ok) , Toast.LENGTH_SHORT).show();
						finish();
						// Runs after finish(), which only schedules the close. The cached balance
						// stays a string, for example "100" minus 25.5 is stored as "74.5".
						ReaderConn.user.setDrawBal((Float.parseFloat(ReaderConn.user.getDrawBal())- amount) + "");
					}
					else
					{
						Toast.makeText(CenterTiKuangActivity.this, ReaderConn.getError(ReaderConn.ERROR, CenterTiKuangActivity.this), Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}
			}
		};
		task.execute(0);
	}

	/**
	 * Builds a newline-separated string from up to three sources: the Wi-Fi address in dotted
	 * form, the local end of a socket opened to a probe host whose name and port system properties
	 * can override, and the first interface's addresses. A failing socket or interface lookup is
	 * printed and skipped, so the result may hold only the Wi-Fi line.
	 */
	public String getLocalIpAddress() {
		String ip = "";
		
	    WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    int ipAsInt = wifiInfo.getIpAddress();

	    ip  += Formatter.formatIpAddress(ipAsInt);
	    ip += "\n";
	    
	    // 获取IP地址
	    InetAddress localAddress = null;
	    try {
	        Socket socket = new Socket(System.getProperty("footballradar.probe_host", "10.40.73.41"), Integer.getInteger("footballradar.probe_port", 80));
	        localAddress = socket.getLocalAddress();
	        socket.close();
	       
	        ip += localAddress.toString() + "\n";
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    try {
	        Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
	        // 只取第一个网络接口
	        NetworkInterface netInterface = netInterfaces.nextElement();
	        Enumeration<InetAddress> adds = netInterface.getInetAddresses();
	        InetAddress netAddress = null;
	        //遍历网络接口中的Ip地址
	        while (adds.hasMoreElements()) {
	            netAddress = adds.nextElement();
	            // Link-local addresses are left out; every other address of that interface is
	            // added on its own line.
	            if (!netAddress.isLinkLocalAddress()) {
	                ip += netAddress.getHostAddress()+"\n";
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();    
	    } 
	    
		return ip;
	    
	}
}
