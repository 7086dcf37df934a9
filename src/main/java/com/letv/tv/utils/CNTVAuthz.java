/*
 * Asks a local helper service for the login status over a socket, retrying up to TIMES attempts
 * and starting the helper's shell script after the first failure. The constructor copies that
 * script from assets into the app's files directory so that startServer can run it; run blocks, so
 * it belongs on a background thread. A response whose loginstatus is "0" stores the stbid value
 * through LeTvApp.setTvId and sends one handler message. If every attempt fails, a different
 * message is sent. split and getParameter pull tag values out of the response text with regular
 * expressions.
 */
package com.letv.tv.utils;

import android.content.Context;
import android.os.Handler;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CNTVAuthz implements Runnable, LeTvSetting {

	private Handler mHandler;

	private static final String SCRIPT_NAME = "letvRun.sh";

	private Socket socket;

	/**
	 * With a 3 s sleep after each failure, the loop spends about 30 s in sleeps plus connect and
	 * read time before giving up.
	 */
	private final static int  TIMES = 10;

	private static final String LOGINSTATUS = "loginstatus";

	private static final String STBID = "stbid";

	public CNTVAuthz(Context context, Handler handler) {
		this.mHandler = handler;
		copyAssetsToFiles(SCRIPT_NAME, context);
	}

	public void run() {
		int counter;
		for (counter = 0; counter < TIMES; counter++) {
			try {
				InetAddress serverAddr = InetAddress.getByName("127.0.0.1");
				socket = new Socket(serverAddr, 8000);
				String data = "<request><loginStatus></loginStatus></request>";
				PrintWriter out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream())), true);
				out.println(data);
				out.flush();
				
				InputStream is = socket.getInputStream();
				DataInputStream dis = new DataInputStream(is);
				byte[] buf = new byte[1024];
				String reciveData = "";
				int len = 0, n;
				// read until the whole answer is in
				while (!reciveData.toLowerCase().contains("</response>") && (n = dis.read(buf, len, buf.length - len)) > 0) {
					len += n;
					reciveData = new String(buf, 0, len, "ISO-8859-1");
				}

				String loginStr = split(reciveData, LOGINSTATUS);
				// Any other status, including the empty string returned when the tags are missing,
				// is thrown so that the attempt goes through the close-and-retry path.
				if (loginStr.equals("0")) {
					String timStr = split(reciveData, STBID);
					LeTvApp.setTvId(timStr);
					// Removing pending copies first leaves exactly one success message in the
					// queue.
					mHandler.removeMessages(android.R.attr.action);
					mHandler.sendEmptyMessage(android.R.attr.action);
					socket.close();
				} else {
					throw new Exception();
				}
				// Reached only on success, which leaves counter below TIMES.
				break;
			} catch (Exception e) {
				e.printStackTrace();

				try {
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e2) {
					e2.printStackTrace();
				}

				try {
					// The script is started only after the first failed attempt; later attempts
					// just wait for it to come up.
					if (counter == 0) {
						startServer();
					}
					
					Thread.sleep(3000);
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
			}
		}
		
		// counter reaches TIMES only when no attempt broke out of the loop.
		if(counter >= TIMES) {
			mHandler.removeMessages(android.R.attr.data);
			mHandler.sendEmptyMessage(android.R.attr.data);
		}
	}

	private void startServer() throws IOException, InterruptedException {
		Runtime.getRuntime().exec("chmod 744 /data/data/com.letv.tv/files/"+SCRIPT_NAME);
		ProcessBuilder processBuilder = new ProcessBuilder("sh", "/data/data/com.letv.tv/files/"+SCRIPT_NAME);
		processBuilder.start();
	}

	/**
	 * Takes the text between the first response tags (non-greedy, case-insensitive, and unable to
	 * span line breaks) and extracts the tag's value from it; returns "" when there is no response
	 * element. Example: "<response><loginstatus>0</loginstatus></response>" with "loginstatus"
	 * gives "0".
	 */
	public String split(String target, String tag) {
		String result = "";
		Pattern pat = Pattern
				.compile("<response>(.*?)</response>", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pat.matcher(target);
		if (matcher.find()) {
			int i = 1;
			String strChannel = matcher.group(i);
			i++;
			result = getParameter(strChannel, tag);
		}		
		
		return result;
	}
	
	/**
	 * Builds the pattern "<str>(.*?)</str>" and returns the first match's content, or "" when the
	 * tag is absent. str goes into the regex unescaped, so it must not contain regex
	 * metacharacters.
	 */
	public String getParameter(String src, String str) {
		String result = "";
		StringBuffer reStr = new StringBuffer();
		reStr.append("<");
		reStr.append(str);
		reStr.append(">");
		reStr.append("(.*?)");
		reStr.append("</");
		reStr.append(str);
		reStr.append(">");
		Pattern pat = Pattern.compile(reStr.toString(), Pattern.CASE_INSENSITIVE);
		Matcher matcher = pat.matcher(src);
		if (matcher.find()) {
			result = matcher.group(1);
		}
		return result;
	}
	
	/**
	 * Overwrites any existing copy in the files directory. Returns true only when the asset
	 * reported available bytes and the copy finished; an asset reporting 0 available bytes is
	 * skipped and false is returned.
	 */
	public boolean copyAssetsToFiles(String fileName, Context context){
		boolean bool = false;
		String filesUrl = context.getFilesDir().toString() + "/" + fileName;

		InputStream myInput = null;
		FileOutputStream myOutput = null;
		try {
			myInput = context.getAssets().open(fileName);
			if(myInput.available() != 0){
				myOutput = new FileOutputStream(filesUrl);
				byte[] buffer = new byte[4096];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}				
				myOutput.close();
				myInput.close();
				bool = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs even after the explicit closes on success, so the streams are also closed when
			// an exception interrupts the copy.
			try {
				if (myOutput != null)
					myOutput.close();
				if (myInput != null)
					myInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return bool;
	}
}
