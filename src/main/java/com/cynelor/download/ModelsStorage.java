/*
 * Keeps language models on disk under a root folder: a models folder holding one subfolder per
 * model, a tmp folder for downloads, and a dyn.lm file path. The download entry points first build
 * two shared static progress dialogs and then start a worker thread. That thread fetches each
 * queued model as a zip into tmp, unpacks it into models/<name>, deletes the zip, and posts dialog
 * and toast updates through TouchTypeKeyboardSettings.mHandler. When the queue is done, the thread
 * asks the running keyboard service to reload its models.
 */
package com.cynelor.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.cynelor.Custom;
import com.cynelor.R;
import com.cynelor.TouchTypeKeyboardSettings;
import com.cynelor.domain.LanguageModel;
import com.cynelor.domain.LanguageModelFile;
import com.cynelor.keyboard.service.TouchTypeSoftKeyboard;
import com.cynelor.util.LogUtil;
import com.cynelor.util.MockedLanguageModelsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ModelsStorage {

	private final File mainDirectory;
	/**
	 * Each installed model is a subfolder here, named after the model's name.
	 */
	private final File modelsDirectory;
	/**
	 * Holds the downloaded zip until it has been unpacked.
	 */
	private final File tmpDirectory;
	private final File dynamicModelFile;
	/**
	 * Static and shared: updateLanguageModels or downloadLanguageModels must assign these before
	 * downloadQueue or a zip download runs, since downloadFile and the worker thread read them
	 * directly.
	 */
	private static ProgressDialog mProgressDialog;
	private static ProgressDialog mProgressDialogUnzip;
	/**
	 * Set on the worker thread for each model and then shown by a runnable posted to the handler.
	 */
	private static String toastMessage;

	public ModelsStorage(File rootDirectory) {
		mainDirectory = rootDirectory;
		modelsDirectory = new File(mainDirectory, "/models");
		tmpDirectory = new File(mainDirectory, "/tmp");
		dynamicModelFile = new File(mainDirectory, "/dyn.lm");
		// The folders are created up front so that later writes into tmp and listings of models
		// find existing directories.
		createFolders();
		LogUtil.d("storage - main directory: " + mainDirectory);
		LogUtil.d("storage - tmp directory: " + tmpDirectory);
		LogUtil.d("storage - static models: " + modelsDirectory);
		LogUtil.d("storage - dynamic model: " + dynamicModelFile);
	}

	public boolean isMainFolderAvailable() {
		return mainDirectory.exists();
	}

	private void createFolders() {
		// Creating directory for fluency installation
		if (!mainDirectory.exists()) {
			mainDirectory.mkdirs();
		}

		if (!modelsDirectory.exists()) {
			modelsDirectory.mkdirs();
		}

		if (!tmpDirectory.exists()) {
			tmpDirectory.mkdirs();
		}
	}

	public boolean isInstalled(String dictName) {
		if (!isMainFolderAvailable()) {
			return false;
		}

		if (!modelsDirectory.exists()) {
			return false;
		}

		// A folder counts as a match when its name contains dictName, so "en" also matches a
		// folder named "en_US".
		File[] files = modelsDirectory.listFiles();
		if (files.length == 0) {
			return false;
		}

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				String name = files[i].getName();
				if (name.contains(dictName)) {
					return true;
				}
			}
		}
		return false;
	}

	public List<LanguageModel> getDownloadedLanguageModels() {
		List<LanguageModel> downloadedLanguageModels = new ArrayList<LanguageModel>();

		// The result keeps the order of the available-language list, filtered to installed
		// entries.
		for (LanguageModel languageModel : MockedLanguageModelsUtil.getOrderedAvaiableLanguages()) {
			if (isInstalled(languageModel.getName())) {
				downloadedLanguageModels.add(languageModel);
			}
		}
		return downloadedLanguageModels;
	}

	// *****************************************************************
	//
	// Download
	//
	// *****************************************************************

	public static void downloadFile(final Context context, String url, File dest, final String type, final File folder, boolean force,
			final ProgressDialog mProgressDialog) throws Exception {

		LogUtil.d("Download " + url + " -> " + dest + " type: " + type + " folder=" + folder + " force:" + force);

		// If dest already exists and force is false, nothing is fetched or unpacked, so an
		// existing zip is left as it is.
		if (dest.exists() && !force) {
			LogUtil.d("Not fetching " + dest + " already exists.");
		} else {
			if (force) {
				LogUtil.d("Forcing download!");
			}
			//
			// Download from the internet
			//
			WebDownload webDownload = new WebDownload(url);
			LogUtil.d("Starting download: " + dest.getAbsolutePath());

			// The gzip flag is true only for type "gzip". The dialog is passed so doGet can report
			// progress.
			webDownload.doGet(new FileOutputStream(dest), type.equalsIgnoreCase("gzip"), mProgressDialog);
			LogUtil.d("File downloaded to " + dest.getAbsolutePath());

			// Only type "zip" is unpacked. Any other type leaves the downloaded file at dest.
			if (type.equalsIgnoreCase("zip")) {
				if (folder == null) {
					throw new Exception("Invalid destination folder for ZIP " + dest);
				}

				if (!folder.exists() && !folder.mkdirs()) {
					throw new IOException("Unable to create local folder " + folder);
				}
				// This runs on the worker thread, so dialog calls are posted to the handler
				// instead of being made directly.
				TouchTypeKeyboardSettings.mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgressDialogUnzip.show();
					}
				});
				// Pauses half a second before and after unpacking, so the spinner stays visible
				// around the extraction. The archive is closed and the spinner dismissed even when
				// unpacking fails.
				try (FileInputStream archive = new FileInputStream(dest)) {
					Thread.sleep(500);
					unzip(archive, folder);
					Thread.sleep(500);
				} finally {
					TouchTypeKeyboardSettings.mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDialogUnzip.dismiss();
						}
					});
				}

				// Deleting zip file
				dest.delete();

				LogUtil.d("File " + dest + " unziped!.");
			}
		}
	}

	public void updateLanguageModels(final Context context, List<LanguageModel> downloadQueue) {
		// The two public entry points differ only in their message strings.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgress(0);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage(Custom.getString(context, R.string.update_downloading));

		mProgressDialogUnzip = new ProgressDialog(context);
		mProgressDialogUnzip.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogUnzip.setMessage(Custom.getString(context, R.string.unpacking_msg));

		downloadQueue(context, downloadQueue, Custom.getString(context, R.string.update_finished_ok), Custom.getString(context, R.string.update_finished_error));
	}

	public void downloadLanguageModels(final Context context, List<LanguageModel> downloadQueue) {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgress(0);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage(Custom.getString(context, R.string.download_downloading));

		mProgressDialogUnzip = new ProgressDialog(context);
		mProgressDialogUnzip.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogUnzip.setMessage(Custom.getString(context, R.string.unpacking_msg));

		downloadQueue(context, downloadQueue, Custom.getString(context, R.string.download_finished_ok), Custom.getString(context, R.string.download_finished_error));
	}

	private void downloadQueue(final Context context, final List<LanguageModel> downloadQueue, final String toastSuccessMessage,
			final String toastErrorMessage) {
		Thread downloadThread = new Thread(new Runnable() {

			public void run() {
				// Gives this worker thread its own Looper, which Android requires before a Handler
				// can be created on the thread.
				Looper.prepare();

				TouchTypeKeyboardSettings.mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.show();
					}
				});

				// Models are handled in queue order. force is true, so every model is downloaded
				// again even if its zip exists. An exception only changes that model's toast and
				// does not stop the loop.
				for (final LanguageModel dict : downloadQueue) {
					LogUtil.d("Downloading " + dict.getName());
					// Download the current dictionary
					try {
						downloadFile(context, dict.getUrl(), new File(tmpDirectory, dict.getName() + ".zip"), "zip", new File(modelsDirectory,
								dict.getName()), true, mProgressDialog);
						LogUtil.d("DOWNLOAD OK!");
						toastMessage = dict.getName() + " " + toastSuccessMessage;
					} catch (Exception e) {
						LogUtil.e(e.toString());
						toastMessage = dict.getName() + " " + toastErrorMessage;
						LogUtil.d("DOWNLOAD FAILED!");
					}

					// Each toast keeps its own model's message, which the next model overwrites.
					final String message = toastMessage;
					TouchTypeKeyboardSettings.mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, message, Toast.LENGTH_LONG).show();
						}
					});
				}
				// The reload happens once, after the whole queue, whether or not any download
				// succeeded, and is skipped when no keyboard service instance exists.
				TouchTypeSoftKeyboard service = TouchTypeSoftKeyboard.getInstance();
				if (service != null) {
					service.getFluency().loadLanguageModels();
				}

				TouchTypeKeyboardSettings.mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
					}
				});
			}
		});

		downloadThread.start();
	}

	/**
	 * Returns null, not an empty list, when the model folder is missing or empty. Only regular
	 * files are returned; subfolders are skipped.
	 */
	public List<LanguageModelFile> getFilesFromDict(String name) {
		File modelDirectory = new File(modelsDirectory, name);

		if (!modelDirectory.exists()) {
			LogUtil.d("Trying to list files from " + modelDirectory.getAbsolutePath() + " but it doesn't exist.");
			return null;
		}

		File[] modelFiles = modelDirectory.listFiles();
		if (modelFiles.length == 0) {
			LogUtil.d("Trying to list files from " + modelDirectory.getAbsolutePath() + " but it's empty.");
			return null;
		}

		List<LanguageModelFile> ret = new ArrayList<LanguageModelFile>();

		for (int i = 0; i < modelFiles.length; i++) {
			if (modelFiles[i].isFile()) {
				ret.add(new LanguageModelFile(modelFiles[i].getAbsolutePath()));
			}
		}

		LogUtil.d("Files gotten: " + ret);

		// Files whose path contains "small" come first, then those containing "mail"
		Collections.sort(ret, new Comparator<LanguageModelFile>() {
			@Override
			public int compare(LanguageModelFile object1, LanguageModelFile object2) {

				// Tests "small" before "mail". Example: for "en/small.lm" against "en/mail.lm",
				// the first check returns -1, so the small file sorts first even though "small"
				// also contains "mail".
				if (object1.getFilePath().contains("small"))
					return object2.getFilePath().contains("small") ? 0 : -1;
				if (object2.getFilePath().contains("small"))
					return 1;
				if (object1.getFilePath().contains("mail"))
					return object2.getFilePath().contains("mail") ? 0 : -1;
				if (object2.getFilePath().contains("mail"))
					return 1;

				// Two paths in the same group, or matching neither word, compare equal, so the
				// stable sort keeps their listing order.
				return 0;
			}
		});

		LogUtil.d("Files sorted: " + ret);

		return ret;

	}

	// *****************************************************************
	//
	// Installation file management
	//
	// *****************************************************************

	/**
	 * Deletes the directory together with everything inside it
	 */
	public static boolean deleteDirectory(File path) {
		// The walk is depth-first, so each subfolder is emptied before it is deleted. A missing
		// path skips the loop, and path.delete() then returns false.
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		// The result only reflects whether the top folder itself was removed. Failures on inner
		// files are not reported.
		return (path.delete());
	}

	public static void unzip(InputStream is, File dest) throws IOException {
		final int bufferSize = 1024;
		// dest must already exist as a directory. A missing folder or a plain file raises
		// IOException before the stream is read.
		if (dest.isDirectory()) {
			// OK
		} else {
			throw new IOException("Invalid Unzip destination " + dest);
		}

		// The trailing separator stops a sibling such as "/models/en2" from passing the prefix
		// test for "/models/en".
		String destPath = dest.getCanonicalPath() + File.separator;
		ZipInputStream zip = new ZipInputStream(is);
		ZipEntry ze = null;
		while ((ze = zip.getNextEntry()) != null) {
			// The entry name is joined onto the absolute path and then checked in canonical form,
			// so "../" segments are resolved before the comparison.
			String path = dest.getAbsolutePath() + File.separator + ze.getName();
			// Skip entries that would be written outside the destination folder
			if (!new File(path).getCanonicalPath().startsWith(destPath)) {
				zip.closeEntry();
				continue;
			}
			FileOutputStream fout = new FileOutputStream(path);
			try {
				byte[] buffer = new byte[bufferSize];
				// Copies in 1024-byte chunks until read returns -1, which marks the end of the
				// current entry.
				int size = zip.read(buffer);
				while (size != -1) {
					fout.write(buffer, 0, size);
					size = zip.read(buffer);
				}
			} finally {
				fout.close();
			}

			zip.closeEntry();
		}

	}

	/**
	 * Only the path is built in the constructor; no method here creates or writes this file.
	 */
	public File getDynamicModelFile() {
		return dynamicModelFile;
	}


}
