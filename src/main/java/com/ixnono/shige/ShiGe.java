/*
 * Main screen that takes a short Chinese title, sends it to a remote service on a background
 * ConnectTask and, on a usable reply, flips the container and opens Result with the title and the
 * returned text. The Help and About buttons use the same flip-then-start path through TransHelper,
 * and onRestart flips the container back in. checkUpdate reads a version JSON from the update
 * server, compares its code with the installed one and may offer a dialog whose confirm button
 * starts UpdateTask; UpdateTask writes the package to external storage, and update() then hands
 * that file to the installer. Back must be pressed twice within two seconds to exit, tracked by
 * the static isExit and hasTask flags and a Timer.
 */
package com.ixnono.shige;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShiGe extends Activity implements View.OnClickListener {
	private final static String TAG = "ShiGe";
	public EditText message;
	public ImageView start;
	public ImageView help;
	public ImageView about;
	/**
	 * True between a first Back press and the timer clearing it; while true, the next Back press
	 * exits. Being static, it is shared by every instance of this screen.
	 */
	private static Boolean isExit = false;
	/**
	 * Set to true by the timer task once it has run; the first Back press schedules that task only
	 * while this is still false.
	 */
	private static Boolean hasTask = false;
	private ViewGroup mContainer;
	/**
	 * These version fields are filled by getServerVerCode and read by checkUpdate and
	 * doNewVersionUpdate, so they only hold server values after a successful fetch.
	 */
	private int newVerCode = 0;
	private String newVerName = "";
	private String newApkName = "";
	private String newUpdateSize;
	private String updateContent;
	private boolean updateIsPublic = false;//更新是否正式发布
	private boolean noUpdateTip = false;//检查无更新时是否给出提示

	/**
	 * Replaced on every transition, so it always holds the helper for the latest flip.
	 */
	private TransHelper transHelper;
	/**
	 * Created during field initialisation on the main thread, so Runnables that UpdateTask posts
	 * here run on the UI thread, where Toasts may be shown.
	 */
	private Handler handler = new Handler();

	Timer tExit = new Timer();
	/**
	 * Runs on the Timer's thread two seconds after the first Back press and clears isExit, so a
	 * later single press only shows the hint again.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	/**
	 * Kept in a field so the cancel button in the task's own progress dialog can reach the running
	 * task.
	 */
	private UpdateTask updateTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers error reporting, the update check and the new-reply feedback notification with
		// the bundled analytics and feedback libraries before any UI is built.
		MobclickAgent.onError(this);
		MobclickAgent.setUpdateOnlyWifi(false);
		MobclickAgent.update(this);
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		message = (EditText) findViewById(R.id.message_input);
		start = (ImageView) findViewById(R.id.start);
		start.setClickable(true);
		start.setFocusable(true);
		start.setOnClickListener(this);
		help = (ImageView) findViewById(R.id.help);
		help.setClickable(true);
		help.setFocusable(true);
		help.setOnClickListener(this);
		about = (ImageView) findViewById(R.id.about);
		about.setClickable(true);
		about.setFocusable(true);
		about.setOnClickListener(this);
		mContainer = (ViewGroup) findViewById(R.id.shigeContainer);
		// Keeps drawing caches for animations, which the 3D flips in TransHelper run on this
		// container.
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		// Limits the title to Chinese text of at most eight characters by checking the character
		// just left of the cursor after each edit. Example: with "春天a" and the cursor at 3,
		// substring(2,3) is "a", which matches the pattern, so it is deleted and a toast is shown.
		// Typing a ninth Chinese character makes the length 9 > 8, so the character before the
		// cursor is removed.
		message.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private boolean isEdit = true;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The check in afterTextChanged reads from temp.
				temp=s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = message.getSelectionStart();
				selectionEnd = message.getSelectionEnd();
				Log.i("inputCheck",""+selectionStart);
				if(selectionStart>0
						&& temp.toString().substring(selectionStart-1, selectionEnd).matches("[0-9a-zA-Z]+")){
					Toast.makeText(ShiGe.this, "题目只能是中文", Toast.LENGTH_SHORT).show();
					s.delete(selectionStart-1, selectionEnd);
					int tempSelection=selectionStart;
					// setText fires this watcher again; by then the character left of the cursor
					// is the one before the deleted letter.
					message.setText(s);
					message.setSelection(tempSelection);
				}else if (temp.length() > 8) {
					Toast.makeText(ShiGe.this, "题目不能超过八个字",
							Toast.LENGTH_SHORT).show();
					s.delete(selectionStart-1, selectionEnd);
					int tempSelection=selectionStart;
					message.setText(s);
					message.setSelection(tempSelection);
				}
			}
		});
		Log.i(TAG, "OnCreate.....");
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.i(TAG, "onResume.....");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Log.i(TAG, "onPause.....");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start:
			MobclickAgent.onEvent(this, "start"); 
			String text = message.getText().toString();
			// An empty title only shows a toast. A non-empty title is sent only when isNetwork
			// reports an active network; otherwise a dialog asks the user to connect.
			if (!"".equals(text)) {
				if (isNetwork()) {
					// The constructor already shows the spinner dialog, so it appears before
					// execute is called.
					ConnectTask task = new ConnectTask(this);
					task.execute(text);
				} else {
					new AlertDialog.Builder(this).setTitle("提示信息").setMessage(
							"您的手机没有可用网络（WIFI/2G/3G），请联网后再使用本程序。").setPositiveButton(
							"确定", null).show();
				}
			} else {
				Toast.makeText(ShiGe.this, "要输入题目哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.help:
			MobclickAgent.onEvent(this, "help"); 
			Intent it_help = new Intent(this, Help.class);
			transHelper = new TransHelper(mContainer, "shige_to_help", this);
			// Flips the container from 0 to 90 degrees, and Help is started only when the
			// animation ends.
			transHelper.applyRotation(it_help, 0, 90);
			break;
		case R.id.about:
			MobclickAgent.onEvent(this, "about"); 
			Intent it_about = new Intent(this, About.class);
			transHelper = new TransHelper(mContainer, "shige_to_about", this);
			transHelper.applyRotation(it_about, 0, 90);
			break;
		}
	}

	public void sendClickHandle(View v) throws UnsupportedEncodingException {
	}

	public void cleanClickHandle(View v) {
		message.setText("");
	}

	protected void onRestart() {
		super.onRestart();
		// Coming back from another screen, the container flips in from -90 to 0. The code "shige"
		// matches none of the finish codes, so the animation's end does nothing.
		transHelper = new TransHelper(mContainer, "shige",this);
		transHelper.lastRotation(-90, 0);
		Log.i(TAG, "onRestart.....");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("TabHost_Index.java onKeyDown");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(ShiGe.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				if (!hasTask) {
					// After 2000 ms the timer task resets isExit, closing the window for the
					// second press.
					tExit.schedule(task, 2000);
				}
			} else {
				finish();
				// Ends the whole process after finishing the activity, not just this screen.
				System.exit(0);
			}
		}
		return false;
	}

	public boolean isNetwork() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so both a null result and
		// an unavailable network count as offline.
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}
	//菜单栏
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		super.onCreateOptionsMenu(menu);  	
		// Only items 1 and 3 are added. Item 2 is handled in onOptionsItemSelected but never
		// appears in the menu.
		menu.add(Menu.FIRST, 1, 1, "反馈").setIcon(R.drawable.menu_update);
		menu.add(Menu.FIRST, 3, 3, "退出").setIcon(R.drawable.menu_exit);
		return true;
	}


	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case 1:
			MobclickAgent.onEvent(this, "feedback"); 
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case 2:
			finish();
			System.exit(0);
			break;
		case 3:
			finish();
			System.exit(0);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	//程序检查VerCode是否最新，不是最新的将给出更新提示
	public void checkUpdate(){
		Log.e(TAG, "开始检查更新....");
		// getServerVerCode fetches over the network on whatever thread calls checkUpdate.
		if(isNetwork()){
			if(getServerVerCode()){
				int vercode=Util.getVerCode(ShiGe.this);
				// A build marked as not public is ignored even when its version code is higher.
				if(updateIsPublic){
					if(newVerCode > vercode){
						doNewVersionUpdate();
					}else{
						if(noUpdateTip){
							notNewVersionShow();
						}
					}
				}else{
					Log.e(TAG, "版本未正式发布");
				}
				

			}
		}else{
			if(noUpdateTip){
				new AlertDialog.Builder(this).setTitle(
						"提示信息").setMessage(
								"您的手机没有可用网络（WIFI/2G/3G），无法更新程序。").setPositiveButton(
										"确定", null).show();
			}
		}
		
	}
	/**
	 * Reads only the first element of the JSON array, replacing commas in "content" with line
	 * breaks for the dialog. Example: {"verCode":"12","content":"a,b",...} gives newVerCode 12 and
	 * content "a\nb". A missing field sets newVerCode to -1 and returns false; a fetch or parse
	 * failure also returns false; an empty array returns true and leaves the fields unchanged.
	 */
	private boolean getServerVerCode() {
		try {
			String verjson = Util.getContent(Config.UPDATE_SERVER + Config.UPDATE_VERJSON);
			JSONArray array = new JSONArray(verjson);
			if (array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				try {
					newVerCode = Integer.parseInt(obj.getString("verCode"));
					newVerName = obj.getString("verName");
					newApkName = obj.getString("apkname");
					updateIsPublic = obj.getBoolean("public");
					newUpdateSize = obj.getString("size");
					updateContent = obj.getString("content");
					updateContent = updateContent.replace(",", "\n");
				} catch (Exception e) {
					newVerCode = -1;
					newVerName = "";
					return false;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return false;
		}
		return true;
	}
	private void notNewVersionShow() {
		Util.getVerCode(this);
		// Shows the installed version name, taken from Util.
		String verName = Util.getVerName(this);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(",\n已是最新版,无需更新!");
		Dialog dialog = new AlertDialog.Builder(ShiGe.this).setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("确定",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}
	private void doNewVersionUpdate() {
		Util.getVerCode(this);
		Util.getVerName(this);
		StringBuffer sb = new StringBuffer();
		sb.append("发现新版本:");
		sb.append(newVerName);
		// The size string from the server is shown in full-width parentheses after the version
		// name.
		sb.append("（"+newUpdateSize+"）");
		sb.append(", 是否更新?");
		sb.append("\n\n");
		sb.append(updateContent);
		Dialog dialog = new AlertDialog.Builder(ShiGe.this).setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Downloads from the update server joined with the apk name; the task goes
						// into the field so its cancel button can stop it.
						updateTask = new UpdateTask(ShiGe.this);
						updateTask.execute(Config.UPDATE_SERVER + newApkName );
					}
				}).setNegativeButton("暂不更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}
	//更新
	void update() {
		Log.e(TAG, "开始安装更新");
		// Points the installer at the same directory and file name that UpdateTask writes to,
		// using the package-archive MIME type.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment
								.getExternalStorageDirectory()+File.separator+Config.UPDATE_SAVEPATH, Config.UPDATE_SAVENAME)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * 调用http请求服务器，根据题目生成诗歌
	 */
	class ConnectTask extends AsyncTask<String, Integer, String> {

		/**
		 * Created and shown in the constructor and dismissed on every path of onPostExecute.
		 */
		ProgressDialog pdialog;
		private String input;

		public ConnectTask(Context context) {
			pdialog = new ProgressDialog(context);
			pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdialog.setMessage("正在生成……" );
			pdialog.setIcon(android.R.drawable.ic_dialog_map);
			pdialog.setCancelable(true);
			pdialog.setMax(100);
			pdialog.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Kept so onPostExecute can pass the title to Result.
			input=params[0];
			// Returned unchanged when the socket times out, which onPostExecute reports as a
			// timeout.
			String s = "timeout";
			try {
				// The request body joins its fields with '+' and is encoded as GBK bytes; both
				// timeouts are 10 seconds.
				String content = "892+" + params[0] + "+YOUR_APP_ID+YOUR_PASSWORD";
				HttpUtil http = new HttpUtil(10000, 10000);
				String response = http.httpPostByte("http://app-server.example/HttpProxy/shiGeHttpProxy.do", content.getBytes("GBK"));
				// Removes carriage returns and keeps only the text before the first "x-T-x"
				// separator. Example: "诗句x-T-x其余" gives "诗句".
				response = response.replace("\r", "");
				String[] parts = response.split("x-T-x");
				s = parts[0];

			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// An encoding failure becomes "nan", which onPostExecute shows as a "too hard"
				// message.
				s = "nan";
			}catch(java.net.SocketTimeoutException e){
				
			}
			return s ;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "请求结果：" + result);
			// "timeout", "nan" and the empty string each close the spinner and show a dialog; any
			// other text is treated as the generated result.
			if ("timeout".equalsIgnoreCase(result)) {
				pdialog.dismiss();
				new AlertDialog.Builder(ShiGe.this).setTitle("提示信息").setMessage(
						"网络连接超时，请重新生成").setPositiveButton("确定", null).show();				
			} else if ("nan".equalsIgnoreCase(result)) {
				pdialog.dismiss();
				new AlertDialog.Builder(ShiGe.this).setTitle("提示信息").setMessage(
						"这题太难，下一题我一定会").setPositiveButton("确定", null).show();				
			} else if (("").equalsIgnoreCase(result)) {
				pdialog.dismiss();
				new AlertDialog.Builder(ShiGe.this).setTitle("提示信息").setMessage(
						"这个题目太难了，再出一题吧").setPositiveButton("确定", null).show();
			} else {
				// The title and result go to Result as extras, and the spinner is dismissed only
				// after the flip has started.
				Intent it = new Intent(ShiGe.this,
						com.ixnono.shige.Result.class);
				Bundle bd = new Bundle();
				bd.putString("title", input);
				bd.putString("result_tv", result);
				it.putExtras(bd);
				transHelper = new TransHelper(mContainer, "shige_to_result",
						ShiGe.this);
				transHelper.applyRotation(it, 0, 90);
				pdialog.dismiss();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
	/**
	 * 异步执行，下载安装包
	 */
	class UpdateTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pdialog;
		long length;
		/**
		 * Never set to true here, so onProgressUpdate sets the maximum again on every update.
		 */
		boolean isPbLenSet = false;
		
		public UpdateTask(Context context) {
			pdialog = new ProgressDialog(context);
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setTitle("下载更新");
			pdialog.setIcon(android.R.drawable.ic_dialog_map);
			//点击取消按钮
			pdialog.setButton("取消更新", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // cancel(true) may interrupt the download thread; the dialog is closed by hand
                    // because it was made non-cancelable.
                    updateTask.cancel(true);
                    pdialog.cancel();
                }
            });
			// Back cannot close the dialog, so the button is the only way to cancel.
			pdialog.setCancelable(false);
			pdialog.show();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Log.e(TAG, "开始下载更新");
			HttpClient client = new DefaultHttpClient();
			HttpParams hp = client.getParams();
			// String-keyed HttpClient parameters: 10 s to connect and 10 s for socket reads.
			hp.setParameter("http.connection.timeout", 10000);//连接超时，10秒  
			hp.setParameter("http.socket.timeout", 10000);// 请求超时，10秒
			HttpGet get = new HttpGet(params[0]);
			try {
				HttpResponse response = client.execute(get);				
				// Any status other than 200 returns "", so onPostExecute installs nothing.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return "";
				}
				HttpEntity entity = response.getEntity();
				// HttpEntity reports a negative length when the server sends none.
				length = entity.getContentLength();
				InputStream is = entity.getContent();
				FileOutputStream fileOutputStream = null;
				if (is != null) {
					File dir=new File(Environment.getExternalStorageDirectory()+File.separator+Config.UPDATE_SAVEPATH);
					if(!dir.exists()){
						// mkdir creates only the last directory level, not missing parents.
						dir.mkdir();
					}
					File file = new File(Environment.getExternalStorageDirectory()+File.separator+Config.UPDATE_SAVEPATH,Config.UPDATE_SAVENAME);
					file.createNewFile();
					fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						// Publishes the running byte total, not each chunk size; after three full
						// reads it is 3072.
						publishProgress(count);
					}
				}
				fileOutputStream.flush();
				fileOutputStream.close();
				return "ok";
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				// 后台线程不能直接弹出Toast，交给主线程显示
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ShiGe.this, "更新失败，连接超时，请重试。", Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {				
				e.printStackTrace();
			}
			// Every caught failure ends here with "", which skips the install.
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if(!isPbLenSet){
				// Narrowed from long to int for the progress bar maximum.
				pdialog.setMax((int)length);
			}
			pdialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e(TAG, "更新程序下载完成");
			// The dialog is closed whatever the outcome; install starts only when the download
			// returned "ok".
			pdialog.cancel();
			if ("ok".equals(result)) {
				update();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
}
