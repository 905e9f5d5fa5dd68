/*
 * Names a language model and its file list. When no list is supplied, the files are loaded lazily
 * from storage by the model's name, using the shared TouchTypeContext.
 */
package com.cynelor.domain;

import android.content.Context;

import com.cynelor.context.TouchTypeContext;
import com.cynelor.download.StorageFactory;

import java.util.List;

public class LanguageModel {

	private String name;

	/**
	 * Null means not yet loaded; getFiles fills it on first use.
	 */
	private List<LanguageModelFile> files;

	// where to download the language model file bucket from
	private String url;

	public LanguageModel(String name, List<LanguageModelFile> files, String url) {
	
		this.name = name;
		
		this.files = files;
	
		this.url = url;
	}
	
	public LanguageModel(String name) {
		
		this(name, null, null);

		// The name-only constructor loads files at once, so TouchTypeContext must already hold a
		// context.
		this.getFiles();
	}

	public LanguageModel(String name, String url) {
		
		this(name, null, url);
	}
	
	public String getName() {
		
		return name;
	}
	
	public List<LanguageModelFile> getFiles() {
		
		// Caches the loaded list; if storage returns null, the next call queries storage again.
		if (files != null) {

			return files;
		}
		else {
		
			Context context = TouchTypeContext.getInstance().getCurrentContext();
			
			files = StorageFactory.getStorage(context).getFilesFromDict(name);

			return files;
		}
	}
	
	public String getUrl() {

		return url;
	}
	
	public String toString() {
		
		StringBuilder ret = new StringBuilder();
		
		ret.append("Language Model '");
		
		ret.append( getName() );
		
		ret.append("' with ");
		
		// Reads the field rather than calling getFiles, so printing never triggers a storage load
		// and shows "no files." until one happens.
		if ( files != null ) {	
		
			ret.append( files.size() );
		}
		else {
		
			ret.append("no ");
		}	
		
		ret.append(" files.");
	
		return ret.toString();
	}

}
