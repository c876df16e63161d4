/*
 * Collects bank, province, city, card number, real name and ID number for binding a bank card, and
 * submits them through CenterServer.BoundBankCard on a background task. The province choice drives
 * the city choice: picking a province builds a fresh city dialog from TimeUtil.getShi and prefills
 * its first city, and the city row does nothing until then. Submission checks the six fields in a
 * fixed order and stops at the first empty one with a toast. After the server call, the shared
 * ReaderConn.ERROR decides between opening CenterTiKuangActivity and showing a mapped error
 * message.
 */
package com.belvanix.footballradar.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.experts.MyIncomeActivity;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;
import com.belvanix.footballradar.unit.TimeUtil;

/**
 * Receives province picks through onTypeSelect and city picks through onCitySelect, from the two
 * list dialogs it registers itself with.
 */
public class CenterBoundBankCardActivity extends Activity implements
		TitleExpandDialog1.OnTypeSelectListener, TitleExpandDialog2.OnCitySelectListener {

	private LinearLayout ll_provinces, ll_city;
	private EditText et_bankcard, et_realname, et_id_card_no;
	private Button btn_commit;
	private LoadMask mLoad;
	private TextView tv_bank, tv_provinces, tv_city;
	private CenterServer mMoreServer;

	private TextView mHintView;
	/**
	 * Created on the first province click and reused afterwards, so its list is built only once.
	 */
	private TitleExpandDialog1 mDialogprovincesList;

	/**
	 * Null until a province is chosen, then replaced on every province pick, so its list matches
	 * the current province.
	 */
	private TitleExpandDialog2 mDialogcityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_bank_card);

		init();

	}

	/**
	 * 初始化
	 */
	private void init() {
		mMoreServer = new CenterServer(CenterBoundBankCardActivity.this);
		mLoad = new LoadMask(CenterBoundBankCardActivity.this);

		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_provinces = (TextView) findViewById(R.id.tv_provinces);
		tv_city = (TextView) findViewById(R.id.tv_city);
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		ll_provinces = (LinearLayout) findViewById(R.id.ll_provinces);
		et_bankcard = (EditText) findViewById(R.id.et_bankcard);
		et_realname = (EditText) findViewById(R.id.et_realname);
		et_id_card_no = (EditText) findViewById(R.id.et_id_card_no);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		mHintView = (TextView) findViewById(R.id.bank_card_hint_view);

		// Masks the real name: the first character is kept and every later one becomes "*". For
		// example, a three-character name shows as its first character plus "**". An empty
		// g_realName (not set yet, e.g. after the process was restored) shows as empty.
		String name = MyIncomeActivity.g_realName.substring(0, Math.min(1, MyIncomeActivity.g_realName.length()));

		for (int i = 0; i < MyIncomeActivity.g_realName.length(); i++) {
			if (i != 0) {
				name += "*";
			}
		}

		// The hint is the first resource string, then the masked name, then the second resource
		// string, with no separators added.
		mHintView.setText(getResources().getString(R.string.bound_bank_hint_one)
				+ name + getResources().getString(R.string.bound_bank_hint_two));

		// One shared listener serves all four clickable views and branches on the view id.
		tv_bank.setOnClickListener(onClickListener);
		ll_city.setOnClickListener(onClickListener);
		ll_provinces.setOnClickListener(onClickListener);
		btn_commit.setOnClickListener(onClickListener);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_bank:// 银行

				// The dialog receives tv_bank, and the submit check later reads the bank name back
				// from tv_bank's text. Submission proceeds only once that view holds non-empty
				// text.
				BankSelectDialog bankdialog = new BankSelectDialog(CenterBoundBankCardActivity.this, 30,
						tv_bank);

				bankdialog.show();

				break;
			case R.id.ll_provinces:// 省
				if(mDialogprovincesList==null){
					mDialogprovincesList=new TitleExpandDialog1(CenterBoundBankCardActivity.this, 30, R.layout.dialog_bank_name_list);
					mDialogprovincesList.setNumColumns(1);
					mDialogprovincesList.setOnTypeSelectListener(CenterBoundBankCardActivity.this);
					mDialogprovincesList.setTypes(TimeUtil.getShen(),0);
					mDialogprovincesList.setGravtiyType(Gravity.CENTER);
				}
				
				mDialogprovincesList.show();

				break;
			case R.id.ll_city:// 市
				// Clicks before any province is chosen do nothing, because the city dialog does
				// not exist yet.
				if(mDialogcityList!=null){
					mDialogcityList.show();
				}
				
				break;
			case R.id.btn_commit:// 提交
				// The three chosen values come from the text views the dialogs fill, and the other
				// three from the edit fields. None is trimmed, so a value of only spaces passes
				// the emptiness checks.
				String bankName = tv_bank.getText().toString();
				String proName = tv_provinces.getText().toString();
				String cityName = tv_city.getText().toString();
				String cardNo = et_bankcard.getText().toString();
				String realName = et_realname.getText().toString();
				String idCard = et_id_card_no.getText().toString();
				// Checks run in on-screen order and only the first missing field is reported. For
				// example, with bank and province chosen but city empty, only the choose-city
				// toast appears.
				if (bankName.equals("")) {
					Toast.makeText(CenterBoundBankCardActivity.this,
							getResources().getString(R.string.choose_bank_name), Toast.LENGTH_SHORT)
							.show();
				} else if (proName.equals("")) {
					Toast.makeText(CenterBoundBankCardActivity.this,
							getResources().getString(R.string.choose_bank_pro), Toast.LENGTH_SHORT)
							.show();
				} else if (cityName.equals("")) {
					Toast.makeText(CenterBoundBankCardActivity.this,
							getResources().getString(R.string.choose_bank_city), Toast.LENGTH_SHORT)
							.show();
				} else if (cardNo.equals("")) {
					Toast.makeText(CenterBoundBankCardActivity.this,
							getResources().getString(R.string.edt_bank_no), Toast.LENGTH_SHORT)
							.show();
				} else if (realName.equals("")) {
					Toast.makeText(CenterBoundBankCardActivity.this,
							getResources().getString(R.string.edt_real_name), Toast.LENGTH_SHORT)
							.show();
				} else if (idCard.equals("")) {
					Toast.makeText(CenterBoundBankCardActivity.this,
							getResources().getString(R.string.edt_id_card_no), Toast.LENGTH_SHORT)
							.show();
				} else {
					// The leading "0" is passed unchanged as the first argument of BoundBankCard.
					Connection("0", cardNo, bankName, proName, cityName,
							realName, idCard);
				}
				break;

			}

		}
	};

	@Override
	public void onCitySelect(int positon, String type) {
		tv_city.setText(type);
		
		
	}

	@Override
	public void onTypeSelect(int positon, String type) {
		tv_provinces.setText(type);

		// A new dialog is built on each province pick, discarding the previous one, so the city
		// list is re-read from TimeUtil.getShi for the new province.
		mDialogcityList = new TitleExpandDialog2(CenterBoundBankCardActivity.this,
				30, R.layout.dialog_bank_name_list);
		mDialogcityList.setNumColumns(1);
		mDialogcityList.setOnCitySelectListener(CenterBoundBankCardActivity.this);
		mDialogcityList.setTypes(TimeUtil.getShi(type),0);
		mDialogcityList.setTitle(R.string.choose_city);
		mDialogcityList.setGravtiyType(Gravity.CENTER);

		// Prefills the first city of the new province so the city field never keeps a city of the
		// previous province. This requires getShi to return at least one entry for the chosen
		// province.
		tv_city.setText(TimeUtil.getShi(type)[0]);

	}

	private void Connection(final String sige, final String cardId,
			final String bankName, final String bankProvince,
			final String bankCity, final String realName,
			final String identificationId) {
		// The mask shown here is hidden in onProgressUpdate once the result has been handled.
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... arg0) {
				try {
					// Runs off the UI thread. Any value the call returns is not used; the outcome
					// is read from ReaderConn.ERROR afterwards.
					mMoreServer.BoundBankCard(sige, cardId, bankName,
							bankProvince, bankCity, realName, identificationId);

					// Both the normal path and the exception path publish 0, so the UI step below
					// runs in either case.
					publishProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(0);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... progress) {
				switch (progress[0]) {
				case 0:
					// Zero means success: CenterTiKuangActivity opens and this screen finishes, so
					// Back does not return here.
					if (ReaderConn.ERROR == 0) {

						Intent intent = new Intent();
						intent.setClass(CenterBoundBankCardActivity.this,
								CenterTiKuangActivity.class);
						// Passes MyIncomeActivity.g_realName, not the name typed into et_realname.
						intent.putExtra(ReaderConn.REALNAME,
								MyIncomeActivity.g_realName);
						CenterBoundBankCardActivity.this.startActivity(intent);
						CenterBoundBankCardActivity.this
								.overridePendingTransition(R.anim.right_in,
										R.anim.left_out);

						Toast.makeText(CenterBoundBankCardActivity.this,
								getResources().getString(R.string.bound_info_ok),
								Toast.LENGTH_SHORT).show();

						finish();

					} else {
						Toast.makeText(
								CenterBoundBankCardActivity.this,
								ReaderConn.getError(ReaderConn.ERROR,
										CenterBoundBankCardActivity.this),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				// Reached for every published value, so the mask is hidden on both success and
				// failure.
				mLoad.stopLoad();
			}
		}.execute(0);
	}
}
