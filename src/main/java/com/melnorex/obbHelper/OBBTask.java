package com.melnorex.obbHelper;

import android.content.Context;
import android.os.AsyncTask;

import com.melnorex.logger.XLogger;
import com.melnorex.obbZipfile.APKExpansionSupport;
import com.melnorex.obbZipfile.ZipResourceFile;
import com.melnorex.utils.FileUtils;
import com.melnorex.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class OBBTask extends AsyncTask<Context, Integer, String> {
	private static final String TAG = "OBBTask";

	private String _destRoot;
	private int _mainVersion;
	private int _patchVersion;
	private String _manifest;
	private boolean _checkCRC;
	private OBBUpdateListener _listener;
	private HashMap<String, String> _fileInforMap = null;
	private ZipResourceFile _zipResourceFile;
	private byte[] _buffer = null;

	public OBBTask(String destRoot, int mainVersion, int patchVersion, String manifest, boolean checkCrc, OBBUpdateListener listener) {
		_destRoot = destRoot;
		_mainVersion = mainVersion;
		_patchVersion = patchVersion;
		_manifest = manifest;
		_checkCRC = checkCrc;
		_listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(Context... params) {
		String exceptionStr = "";
		try {
			_zipResourceFile = APKExpansionSupport.getAPKExpansionZipFile(params[0], _mainVersion, _patchVersion);
			loadAssetsInfo(_checkCRC);
			expandAssetsFromOBB(_destRoot, _checkCRC);
		} catch (Exception e) {
			exceptionStr = SystemUtils.getExceptionError(e);
			XLogger.error(TAG, true, "failed to expandOBB: %s", exceptionStr);
			e.printStackTrace();
		}
		return exceptionStr;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		_listener.OnOBBProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);

		_listener.OnOBBFinished(s.isEmpty(), s);

		_listener = null;
		_buffer = null;
		_fileInforMap = null;
		_zipResourceFile = null;
	}

	private void loadAssetsInfo(boolean checkCRC) throws IOException {
		if (_fileInforMap == null) {
			_fileInforMap = new HashMap<>();
		}
		_fileInforMap.clear();

		InputStream is = _zipResourceFile.getInputStream(_manifest);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] infos = line.split(",");
				if (infos.length < (checkCRC ? 2 : 3))
					continue;

				String key = infos[0];
				String value = checkCRC ? infos[1] : infos[2];
				_fileInforMap.put(key, value);
			}
		} finally {
			reader.close();
		}
	}
	private void expandAssetsFromOBB(String destRootPath, boolean checkCRC) throws IOException {
		int index = 0;
		int arr_size = _fileInforMap.size();
		for (String file_name : _fileInforMap.keySet()) {
			if (isCancelled())
				break;

			publishProgress(Math.min(index++ * 100 / arr_size, 100));

			String fileFullPath = destRootPath + "/" + file_name;
			File file = new File(fileFullPath);
			if (file.isFile()) {
				String crc = "";
				if (checkCRC) {
					crc = FileUtils.getFileCrc(fileFullPath);
				} else {
					crc += FileUtils.getFileLength(fileFullPath);
				}

				if (crc != null && !crc.isEmpty() && crc.equals(_fileInforMap.get(file_name)))
					continue;
			}

			copyFileFromOBB(file_name, fileFullPath);
		}

		// 拷贝解压后的assets信息文件
		copyFileFromOBB(_manifest, destRootPath + "/" + _manifest);
	}
	private void copyFileFromOBB(String sourceName, String fileFullPath) throws IOException{
		InputStream is = _zipResourceFile.getInputStream(sourceName);
		FileUtils.createFile(fileFullPath);
		File file = new File(fileFullPath);
		FileOutputStream fos = new FileOutputStream(file);
		if (_buffer == null) {
			_buffer = new byte[1024 * 1024];
		}
		try {
			int len;
			while ((len = is.read(_buffer)) > 0) {
				fos.write(_buffer, 0, len);
			}
			fos.flush();
		} finally {
			is.close();
			fos.close();
		}
	}
}
