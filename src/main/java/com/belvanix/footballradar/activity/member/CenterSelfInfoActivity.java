/*
 * Shows the signed-in user's profile and lets the user change the password or open screens to bind
 * a name and ID card, or to bind or change an email. On create, Connection loads the profile
 * through CenterServer.selfInfo in an AsyncTask and fills the views on the UI thread. changePass
 * checks the three password fields before UpdatePass sends them. Both tasks write the shared
 * mDataMap and read the static ReaderConn.ERROR to choose between success, re-login or an error
 * toast. The edit screens report back through onActivityResult, keyed by the request codes set in
 * the click listener.
 */
package com.belvanix.footballradar.activity.member;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvanix.footballradar.R;
import com.belvanix.footballradar.activity.base.BaseActivity;
import com.belvanix.footballradar.activity.user.LoginActivity;
import com.belvanix.footballradar.http.CenterServer;
import com.belvanix.footballradar.http.ReaderConn;
import com.belvanix.footballradar.unit.LoadMask;

import java.util.HashMap;

public class CenterSelfInfoActivity extends BaseActivity
{

	private View						mHeadView;
	private Button						mBackBtn, mUpdatePassBtn;
	private TextView					mHeadTitle,
	                                           mUserNameView, mRealNameView,
	                                           mIdCardView, mEmailView;

	private EditText					mNewPassEdit, mOldPassEdit,
	                                           mAgainPassEdit;
	private ImageView					mEditName, mEditEmail;
	private CenterServer				mMoreServer;
	/**
	 * Holds the most recent server response. The profile load and the password update both
	 * overwrite it.
	 */
	private HashMap<String, Object>	mDataMap;
	private LoadMask					mLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_self_info);
		initControl();
		Connection();
	}

	/**
	 * 初始化控件
	 */
	private void initControl()
	{
		mMoreServer = new CenterServer(this);
		mLoad = new LoadMask(this);

		mEditName = (ImageView) findViewById(R.id.self_info_edit_name);
		mEditEmail = (ImageView) findViewById(R.id.self_info_edit_email);

		mEditEmail.setOnClickListener(onClickListener);
		mEditName.setOnClickListener(onClickListener);

		mHeadView = findViewById(R.id.analyze_head_layout);
		mHeadTitle = (TextView) mHeadView.findViewById(R.id.content_title);
		mBackBtn = (Button) mHeadView.findViewById(R.id.option_btn_back);

		mBackBtn.setOnClickListener(onBackClick);
		mHeadTitle.setText(R.string.my_info);

		mUserNameView = (TextView) findViewById(R.id.userNameView);
		mRealNameView = (TextView) findViewById(R.id.realNameView);
		mIdCardView = (TextView) findViewById(R.id.idcardView);
		mEmailView = (TextView) findViewById(R.id.emailView);

		mNewPassEdit = (EditText) findViewById(R.id.newEditText);
		mOldPassEdit = (EditText) findViewById(R.id.oldEditText);
		mAgainPassEdit = (EditText) findViewById(R.id.againEditText);
		mUpdatePassBtn = (Button) findViewById(R.id.updatePassBtn);

		mUpdatePassBtn.setOnClickListener(onClickListener);
	}

	/**
	 * 连接服务器,加载方法
	 */
	private void Connection()
	{
		mLoad.startLoad(getResources().getString(R.string.loding_show));
		AsyncTask<Integer, Integer, Integer> asyncTask = new AsyncTask<Integer, Integer, Integer>()
		{
			@Override
			protected Integer doInBackground(Integer... params)
			{
				try
				{
					// The empty map is replaced at once by the server result, or stays empty if
					// selfInfo throws first.
					mDataMap = new HashMap<String, Object>();
					mDataMap = mMoreServer.selfInfo(ReaderConn.user.getId());
					publishProgress(0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					publishProgress(0);
				}

				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values)
			{
				switch (values[0])
				{
				case 0:
					mLoad.stopLoad();
					if (ReaderConn.ERROR == 0)
					{
						// The user name comes from the cached ReaderConn.user, not from the
						// response, so it is set even when mDataMap is null.
						mUserNameView.setText(ReaderConn.user.getName());
						if (mDataMap != null)
						{
							// REALNAME, IDCARD and EMAIL must all hold non-null values here,
							// because toString is called on each.
							mRealNameView.setText(mDataMap.get(ReaderConn.REALNAME)
							.toString());
							mIdCardView.setText(mDataMap.get(ReaderConn.IDCARD)
							.toString());

							// An email whose text is "null" is shown as empty. That also makes a
							// later tap on the email icon open the bind screen instead of the
							// change screen.
							if (mDataMap.get(ReaderConn.EMAIL).toString().equals("null"))
							{
								mEmailView.setText("");
							}
							else
							{
								mEmailView.setText(mDataMap.get(ReaderConn.EMAIL)
								.toString());
							}
							// The name edit icon is made visible when either the real name or the
							// ID card is empty. If both have text, the icon keeps its layout
							// visibility.
							if (mRealNameView
							.getText()
							.toString()
							.equals(""))
							{
								mEditName.setVisibility(View.VISIBLE);
							}
							else
							{
								if (mIdCardView
								.getText()
								.toString()
								.equals(""))
								{
									mEditName.setVisibility(View.VISIBLE);
								}
							}
						}
					}
					else if (ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN)
					{
						Intent it = new Intent(CenterSelfInfoActivity.this, LoginActivity.class);
						startActivity(it);
					}
					else
					{
						Toast.makeText(
						CenterSelfInfoActivity.this,
						ReaderConn.getError(ReaderConn.ERROR, CenterSelfInfoActivity.this),
						Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};

		asyncTask.execute(0);
	}

	/**
	 * 点击监听
	 */
	private View.OnClickListener	onClickListener	= new View.OnClickListener()
											{

												@Override
												public void onClick(View v)
												{
													Intent in;
													switch (v.getId())
													{
													case R.id.self_info_edit_name:
														in = new Intent(CenterSelfInfoActivity.this, CenterInfoBoundInfoActivity.class);
														// Passes ACTIVITY_TYPE 0 and uses request code 2,
														// which onActivityResult handles as the name and
														// ID-card result.
														in.putExtra(
														ReaderConn.ACTIVITY_TYPE,
														0);
														startActivityForResult(
														in,
														2);
														CenterSelfInfoActivity.this.overridePendingTransition(
														R.anim.right_in,
														R.anim.left_out);
														break;

													case R.id.self_info_edit_email:
														// The email view text chooses the screen: an empty
														// email opens bind with request code 1, and any
														// other text opens change with request code 0.
														if (mEmailView.getText()
														.toString()
														.equals(""))
														{
															in = new Intent(CenterSelfInfoActivity.this, CenterBoundEmailActivity.class);
															startActivityForResult(
															in,
															1);
															CenterSelfInfoActivity.this.overridePendingTransition(
															R.anim.right_in,
															R.anim.left_out);
														}
														else
														{
															in = new Intent(CenterSelfInfoActivity.this, CenterInfoAmendEmailActivity.class);
															startActivityForResult(
															in,
															0);
															CenterSelfInfoActivity.this.overridePendingTransition(
															R.anim.right_in,
															R.anim.left_out);
														}

														break;

													case R.id.updatePassBtn:
														changePass();
														break;
													}
												}
											};

	/**
	 * 修改密码
	 */
	private void changePass()
	{
		String newPass = mNewPassEdit.getText().toString();
		String oldPass = mOldPassEdit.getText().toString();
		String againPass = mAgainPassEdit.getText().toString();

		// The checks run in order and stop at the first failure: new password empty, old password
		// empty, confirmation different, then length. For example, a new password "abc12" that
		// matches its confirmation still fails, because its length is 5.
		if (newPass.equals(""))
		{
			Toast.makeText(
			CenterSelfInfoActivity.this,
			R.string.new_pass_no_null,
			Toast.LENGTH_SHORT).show();
		}
		else if (oldPass.equals(""))
		{
			Toast.makeText(
			CenterSelfInfoActivity.this,
			R.string.old_pass_no_null,
			Toast.LENGTH_SHORT).show();
		}
		else if (!newPass.equals(againPass))
		{
			Toast.makeText(
			CenterSelfInfoActivity.this,
			R.string.again_pass_no_same,
			Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Only the length of the new password is checked; the old password needs only to be
			// non-empty.
			if (newPass.length() < 6)
			{
				Toast.makeText(
				CenterSelfInfoActivity.this,
				R.string.new_pass_error_length,
				Toast.LENGTH_SHORT).show();
			}
			else
			{
				UpdatePass(
				ReaderConn.user.getId(),
				newPass,
				oldPass);
			}
		}
	}

	private void UpdatePass(final String userId, final String newPsw,
	                         final String oldPsw)
	{
		// Uses its own loading text. The mask is stopped in onProgressUpdate, on both the success
		// and the exception path.
		mLoad.startLoad(getResources().getString(R.string.updateing_show));

		AsyncTask<Integer, Integer, Integer> asyncTask = new AsyncTask<Integer, Integer, Integer>()
		{
			@Override
			protected Integer doInBackground(Integer... params)
			{
				try
				{
					mDataMap = new HashMap<String, Object>();
					mDataMap = mMoreServer.updataPass(
					userId,
					newPsw,
					oldPsw);
					publishProgress(0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					publishProgress(0);
				}

				return null;
			}

			@Override
			protected void onProgressUpdate(Integer... values)
			{
				switch (values[0])
				{
				case 0:
					mLoad.stopLoad();
					// On success all three fields are cleared, so a second tap fails the
					// empty-field check instead of sending the request again.
					if (ReaderConn.ERROR == 0)
					{
						Toast.makeText(
						CenterSelfInfoActivity.this,
						R.string.update_ok,
						Toast.LENGTH_SHORT).show();
						mNewPassEdit.setText("");
						mOldPassEdit.setText("");
						mAgainPassEdit.setText("");
					}
					else
					{
						if (ReaderConn.ERROR == ReaderConn.ERROR_LOGIN_AGAIN)
						{
							Intent it = new Intent(CenterSelfInfoActivity.this, LoginActivity.class);
							startActivity(it);
						}
						else
						{
							Toast.makeText(
							CenterSelfInfoActivity.this,
							ReaderConn.getError(ReaderConn.ERROR, CenterSelfInfoActivity.this),
							Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		};

		asyncTask.execute(0);
	}

	/**
	 * 用户绑定结果
	 * 
	 * requestCode 2：绑定姓名和身份证 1：绑定 email 0：修改 email
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than RESULT_OK, such as a cancel, leaves every view unchanged.
		switch (resultCode)
		{
		case RESULT_OK:
			// Request code 2 reads NAME and IDCARD and hides the edit icon. Every other code (1
			// bind, 0 change) reads NEWEMAIL, so both email screens must return it under that key.
			if (requestCode == 2)
			{
				// 修改姓名、身份证
				Bundle b = data.getExtras();
				String name = b.getString(ReaderConn.NAME);
				String idCard = b.getString(ReaderConn.IDCARD);

				mRealNameView.setText(name);
				mIdCardView.setText(idCard);
				mEditName.setVisibility(View.GONE);
			}
			else
			{
				Bundle b = data.getExtras();
				String email = b.getString(ReaderConn.NEWEMAIL);
				mEmailView.setText(email);
			}

			break;
		}
	}
}
