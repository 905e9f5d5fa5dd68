package com.cynelor;

import android.app.Application;
import android.preference.PreferenceManager;

import android.view.inputmethod.ExtractedText;

import com.cynelor.context.TouchTypeContext;
import com.cynelor.predictor.Predictor;
import com.cynelor.predictor.TouchTypeExtractedText;
import com.cynelor.util.PredictorTextUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** Robolectric keeps static fields between tests: each test starts the app's singletons afresh, as a new process would. */
public class TestSupport {

	public static Application newProcess() throws Exception {
		for (String holder : new String[] { "com.cynelor.download.StorageFactory.storage",
				"com.cynelor.preferences.TouchTypePreferences.instance", "com.cynelor.media.SoundPlayer.instance",
				"com.cynelor.mailer.MailSender.instance", "com.cynelor.keyboard.service.TouchTypeSoftKeyboard.instance", "com.cynelor.Custom.instance" }) {
			int dot = holder.lastIndexOf('.');
			Field field = Class.forName(holder.substring(0, dot)).getDeclaredField(holder.substring(dot + 1));
			field.setAccessible(true);
			field.set(null, null);
		}
		Application app = RuntimeEnvironment.getApplication();
		TouchTypeContext.getInstance().setCurrentContext(app);
		return app;
	}

	/** Puts a model of stubs/models where a finished download leaves it, and selects its language as the settings do. */
	public static void installModel(String zipName, String language) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_language_selection_key", language).commit();
		File folder = new File(app.getFilesDir(), "models/" + language);
		folder.mkdirs();
		for (File file : new File("stubs/models/" + zipName).listFiles())
			Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** What the predictor offers for text typed into an empty field, as the candidate bar asks for it. */
	public static List<String> predict(Predictor predictor, String typed, int capitalization) {
		ExtractedText text = new ExtractedText();
		text.text = typed;
		text.selectionStart = text.selectionEnd = typed.length();
		return predictor.getPredictions(new TouchTypeExtractedText(text, new PredictorTextUtils()), capitalization);
	}
}
