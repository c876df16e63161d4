/*
 * Binds an Alipay account: it reads the account, real name and ID card number, checks that none is
 * empty, and sends them through CenterServer.BoundBankCard on a background AsyncTask. The outcome
 * of the call is read afterwards from the shared ReaderConn.ERROR code, where zero means success.
 * On success CenterTiKuangActivity opens with the real name held in MyIncomeActivity.g_realName,
 * and this screen finishes. Otherwise the message from ReaderConn.getError is shown and the user
 * can try again.
 */
package com.belvanix.footballradar.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.experts.MyIncomeActivity;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;

/**
 * 绑定支付宝账号
 *
 */
public class CenterBoundZhiFuBaoActivity extends Activity{
	//支付宝账号
	private EditText et_alipay;
	//真实姓名
	private EditText et_realname;
	//身份证
	private EditText et_id_card_no;
	private Button btn_commit;
	private CenterServer mMoreServer;
	private LoadMask mLoad;
	/*提示信息框*/
	private TextView mHintView;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_bound_zhifubao);
			init();
		}
		
		/**
		 * 控件绑定
		 */
		private void init(){
			// The server helper and loading mask are created here, before the click listener is
			// attached, because Connection uses both of them.
			mMoreServer = new CenterServer(this);
			mLoad = new LoadMask(this);
			
			et_alipay=(EditText) findViewById(R.id.et_alipay);
			et_realname=(EditText) findViewById(R.id.et_realname);
			et_id_card_no=(EditText) findViewById(R.id.et_id_card_no);
			btn_commit=(Button) findViewById(R.id.btn_commit);
			
			
			/** 提示信息框设置文字*/
			mHintView = (TextView) findViewById(R.id.bank_card_hint_view);
			// Only the first character is shown and each later one becomes "*", so a
			// three-character name shows its first character followed by "**"; an empty
			// g_realName (not set yet, e.g. after the process was restored) shows as empty.
			String name = MyIncomeActivity.g_realName.substring(0, Math.min(1, MyIncomeActivity.g_realName.length()));
			for (int i = 0; i < MyIncomeActivity.g_realName.length(); i++) {
				if (i != 0) {
					name += "*";
				}
			}
			// The hint is built as bound_bank_hint_one, then the masked name, then
			// bound_bank_hint_two.
			mHintView.setText(""+getResources().getString(R.string.bound_bank_hint_one)+name+getResources().getString(R.string.bound_bank_hint_two));
			
			btn_commit.setOnClickListener(onClickListener);
		}
		
	   /**
		 * 设置点击监听
		 * **/
		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				//提交按钮
                  case R.id.btn_commit:
                	  // The Alipay account is passed as the card id of the shared binding call.
                	  String cardNo =et_alipay.getText().toString();//支付宝账号
                	  String realName = et_realname.getText().toString();//真实姓名
                	  String idCard = et_id_card_no.getText().toString();//身份证号
           
                	  // The checks run in field order and stop at the first empty field, so one
                	  // tap shows at most one toast. Input made only of spaces is not empty and
                	  // passes.
                	  if (cardNo.equals("")) {
                		  Toast.makeText(CenterBoundZhiFuBaoActivity.this, getResources().getString(R.string.edt_zhifubao_no),
          						Toast.LENGTH_SHORT).show();
          				break;
          			}
                	  
                	  if (realName.equals("")) {
                		  Toast.makeText(CenterBoundZhiFuBaoActivity.this,
          						getResources().getString(R.string.edt_real_name),
          						Toast.LENGTH_SHORT).show();
						break;
					}
                	  if (idCard.equals("")) {
                		  Toast.makeText(CenterBoundZhiFuBaoActivity.this, getResources().getString(R.string.edt_id_card_no),
          						Toast.LENGTH_SHORT).show();
          				break;
          			}
                	  // Type "1" with empty bank name, province and city.
                	  Connection("1" ,cardNo, "", "", "", realName,idCard);
                	  break;
                	  
				default:
					break;
				}
			}
		};
		
	   /**
	    * Starts the loading mask on the UI thread, then runs the binding call off it. Both the
	    * normal path and the exception path publish progress 0, so onProgressUpdate always runs
	    * and stops the mask.
	    */
	   private void  Connection(final String type,final String cardId,final String bankName,
				final String bankProvince,final String bankCity,final String realName,final String identificationId){
			mLoad.startLoad(getResources().getString(R.string.loding_show));
			new AsyncTask<Integer, Integer, Integer>(){

				@Override
				protected Integer doInBackground(Integer... params) {
				
					try {
						mMoreServer.BoundBankCard(type, cardId, bankName, bankProvince, bankCity, realName, identificationId);
						publishProgress(0);
					} catch (Exception e) {
						e.printStackTrace();
						// Because 0 is published here too, a thrown call is judged by
						// ReaderConn.ERROR in the same way as a completed one.
						publishProgress(0);
					}
					return null;
				}
				
				@Override
				protected void onProgressUpdate(Integer... values) {
					switch (values[0]) {
					case 0:						
						// ReaderConn.ERROR is a static value shared by every screen, so it is read
						// here, right after this task's call.
						if (ReaderConn.ERROR == 0) {
							Intent intent =new Intent(CenterBoundZhiFuBaoActivity.this, CenterTiKuangActivity.class);
							intent.putExtra(ReaderConn.REALNAME,MyIncomeActivity.g_realName);
							startActivity(intent);
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
							
						    Toast.makeText(CenterBoundZhiFuBaoActivity.this, getResources()
									.getString(R.string.bound_info_ok), Toast.LENGTH_SHORT).show();
						    finish();
							
						} else {
							Toast.makeText(
									CenterBoundZhiFuBaoActivity.this,
									ReaderConn.getError(ReaderConn.ERROR,
											CenterBoundZhiFuBaoActivity.this),
									Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
					}
					// The mask is stopped after either branch, including after finish() has been
					// called.
					mLoad.stopLoad();
				}
				
			}.execute(0);
		}
}
