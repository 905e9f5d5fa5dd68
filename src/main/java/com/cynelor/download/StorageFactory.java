/*
 * Hands out the one ModelsStorage, rooted on the external storage when the storage_external_enabled
 * resource says so, and in the application's own files folder otherwise.
 */
package com.cynelor.download;

import android.content.Context;
import android.os.Environment;

import com.cynelor.Custom;
import com.cynelor.R;

import java.io.File;

public class StorageFactory {

	private static ModelsStorage storage;

	public static synchronized ModelsStorage getStorage(Context context) {
		if (storage == null) {
			File root;
			if (Custom.getBoolean(context, R.bool.storage_external_enabled))
				root = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
			else
				root = context.getFilesDir();
			storage = new ModelsStorage(root);
		}
		return storage;
	}
}
